/*
 * Shows a robot's fault records as a paged list with pull-to-refresh and automatic load-more. The
 * first page is requested through getFaultInfoList and arrives on robotFaultInfoListLiveData,
 * which replaces the rows. Later pages go through loadMoreFaultInfoList and arrive on
 * robotLoadMoreFaultInfoListLiveData, which appends them. currentPage is the shared cursor:
 * loadFirstPage resets it to 1, loadNextPage raises it before each request, and the error observer
 * steps it back. Switching robots updates the title and reloads page one with the loading
 * indicator.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.RobotFaultInfoListAdapter
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityFaultInfoBinding
import com.syvovo.and.rcm.robot.manager.model.RobotViewModel
import com.telvono.and.baselib.widgets.RVItemDecoration
import com.telvono.and.datamodel.FaultInfoListData
import com.telvono.and.datamodel.MineRobotData

@Route(path = "/robot/fault/info/activity")
class RobotFaultInfoActivity :
    RobotBaseVMActivity<RobotViewModel, RobotActivityFaultInfoBinding>() {

    /**
     * Created lazily by initAdapter on the first first-page result, so appendFaultInfo and the
     * error observer do nothing before then.
     */
    private var faultInfoAdapter: RobotFaultInfoListAdapter? = null
    /**
     * One-based number of the most recent page requested.
     */
    private var currentPage = 1
    /**
     * Serves both as the request size and as the threshold that decides whether more pages may
     * follow.
     */
    private var pageSize = 20

    override fun getTitleRes(): Int = R.string.fault_info

    override fun createViewBinding(): RobotActivityFaultInfoBinding {
        return RobotActivityFaultInfoBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotViewModel {
        return ViewModelProvider(this).get(RobotViewModel::class.java)
    }

    override fun initData() {
        viewModel.robotFaultInfoListLiveData.observe(this) { list ->
            showFaultInfo(list)
        }
        // Only later pages arrive here; page one comes through robotFaultInfoListLiveData.
        viewModel.robotLoadMoreFaultInfoListLiveData.observe(this) { list ->
            appendFaultInfo(list)
        }
        // An error stops the refresh spinner and marks a pending load-more as failed, stepping the
        // page back. Rows already shown stay as they are.
        viewModel.robotFaultInfoListErrorLiveData.observe(this) {
            viewBinding.srlRobotFaultInfoListRefreshRoot.isRefreshing = false
            faultInfoAdapter?.loadMoreModule?.let { module ->
                if (module.isLoading) {
                    currentPage--
                    module.loadMoreFail()
                }
            }
        }
    }

    override fun initViews() {
        updateTitleText()
        startEntryAnimation()
        viewBinding.srlRobotFaultInfoListRefreshRoot.apply {
            setColorSchemeColors(appColorPrimary)
            // The spinner shows from the start because onReady triggers the first load;
            // showFaultInfo or the error observer clears it.
            isRefreshing = true
            // A pull requests page one without the view model's loading indicator, since the swipe
            // spinner is already visible.
            setOnRefreshListener {
                loadFirstPage()
            }
        }
    }

    override fun onReady() {
        super.onReady()
        loadFirstPage()
    }

    override fun onRobotSelected(robotData: MineRobotData) {
        updateTitleText()
        // Passes true here, unlike onReady and pull-to-refresh, so a robot switch shows the
        // loading indicator.
        loadFirstPage(needShowLoading = true)
    }

    private fun updateTitleText() {
        viewBinding.tvRobotFaultInfoRobotNameTitle.text = getRobotName()
    }

    private fun startEntryAnimation() {
        viewBinding.tvRobotFaultInfoRobotNameTitle.post {
            val slideInAnimation = ObjectAnimator.ofFloat(
                viewBinding.tvRobotFaultInfoRobotNameTitle, "y",
                -viewBinding.tvRobotFaultInfoRobotNameTitle.height * 0.75f, 0f
            )
            slideInAnimation.duration = 600
            slideInAnimation.interpolator = DecelerateInterpolator()
            slideInAnimation.start()
        }
    }

    /**
     * 初始化故障信息列表Adapter
     */
    private fun initAdapter() {
        // The guard lets showFaultInfo call this on every first-page result while the click,
        // load-more and item-decoration setup runs once.
        if (faultInfoAdapter == null) {
            faultInfoAdapter = RobotFaultInfoListAdapter()
            faultInfoAdapter?.let { adapter ->
                adapter.animationEnable = true
                // position indexes adapter.data directly.
                adapter.setOnItemClickListener { _, _, position ->
                    val data = adapter.data[position]
                    openFaultDetail(data)
                }
                adapter.loadMoreModule.apply {
                    setOnLoadMoreListener {
                        loadNextPage()
                    }
                    // Load-more fires as the list is scrolled to its end, but not while the rows
                    // are too few to fill the screen.
                    isAutoLoadMore = true
                    isEnableLoadMoreIfNotFullPage = false
                }

                viewBinding.rvRobotFaultInfoList.apply {
                    this.adapter = adapter
                    layoutManager = LinearLayoutManager(this@RobotFaultInfoActivity)
                    addItemDecoration(RVItemDecoration(this@RobotFaultInfoActivity))
                }
                // Inflated into the attached list, so it can be set only after the adapter is.
                adapter.setEmptyView(R.layout.com_lib_layout_empty_view)
            }
        }
    }

    private fun openFaultDetail(data: FaultInfoListData) {
    }

    /**
     * 加载下一页故障信息
     */
    private fun loadNextPage() {
        // Raised before the request, so after page 1 the request asks for page 2; if it fails, the
        // error observer puts the counter back to 1.
        currentPage++
        viewModel.loadMoreFaultInfoList(
            page = currentPage,
            pageSize = pageSize,
            rid = getRobotId()
        )
    }

    /**
     * 追加加载故障信息列表
     */
    private fun appendFaultInfo(list: List<FaultInfoListData>) {
        // With no adapter yet, the page is dropped and load-more state is left untouched.
        faultInfoAdapter?.let { adapter ->
            if (list.isNotEmpty()) {
                adapter.addData(list)
            }
            // A page shorter than pageSize takes loadMoreEnd(): 13 rows of 20 does, and so does an empty
            // page. A full 20 takes loadMoreComplete().
            if (list.size < pageSize) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    /**
     * 加载首页故障信息
     */
    private fun loadFirstPage(needShowLoading: Boolean = false) {
        // Reset on every refresh and robot switch so paging restarts from the top.
        currentPage = 1
        // currentPage is already 1 here, so the first page is requested.
        viewModel.getFaultInfoList(
            page = currentPage,
            pageSize = pageSize,
            rid = getRobotId(),
            showLoading = needShowLoading
        )
    }

    /**
     * 初始化故障信息列表
     */
    private fun showFaultInfo(list: List<FaultInfoListData>) {
        // Stops the pull-to-refresh spinner before the rows are replaced.
        viewBinding.srlRobotFaultInfoListRefreshRoot.isRefreshing = false
        // Builds the adapter on the first result; later calls reuse it.
        initAdapter()
        faultInfoAdapter?.let { adapter ->
            adapter.setList(list)
            // This uses the same short-page rule as appendFaultInfo, so a first page under 20 rows
            // takes loadMoreEnd().
            if (list.size < pageSize) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }
}
