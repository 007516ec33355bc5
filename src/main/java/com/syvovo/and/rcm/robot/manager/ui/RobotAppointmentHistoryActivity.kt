/*
 * Shows one robot's appointment history as a paged list with pull-to-refresh and automatic
 * load-more. The robot id and name come from the launch bundle, and onReady asks the view model
 * for page 1. Three LiveData streams drive the screen: a first-page list replaces the adapter
 * rows, a load-more list appends to them, and an error stops the spinner. pageNum is the shared
 * cursor: reset to 1 on refresh, raised before each load-more and lowered if that load fails.
 * Tapping a row opens the detail screen.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.RobotAppointmentAdapter
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityAppointmentHistoryBinding
import com.syvovo.and.rcm.robot.manager.model.RobotAppointmentViewModel
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.datamodel.RobotAppointmentData

@Route(path = "/robot/appointment/history/activity")
class RobotAppointmentHistoryActivity : AppBaseVMActivity<RobotAppointmentViewModel, RobotActivityAppointmentHistoryBinding>() {

    private var robotId: String = ""
    private var robotName: String = ""
    /**
     * Page last requested; it moves before the request is sent, so the error observer can step it
     * back.
     */
    private var pageNum = 1
    /**
     * Rows per request, and also the end test: 13 rows returned is fewer than 20, so load-more
     * stops.
     */
    private val pageSize = 20
    private var adapter: RobotAppointmentAdapter? = null

    override fun onArgumentsParsed(arguments: Bundle?) {
        // A null bundle or a missing key leaves the value as an empty string.
        robotId = arguments?.getString("EXT_KEY_RID", "") ?: ""
        robotName = arguments?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
    }

    // The binding's static inflate method is looked up by its name
    override fun createViewBinding(): RobotActivityAppointmentHistoryBinding =
        RobotActivityAppointmentHistoryBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityAppointmentHistoryBinding

    override fun onReady() {
        refreshHistory(force = true)
    }

    override fun initViews() {
        showRobotName()
        scheduleTitleAnimation()
        viewBinding.refreshRoot.apply {
            setColorSchemeColors(appColorPrimary)
            // Set before any result arrives; showHistoryList or the error observer clears it.
            isRefreshing = true
            // A swipe passes force = false to the view model, while the first load passes true.
            setOnRefreshListener { refreshHistory(force = false) }
        }
    }

    override fun getTitleRes(): Int = R.string.appointment_operate_history

    override fun initData() {
        // An error stops the spinner and marks a pending load-more as failed, stepping the page
        // back; rows already shown stay.
        viewModel.appointmentDataErrorLiveData.observe(this) {
            viewBinding.refreshRoot.isRefreshing = false
            adapter?.loadMoreModule?.let { module ->
                if (module.isLoading) {
                    pageNum--
                    module.loadMoreFail()
                }
            }
        }
        viewModel.appointmentHistoryListLiveData.observe(this) { list ->
            showHistoryList(list)
        }
        viewModel.appointmentHistoryListLoadMoreLiveData.observe(this) { list ->
            appendHistory(list)
        }
    }

    override fun createViewModel(): RobotAppointmentViewModel =
        ViewModelProvider(this).get(RobotAppointmentViewModel::class.java)

    private fun scheduleTitleAnimation() {
        // Posting waits for layout so that height is measured; before layout it would be 0 and the
        // title would not move.
        viewBinding.robotNameTitle.post { animateTitleIn() }
    }

    private fun animateTitleIn() {
        // The title slides down to y 0 from three quarters of its height above it, e.g. from -60
        // for an 80 px title.
        ObjectAnimator.ofFloat(
            viewBinding.robotNameTitle,
            "y",
            -viewBinding.robotNameTitle.height * 0.75f,
            0f
        ).apply {
            duration = 600
            interpolator = DecelerateInterpolator()
        }.start()
    }

    private fun initAdapter() {
        // The adapter is created on the first page result; later refreshes reuse it and its
        // listeners.
        if (adapter != null) return
        adapter = RobotAppointmentAdapter().apply {
            setEmptyView(R.layout.com_lib_layout_empty_view)
            setOnItemClickListener { _, _, position -> openDetail(data[position]) }
            loadMoreModule.apply {
                setOnLoadMoreListener { loadNextPage() }
                isAutoLoadMore = true
                // Load-more does not fire while the first page does not fill the screen.
                isEnableLoadMoreIfNotFullPage = false
            }
        }
        viewBinding.list.apply {
            adapter = this@RobotAppointmentHistoryActivity.adapter
            layoutManager = LinearLayoutManager(this@RobotAppointmentHistoryActivity)
        }
    }

    private fun refreshHistory(force: Boolean = false) {
        pageNum = 1
        viewModel.getAppointmentHistoryList(robotId, pageNum, pageSize, force)
    }

    private fun loadNextPage() {
        pageNum++
        viewModel.loadMoreAppointmentHistoryList(robotId, pageNum, pageSize)
    }

    private fun showRobotName() {
        viewBinding.robotNameTitle.text = robotName
    }

    private fun showHistoryList(list: List<RobotAppointmentData>) {
        viewBinding.refreshRoot.isRefreshing = false
        // Creating the adapter here means the empty view appears only after a result has arrived.
        initAdapter()
        adapter?.apply {
            setList(list)
            val loadMoreModule = loadMoreModule
            // Exactly 20 rows leaves load-more open; if the next page comes back empty,
            // appendHistory ends it.
            if (list.size < pageSize) {
                loadMoreModule.loadMoreEnd()
            } else {
                loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun appendHistory(list: List<RobotAppointmentData>) {
        adapter?.apply {
            // An empty page adds no rows but still reaches the size check below, which ends
            // load-more.
            if (list.isNotEmpty()) {
                addData(list)
            }
            val loadMoreModule = loadMoreModule
            if (list.size < pageSize) {
                loadMoreModule.loadMoreEnd()
            } else {
                loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun openDetail(data: RobotAppointmentData) {
        val args = Bundle().apply {
            putString("EXT_KEY_RID", robotId)
            putString("EXT_KEY_ROBOT_NAME", robotName)
            // The tapped row travels as a Parcelable, with the same robot keys this screen
            // received.
            putParcelable("EXTRA_KEY_ANY_DATA", data)
        }
        openActivity("/robot/appointment/detail/activity", args)
    }
}
