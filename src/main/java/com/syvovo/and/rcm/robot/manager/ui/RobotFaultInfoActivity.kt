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

    private var faultInfoAdapter: RobotFaultInfoListAdapter? = null
    /**
     * Pages are 1-based. loadFirstPage resets to 1 and loadNextPage advances before each request,
     * so the first load-more asks for page 2.
     */
    private var currentPage = 1
    private var pageSize = 20

    override fun getTitleRes(): Int = R.string.fault_info

    override fun createViewBinding(): RobotActivityFaultInfoBinding {
        return RobotActivityFaultInfoBinding.c(layoutInflater)
    }

    override fun createViewModel(): RobotViewModel {
        return ViewModelProvider(this).get(RobotViewModel::class.java)
    }

    override fun initData() {
        viewModel.robotFaultInfoListLiveData.observe(this) { list ->
            showFaultInfo(list)
        }
        viewModel.robotLoadMoreFaultInfoListLiveData.observe(this) { list ->
            appendFaultInfo(list)
        }
        // An error only stops the refresh spinner. Rows already shown stay as they are.
        viewModel.robotFaultInfoListErrorLiveData.observe(this) {
            viewBinding.refreshLayout.isRefreshing = false
        }
    }

    override fun initViews() {
        updateTitleText()
        startEntryAnimation()
        viewBinding.refreshLayout.apply {
            setColorSchemeColors(appColorPrimary)
            // The spinner shows from launch until the first result (showFaultInfo) or an error
            // clears it.
            isRefreshing = true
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
        // Only a robot switch passes needShowLoading = true. onReady and pull-to-refresh use the
        // default false.
        loadFirstPage(needShowLoading = true)
    }

    private fun updateTitleText() {
        viewBinding.robotNameTitle.text = robotName
    }

    private fun startEntryAnimation() {
        viewBinding.robotNameTitle.post {
            val slideInAnimation = ObjectAnimator.ofFloat(
                viewBinding.robotNameTitle, "y",
                -viewBinding.robotNameTitle.height * 0.75f, 0f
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
        if (faultInfoAdapter == null) {
            faultInfoAdapter = RobotFaultInfoListAdapter()
            faultInfoAdapter?.let { adapter ->
                adapter.c1(R.layout.com_lib_layout_empty_view)
                adapter.T0(true)
                // position indexes adapter.S() directly.
                adapter.h { _, _, position ->
                    val data = adapter.S()[position]
                    openFaultDetail(data)
                }
                adapter.m0().apply {
                    a {
                        loadNextPage()
                    }
                    H(true)
                    K(false)
                }

                viewBinding.faultInfoList.apply {
                    this.adapter = adapter
                    layoutManager = LinearLayoutManager(this@RobotFaultInfoActivity)
                    addItemDecoration(RVItemDecoration(this@RobotFaultInfoActivity))
                }
            }
        }
    }

    private fun openFaultDetail(data: FaultInfoListData) {
    }

    /**
     * 加载下一页故障信息
     */
    private fun loadNextPage() {
        currentPage++
        viewModel.loadMoreFaultInfoList(
            page = currentPage,
            pageSize = pageSize,
            robotId = robotId
        )
    }

    /**
     * 追加加载故障信息列表
     */
    private fun appendFaultInfo(list: List<FaultInfoListData>) {
        // A load-more result that arrives before the adapter exists is dropped.
        faultInfoAdapter?.let { adapter ->
            if (list.isNotEmpty()) {
                adapter.w(list)
            }
            // A page shorter than pageSize takes D(): 13 rows of 20 does, and so does an empty
            // page. A full 20 takes A().
            if (list.size < pageSize) {
                adapter.m0().D()
            } else {
                adapter.m0().A()
            }
        }
    }

    /**
     * 加载首页故障信息
     */
    private fun loadFirstPage(needShowLoading: Boolean = false) {
        currentPage = 1
        viewModel.getFaultInfoList(
            page = currentPage,
            pageSize = pageSize,
            robotId = robotId,
            needShowLoading = needShowLoading
        )
    }

    /**
     * 初始化故障信息列表
     */
    private fun showFaultInfo(list: List<FaultInfoListData>) {
        viewBinding.refreshLayout.isRefreshing = false
        // The adapter is built on the first result. The null check in initAdapter keeps one
        // adapter across refreshes and robot switches.
        initAdapter()
        faultInfoAdapter?.let { adapter ->
            adapter.r1(list)
            // This uses the same short-page rule as appendFaultInfo, so a first page under 20 rows
            // takes D().
            if (list.size < pageSize) {
                adapter.m0().D()
            } else {
                adapter.m0().A()
            }
        }
    }
}
