/*
 * Shows the selected robot's appointments with a three-tab execute-status filter, pull-to-refresh
 * and paged load-more, and opens the add, detail and history screens. initViews builds the menu,
 * the title animation, the tab indicator and the refresh listener. initData registers on EventBus
 * and observes the view model's list, load-more, error and delete results, and onReady and
 * onRobotSelected start a forced first-page load. A fresh load resets pageIndex to 1 and replaces
 * the list, while loadMore increments it and appends, so executeStatus and pageIndex are shared by
 * tabs, refresh and paging. A deletion keeps the row position in pendingDeletePosition until the
 * view model reports the result.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.RobotAppointmentAdapter
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityAppointmentManagerBinding
import com.syvovo.and.rcm.robot.manager.model.RobotAppointmentViewModel
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.baselib.entity.AppEventID
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.RobotAppointmentData
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/robot/task/appointment/activity")
class RobotAppointmentManagerActivity :
    RobotBaseVMActivity<RobotAppointmentViewModel, RobotActivityAppointmentManagerBinding>() {
    /**
     * Status filter sent with every list request: 0 for the first tab, 1 and 2 for the others. It
     * is reset to 0 when another robot is selected.
     */
    private var executeStatus: Int = 0
    /**
     * Read lazily on first tab build; getTitleView indexes it from 0 to 2, so the array needs at
     * least three entries.
     */
    private val executeStatusTitles by lazy {
        resources.getStringArray(R.array.appointment_execute_status_type)
    }

    private var pageIndex: Int = 1
    /**
     * Also the last-page threshold: a result shorter than 20 items ends load-more.
     */
    private val pageSize: Int = 20
    private var appointmentAdapter: RobotAppointmentAdapter? = null
    /**
     * A value of -1 means no delete is waiting for a result.
     */
    private var pendingDeletePosition = -1

    override fun getTitleRes(): Int = R.string.appointment_manager

    override fun createViewModel(): RobotAppointmentViewModel =
        ViewModelProvider(this)[RobotAppointmentViewModel::class.java]

    override fun createViewBinding(): RobotActivityAppointmentManagerBinding =
        RobotActivityAppointmentManagerBinding.inflate(layoutInflater)

    override fun initViews() {
        // Menu id 1 is matched in onMenuItemClicked to open the history screen.
        addMenu(arrayOf(MenuEntity(1, "", R.drawable.ic_history)))
        updateRobotName()
        animateTitleEntrance()
        initExecuteStatusIndicator()
        viewBinding.refreshRoot.apply {
            setColorSchemeColors(appColorPrimary)
            isRefreshing = true
            setOnRefreshListener {
                // Reloads the first page for the current tab without forcing.
                loadAppointments(status = executeStatus)
            }
        }
        viewBinding.addNewButton.onClick {
            openAddAppointment()
        }
    }

    override fun initData() {
        // Paired with unregister in onDestroy; without it onEventMessage never receives events.
        EventBus.getDefault().register(this)
        viewModel.appointmentDataErrorLiveData.observe(this) {
            viewBinding.refreshRoot.apply {
                isRefreshing = false
            }
            // Only a failed load-more rolls back the page increment, so a retry asks for the same
            // page. For example, a failed request for page 3 returns pageIndex to 2, and the next
            // loadMore asks for 3 again.
            appointmentAdapter?.loadMoreModule?.let { module ->
                if (module.isLoading) {
                    pageIndex--
                    module.loadMoreFail()
                }
            }
        }
        viewModel.appointmentListLiveData.observe(this) {
            showAppointments(it)
        }
        viewModel.appointmentListLoadMoreLiveData.observe(this) {
            appendAppointments(it)
        }
        viewModel.deleteAppointmentLiveData.observe(this) {
            onDeleteResult(it)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onReady() {
        super.onReady()
        loadAppointments(isForce = true, status = executeStatus)
    }

    override fun onRobotSelected(robotData: MineRobotData) {
        updateRobotName()
        executeStatus = 0
        // There is no pager, so the indicator is moved by hand: select tab 0, then scroll to it
        // with zero offset so the line sits under it.
        viewBinding.taskStatusIndicator.onPageSelected(0)
        viewBinding.taskStatusIndicator.onPageScrolled(0, 0f, 0)
        loadAppointments(isForce = true, status = executeStatus)
    }

    override fun onMenuItemClicked(menu: MenuItem, itemId: Int, title: CharSequence) {
        super.onMenuItemClicked(menu, itemId, title)
        when (itemId) {
            1 -> openHistory()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: AppEvent) {
        when (event.id) {
            // An event-driven reload of the first page, not forced and with the spinner hidden.
            AppEventID.REFRESH_APPOINTMENT_LIST -> loadAppointments(isForce = false, status = executeStatus)
        }
    }

    private fun loadAppointments(isForce: Boolean = false, isShowRefresh: Boolean = false, status: Int = 0) {
        // Sets the spinner from isShowRefresh. The tab click passes true, and the other callers
        // use the default false.
        viewBinding.refreshRoot.isRefreshing = isShowRefresh
        pageIndex = 1
        val selectedRid = getRobotId()
        viewModel.getAppointmentList(selectedRid, pageIndex, pageSize, status, isForce)
    }

    private fun loadMore(status: Int = 0) {
        // The page number is incremented before the request; the error observer undoes this on
        // failure.
        pageIndex += 1
        viewModel.loadMoreAppointmentList(getRobotId(), pageIndex, pageSize, status)
    }

    private fun showAppointments(list: List<RobotAppointmentData>) {
        viewBinding.refreshRoot.isRefreshing = false
        // The adapter is created on the first list result and reused after that.
        initRecyclerView()
        appointmentAdapter?.apply {
            setList(list)
            // With pageSize 20, a 12-item result marks the end and stops further loading. Exactly
            // 20 items completes the load, so scrolling to the footer fires loadMore for the next
            // page.
            if (list.size < pageSize) {
                loadMoreModule.loadMoreEnd()
            } else {
                loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun appendAppointments(list: List<RobotAppointmentData>) {
        appointmentAdapter?.apply {
            // An empty page adds nothing, but since 0 < 20 it still marks the end.
            if (list.isNotEmpty()) {
                addData(list)
            }
            if (list.size < pageSize) {
                loadMoreModule.loadMoreEnd()
            } else {
                loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun updateRobotName() {
        viewBinding.robotNameTitle.text = getRobotName()
    }

    private fun initRecyclerView() {
        // This guard sets the listeners, load-more module and layout manager only once.
        if (appointmentAdapter == null) {
            appointmentAdapter = RobotAppointmentAdapter()

            appointmentAdapter?.apply {
                setEmptyView(R.layout.com_lib_layout_empty_view)
                setOnItemClickListener { _, _, position ->
                    val adapter = this
                    // adapter.data is read at click time, so the position also covers appended
                    // pages and rows shifted by deletes.
                    openDetail(adapter.data[position])
                }
                setOnItemLongClickListener { _, _, position ->
                    val adapter = this
                    showDeleteDialog(position, adapter.data[position])
                    // Returning true consumes the long click, so no item click follows.
                    true
                }
                loadMoreModule.apply {
                    setOnLoadMoreListener {
                        loadMore(status = executeStatus)
                    }
                    isEnableLoadMore = true
                    // Once the end is reached, tapping the footer does not start another load.
                    enableLoadMoreEndClick = false
                }
            }
            viewBinding.listView.apply {
                adapter = appointmentAdapter
                layoutManager = LinearLayoutManager(this@RobotAppointmentManagerActivity)
            }
        }
    }

    private fun initExecuteStatusIndicator() {
        viewBinding.taskStatusIndicator.setBackgroundResource(R.drawable.bg_common_corner_stroke)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The count is fixed at three, matching the index-to-status mapping and the title
            // array lookup.
            override fun getCount(): Int = 3

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ClipPagerTitleView(context)
                simplePagerTitleView.text = executeStatusTitles[index]
                simplePagerTitleView.textColor = this@RobotAppointmentManagerActivity.resources.getColor(R.color.appPrimaryColor)
                simplePagerTitleView.clipColor = this@RobotAppointmentManagerActivity.resources.getColor(R.color.white)
                simplePagerTitleView.onClick {
                    // Tab index to execute status filter
                    val tempExecuteStatus = when (index) {
                        1 -> 1
                        2 -> 2
                        else -> 0
                    }
                    // Tapping the active tab again does nothing, so no duplicate request is sent.
                    if (tempExecuteStatus == executeStatus) {
                        return@onClick
                    }
                    executeStatus = tempExecuteStatus
                    viewBinding.taskStatusIndicator.onPageSelected(index)
                    viewBinding.taskStatusIndicator.onPageScrolled(index, 0f, 0)
                    // The spinner is shown while the newly selected status loads.
                    loadAppointments(isForce = false, isShowRefresh = true, status = executeStatus)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The line height is 32dp less 1dp on each side, that is 30dp in pixels. With the
                // 1dp Y offset, the rounded pill sits inside the stroked background.
                val height: Float = (dpToPxWithContext(32f) - 2 * dpToPxWithContext(1f))
                indicator.setLineHeight(height)
                indicator.setRoundRadius(dpToPxWithContext(4f))
                indicator.setYOffset(dpToPxWithContext(1f))
                indicator.setColors(this@RobotAppointmentManagerActivity.resources.getColor(R.color.appPrimaryColor))
                return indicator
            }
        }
        viewBinding.taskStatusIndicator.setNavigator(commonNavigator)
    }

    private fun showDeleteDialog(position: Int, data: RobotAppointmentData) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.confirm_delete_appointment_f), data.name))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.delete))
            .setConfirmActionChain {
                // The position is recorded only on confirm; onDeleteResult uses it after the view
                // model answers.
                pendingDeletePosition = position
                deleteAppointment(data.id)
            }
            .showInManager(supportFragmentManager)
    }

    private fun openAddAppointment() {
        // Blocks when robot info is null or the robot is offline, showing a toast and returning
        // without navigation.
        if (RobotManager.robotInfoStatic?.online != true) {
            toast("当前机器不在线!")
            return
        }
        val bundle = Bundle()
        // The add, detail and history routes all receive the same robot id and name extras.
        bundle.putString("EXT_KEY_RID", getRobotId())
        bundle.putString("EXT_KEY_ROBOT_NAME", getRobotName())
        openActivity("/robot/appointment/add/activity", bundle)
    }

    private fun openDetail(data: RobotAppointmentData) {
        val bundle = Bundle()
        bundle.putString("EXT_KEY_RID", getRobotId())
        bundle.putString("EXT_KEY_ROBOT_NAME", getRobotName())
        // The detail screen also receives the tapped row as a Parcelable, under a key with a
        // different prefix.
        bundle.putParcelable("EXTRA_KEY_ANY_DATA", data)
        openActivity("/robot/appointment/detail/activity", bundle)
    }

    private fun openHistory() {
        val bundle = Bundle()
        bundle.putString("EXT_KEY_RID", getRobotId())
        bundle.putString("EXT_KEY_ROBOT_NAME", getRobotName())
        openActivity("/robot/appointment/history/activity", bundle)
    }

    private fun deleteAppointment(id: String) {
        viewModel.deleteAppointment(getRobotId(), id, true)
    }

    private fun onDeleteResult(success: Boolean) {
        // A row is removed only on success when a position was recorded. The reset to -1 runs in
        // every case, so a later result cannot reuse a stale position.
        if (success && pendingDeletePosition >= 0) {
            appointmentAdapter?.removeAt(pendingDeletePosition)
            toast(getString(R.string.delete_success))
        }
        pendingDeletePosition = -1
    }

    private fun animateTitleEntrance() {
        // post waits until layout so the height is measured. The start is three quarters of that
        // height above: a 40 px title starts at -30 px and slides to 0 over 600 ms, slowing as it
        // lands.
        viewBinding.robotNameTitle.post {
            val startY = -viewBinding.robotNameTitle.height * 0.75f
            ObjectAnimator.ofFloat(viewBinding.robotNameTitle, "y", startY, 0f).apply {
                duration = 600
                interpolator = DecelerateInterpolator()
                start()
            }
        }
    }
}
