/*
 * Shows a paged list of executed task records for the selected robot, with totals above it, and
 * opens a record's detail screen when a row is tapped. reloadRecords resets to page one, and its
 * result replaces the list and totals. loadNextPage advances pageNo, and its result is appended.
 * Both results and the error signal arrive through RobotExecuteTaskViewModel LiveData wired in
 * initData. pageNo and pageSize are shared by both paths and also decide when load-more stops.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.RobotTaskExecutedRecordListAdapter
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityTaskRecordBinding
import com.syvovo.and.rcm.robot.manager.model.RobotExecuteTaskViewModel
import com.telvono.and.baselib.extensions.formatDecimal
import com.telvono.and.baselib.extensions.formatDecimalText
import com.telvono.and.baselib.extensions.toDisplayText
import com.telvono.and.baselib.widgets.RVItemDecoration
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.TaskExecuteRecordData
import com.telvono.and.datamodel.TaskExecuteRecordListData

@Route(path = "/robot/task/record/activity")
class RobotTaskRecordActivity : RobotBaseVMActivity<RobotExecuteTaskViewModel, RobotActivityTaskRecordBinding>() {

    override fun getTitleRes() = R.string.task_record
    private var adapter: RobotTaskExecutedRecordListAdapter? = null
    /**
     * Page index of the last request: reset to 1 on reload and incremented before each load-more
     * request.
     */
    private var pageNo = 1
    /**
     * Also the end-of-data threshold: any page shorter than this ends load-more.
     */
    private var pageSize = 50
    private var selectedRecordId = ""

    override fun onReady() {
        super.onReady()
        reloadRecords(true)
    }

    override fun initViews() {
        bindTitle()
        startHeaderAnimation()
        viewBinding.srlRobotTaskRecordListRefreshRoot.setColorSchemeColors(appColorPrimary)
        // The spinner stays visible until the first result or error reaches showRecords, which
        // turns it off.
        viewBinding.srlRobotTaskRecordListRefreshRoot.isRefreshing = true
        viewBinding.srlRobotTaskRecordListRefreshRoot.setOnRefreshListener {
            onRefresh()
        }
    }

    override fun initData() {
        viewModel.robotTaskExecutedRecordListLiveData.observe(this) { onRecordsUpdated(it) }
        viewModel.robotLoadMoreTaskExecutedRecordListLiveData.observe(this) { onRecordsAppended(it) }
        // An error from either request clears the list and zeroes the totals through
        // showRecords(null).
        viewModel.robotTaskExecutedRecordListErrorLiveData.observe(this) { onRecordsFailed(it) }
    }

    override fun createViewModel(): RobotExecuteTaskViewModel {
        return ViewModelProvider(this)[RobotExecuteTaskViewModel::class.java]
    }

    // The binding is inflated through its static factory, looked up by name
    override fun createViewBinding(): RobotActivityTaskRecordBinding {
        return RobotActivityTaskRecordBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityTaskRecordBinding
    }

    override fun onRobotSelected(robotData: MineRobotData) {
        // 更新title
        bindTitle()
        // 机器切换，重新获取任务记录数据
        reloadRecords(true)
    }

    private fun onRecordsUpdated(data: TaskExecuteRecordData?) {
        showRecords(data)
    }

    private fun onRecordsAppended(data: TaskExecuteRecordData) {
        appendRecords(data)
    }

    private fun onRecordsFailed(b: Boolean?) {
        showRecords(null)
    }

    private fun startHeaderAnimation() {
        viewBinding.tvRobotTaskRecordRobotNameTitle.post {
            animateHeader()
        }
    }

    private fun animateHeader() {
        // Posted so the title already has its measured height; it starts above its place by three
        // quarters of that height and slides to 0, e.g. a 40 px title starts at y = -30.
        ObjectAnimator.ofFloat(
            viewBinding.tvRobotTaskRecordRobotNameTitle,
            "y",
            -viewBinding.tvRobotTaskRecordRobotNameTitle.height * 0.75f,
            0f
        ).apply {
            duration = 600
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /// 下拉刷新
    private fun onRefresh() {
        // Passes showLoading = false; the swipe spinner stays up until showRecords clears it.
        reloadRecords(false)
    }

    /// 加载更多
    private fun onLoadMore() {
        loadNextPage()
    }

    private fun loadNextPage() {
        // Incremented before the request, so the page sent is the one after the last page loaded.
        pageNo++
        viewModel.loadTaskExecutedRecord(
            pageNo,
            pageSize,
            rid = getRobotId()
        )
    }

    private fun appendRecords(data: TaskExecuteRecordData) {
        adapter?.let { mAdapter ->
            if (data.recordList.size < pageSize) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }
            if (data.recordList.isNotEmpty()) {
                mAdapter.addData(data.recordList)
            }
        }
    }

    private fun reloadRecords(force: Boolean = false) {
        // This result arrives through robotTaskExecutedRecordListLiveData and replaces the list instead of
        // appending.
        pageNo = 1
        viewModel.getTaskExecutedRecord(
            pageNo,
            pageSize,
            rid = getRobotId(),
            showLoading = force
        )
    }

    private fun showRecords(data: TaskExecuteRecordData?) {
        viewBinding.srlRobotTaskRecordListRefreshRoot.isRefreshing = false
        // The adapter is created on the first result, so it exists before setList runs.
        initAdapter()
        bindStats(data)
        adapter?.let { mAdapter ->
            mAdapter.setList(data?.recordList)
            // 是否需要禁用加载更多
            data?.let {
                if (it.recordList.size < pageSize) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
    }

    private fun bindTitle() {
        viewBinding.tvRobotTaskRecordRobotNameTitle.text = getRobotName()
    }

    private fun bindStats(data: TaskExecuteRecordData?) {
        var totalTime = "0"
        var totalArea = "0"
        var totalTimes = "0"
        data?.let {
            // A total time of 150 becomes 2.5 before formatDecimal(1); a null total time, null
            // total area or null data shows 0.
            totalTime = it.totalTime?.let { time ->
                (time / 60.0f).formatDecimal(1)?.toDisplayText()
            } ?: "0"
            totalArea = it.totalArea?.let { area -> area.formatDecimalText(1)?.toDisplayText() } ?: "0"
            totalTimes = "${it.cleanCount}"
        } ?: run {
            totalTime = "0"
            totalArea = "0"
            totalTimes = "0"
        }
        viewBinding.tvActivityRobotExecutedTaskTotalTime.text = totalTime
        viewBinding.tvActivityRobotExecutedTaskTotalArea.text = totalArea
        viewBinding.tvActivityRobotExecutedTaskTotalCount.text = totalTimes
    }

    private fun initAdapter() {
        // The guard keeps the listeners, layout manager and item decoration from being added again
        // on every refresh.
        if (adapter == null) {
            val mAdapter = RobotTaskExecutedRecordListAdapter()
            adapter = mAdapter
            mAdapter.setEmptyView(R.layout.com_lib_layout_empty_view)
            mAdapter.animationEnable = true
            mAdapter.setOnItemClickListener { adapter, _, position ->
                onRecordClick(mAdapter, adapter, position)
            }
            mAdapter.loadMoreModule.apply {
                setOnLoadMoreListener {
                    onLoadMore()
                }
                isAutoLoadMore = true
                // Load-more is not triggered while the loaded rows do not fill the screen.
                isEnableLoadMoreIfNotFullPage = false
            }
            viewBinding.rvRobotTaskRecordList.apply {
                setAdapter(mAdapter)
                layoutManager = LinearLayoutManager(this@RobotTaskRecordActivity)
                addItemDecoration(RVItemDecoration(this@RobotTaskRecordActivity))
            }
        }
    }

    private fun openRecordDetail(recordData: TaskExecuteRecordListData) {

        val bundle = Bundle()
        bundle.putString("EXT_KEY_RID", getRobotId())
        bundle.putString("EXT_KEY_ROBOT_NAME", getRobotName())
        bundle.putString(
            "EXTRA_KEY_RECORD_ID",
            recordData.id
        )
        // The detail screen receives the robot id, robot name and record id under these keys.
        openActivity("/robot/task/record/detail/activity", bundle)
    }

    private fun onRecordClick(
        mAdapter: RobotTaskExecutedRecordListAdapter,
        adapter: BaseQuickAdapter<*, *>,
        position: Int
    ) {
        // Position indexes the adapter's own data list; the library-supplied adapter parameter is
        // not used.
        openRecordDetail(mAdapter.data[position])
    }
}
