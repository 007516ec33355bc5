/*
 * Shows one robot's details: fixed robot info, live task progress, and a bottom sheet with a grid
 * of menu entries that open other screens by route path. onReady fills the menu from the view
 * model first, then the info. When RobotManager holds no robot info yet, only the number and alias
 * are shown, taken from the launch extras and getRobotName(). onRobotInfoChanged and
 * onRealtimeTaskInfo format values into the bound text views, and the device state decides whether
 * live task updates are subscribed and the work status card is shown. EventBus registration in
 * initData pairs with unregistration in onDestroy, and refresh events ask RobotManager to reload
 * the robot.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.BottomMenuAdapter
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityRobotDetailBinding
import com.syvovo.and.rcm.robot.manager.model.RobotViewModel
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.formatDate
import com.telvono.and.baselib.extensions.formatDecimal
import com.telvono.and.baselib.extensions.formatTime
import com.telvono.and.baselib.extensions.getAssignmentText
import com.telvono.and.baselib.extensions.getRobotStatusText
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.extensions.isNormalDeviceState as isDeviceStateNormal
import com.telvono.and.baselib.extensions.makeInvisible
import com.telvono.and.baselib.extensions.makeVisible
import com.telvono.and.baselib.extensions.orDefault
import com.telvono.and.baselib.extensions.parseDecimal
import com.telvono.and.baselib.extensions.roundDecimal
import com.telvono.and.baselib.extensions.setOnClickListener
import com.telvono.and.baselib.extensions.setTextIfChanged
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.RobotInfoData
import com.telvono.and.datamodel.TaskInfoRealtimeData
import com.telvono.and.datamodel.event.RefreshRobotInfoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/robot/activity/robot/detail")
@Suppress("DEPRECATION")
class RobotDetailActivity : RobotBaseVMActivity<RobotViewModel, RobotActivityRobotDetailBinding>() {

    /**
     * Robot passed in the launch extras, set in onArgumentsParsed. It is read only by
     * refreshRobotInfo, as the number to show when no live robot info is cached; with neither, the
     * number shows "--".
     */
    private var mineRobotData: MineRobotData? = null

    /**
     * Created once by initBottomMenu, so the recycler view gets its adapter and grid only on the
     * first call, while refreshBottomMenu may run many times.
     */
    private var bottomMenuAdapter: BottomMenuAdapter? = null

    /**
     * Set in initViews; the safe calls elsewhere make toggling and collapsing do nothing before
     * that.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Registered on the bottom sheet in initViews.
     */
    class BottomSheetListener : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }
    }

    /**
     * Uses the same three extras as openMenuEntity: robot id, robot name and
     * EXTRA_KEY_FROM_DETAILS set to true.
     */
    private fun openWorkingDetail(rid: String?, robotName: String?) {
        openActivity(
            "/robot/task/working/detail",
            Bundle().apply {
                putString("EXT_KEY_RID", rid)
                putString("EXT_KEY_ROBOT_NAME", robotName)
                putBoolean("EXTRA_KEY_FROM_DETAILS", true)
            }
        )
    }

    private fun openRealtimeInfo(rid: String?, robotName: String?) {
        openActivity(
            "/robot/realtime/info/activity",
            Bundle().apply {
                putString("EXT_KEY_RID", rid)
                putString("EXT_KEY_ROBOT_NAME", robotName)
                putBoolean("EXTRA_KEY_FROM_DETAILS", true)
            }
        )
    }

    /**
     * initBottomMenu must come first. Otherwise on the first call the adapter is still null, and
     * the safe call would silently drop the menu list.
     */
    private fun refreshBottomMenu() {
        initBottomMenu()
        bottomMenuAdapter?.setList(viewModel.getMenuList())
    }

    private fun initBottomMenu() {
        if (bottomMenuAdapter == null) {
            val adapter = BottomMenuAdapter()
            bottomMenuAdapter = adapter
            // position indexes adapter.data directly, and the cast expects every item in the list
            // to be a MenuEntity.
            adapter.setOnItemClickListener { _, _, position ->
                val menuEntity = adapter.data[position] as MenuEntity
                openMenuEntity(menuEntity)
            }
            viewBinding.rvRobotDetailBottomMenu.adapter = bottomMenuAdapter
            // Four columns, so a list of ten entries lays out as rows of 4, 4 and 2.
            viewBinding.rvRobotDetailBottomMenu.layoutManager = GridLayoutManager(this, 4)
        }
    }

    /**
     * Without cached robot info, only the number and alias lines are filled. With it, all info
     * lines are written, and for a normal device state the cached task info is drawn at once, so
     * the task lines don't wait for the next live update.
     */
    private fun refreshRobotInfo() {
        val robotInfo = RobotManager.robotInfoStatic
        if (robotInfo == null) {
            viewBinding.tvActivityRobotDetailNumber.setTextIfChanged(
                String.format(
                    getString(R.string.robot_number_colon_f),
                    if (mineRobotData != null) mineRobotData!!.code else "--"
                )
            )
            viewBinding.tvActivityRobotDetailAlias.setTextIfChanged(
                String.format(getString(R.string.robot_alias_colon_f), getRobotName().orDefault())
            )
        } else {
            onRobotInfoChanged(robotInfo)
            if (robotInfo.deviceState.isDeviceStateNormal()) {
                val taskInfo = RobotRealtimeTaskInfoManager.getTaskInfo()
                if (taskInfo != null) {
                    onRealtimeTaskInfo(taskInfo)
                }
                subscribeRealtimeTask()
            }
        }
    }

    private fun openMenuEntity(menuEntity: MenuEntity) {
        // An unknown menu id gives an empty path, which is passed to openActivity unchanged.
        val path = getActivityPath(menuEntity.menuId)
        openActivity(path, Bundle().apply {
            putString("EXT_KEY_RID", getRobotId())
            putString("EXT_KEY_ROBOT_NAME", getRobotName())
            putBoolean("EXTRA_KEY_FROM_DETAILS", true)
        })
    }

    override fun onArgumentsParsed(extras: Bundle?) {
        super.onArgumentsParsed(extras)
        // Uses the typed getParcelable overload, covered by the class-level deprecation
        // suppression. Missing extras or a missing key leave mineRobotData null.
        mineRobotData = extras?.getParcelable<MineRobotData>("EXTRA_KEY_ANY_DATA")
    }

    /**
     * The menu is rebuilt from viewModel.getMenuList() on each call, reusing the adapter, before
     * the robot info is drawn.
     */
    override fun onReady() {
        refreshBottomMenu()
        refreshRobotInfo()
        super.onReady()
    }

    override fun shouldLoadRobot(): Boolean {
        return true
    }

    override fun initViews() {
        bottomSheetBehavior = BottomSheetBehavior.from(viewBinding.robotDetailBottomSheet)
        bottomSheetBehavior?.addBottomSheetCallback(BottomSheetListener())
        // Only the expanded state collapses. Any other state, such as collapsed or mid-drag,
        // expands the sheet.
        viewBinding.ivRobotDetailBottomTopIndicator.setOnClickListener {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Collapses an expanded sheet after opening the working detail, so the sheet is closed
        // when the user comes back.
        viewBinding.cvActivityRobotDetailWorkStatusRoot.setOnClickListener {
            openWorkingDetail(getRobotId(), getRobotName())
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * A normal device state subscribes to live task updates and shows the work card. Any other
     * state unsubscribes and hides it, so task data is not shown for a robot in an abnormal state.
     */
    override fun onRobotInfoChanged(data: RobotInfoData) {
        if (data.deviceState.isDeviceStateNormal()) {
            subscribeRealtimeTask()
            viewBinding.cvActivityRobotDetailWorkStatusRoot.makeVisible()
        } else {
            unsubscribeRealtimeTask()
            viewBinding.cvActivityRobotDetailWorkStatusRoot.makeInvisible()
        }
        viewBinding.tvActivityRobotDetailNumber.setTextIfChanged(
            String.format(getString(R.string.robot_number_colon_f), data.code)
        )
        viewBinding.tvActivityRobotDetailAlias.setTextIfChanged(
            String.format(getString(R.string.robot_alias_colon_f), data.name.orDefault())
        )
        viewBinding.tvActivityRobotDetailProductType.setTextIfChanged(
            String.format(getString(R.string.robot_type_colon_f), data.productName.orDefault())
        )
        viewBinding.tvActivityRobotDetailOperatingAgent.setTextIfChanged(
            String.format(
                getString(R.string.robot_proxy_company),
                data.companyName.orDefault()
            )
        )
        // Only leaseType values above 1 get the expiry date, formatted yyyy-MM-dd, appended inside
        // full-width parentheses. For example, 2 gives the assignment text plus the dated suffix,
        // while 0 or 1 gives the assignment text alone.
        val leaseLimitText = if (data.leaseType > 1) {
            data.leaseType.getAssignmentText()
                .plus("（${data.leaseLimitTime.formatDate("yyyy-MM-dd")}到期）")
        } else {
            data.leaseType.getAssignmentText()
        }
        viewBinding.tvActivityRobotDetailLeaseTimeLimit.setTextIfChanged(
            String.format(getString(R.string.robot_lease_limit_time_colon_f), leaseLimitText)
        )
        viewBinding.tvActivityRobotDetailRobotAddress.setTextIfChanged(
            String.format(
                getString(R.string.robot_current_address_colon_f),
                data.address.orDefault()
            )
        )
        viewBinding.tvActivityRobotDetailLoginStatus.setTextIfChanged(
            String.format(
                getString(R.string.robot_is_login_colon_f),
                getString(if (data.login) R.string.logged_in else R.string.not_logged_in)
            )
        )
        viewBinding.tvActivityRobotDetailOnline.setTextIfChanged(
            String.format(
                getString(R.string.robot_is_online_colon_f),
                getString(if (data.online) R.string.online else R.string.offline)
            )
        )
        // Network status is taken from data.online, the same flag as the online line, so the two
        // lines always change together.
        viewBinding.tvActivityRobotDetailNetworkStatus.setTextIfChanged(
            String.format(
                getString(R.string.robot_is_connected_colon_f),
                getString(if (data.online) R.string.connected else R.string.not_connected)
            )
        )
        // Order of precedence: an unavailable robot shows locked even when online. Otherwise an
        // online robot shows text built from its device state and the current task status in
        // RobotRealtimeTaskInfoManager, and an offline one shows "-".
        viewBinding.tvActivityRobotDetailRobotStatus.setTextIfChanged(
            String.format(
                getString(R.string.robot_status_colon_f),
                if (!data.available) getString(R.string.robot_locked) else if (data.online)
                    getRobotStatusText(
                        data.deviceState,
                        RobotRealtimeTaskInfoManager.getTaskStatus()
                    )
                else "-"
            )
        )
        // Offline shows "-". Online with battery 80 shows "80%", or "80%" followed by the charging
        // text in full-width parentheses when isCharging() is true.
        viewBinding.tvActivityRobotDetailBatteryStatus.setTextIfChanged(
            String.format(
                getString(R.string.robot_battery_and_charge_colon_f),
                if (data.online)
                    (if (!data.isCharging()) "${data.battery}%" else "${data.battery}%（${
                        getString(R.string.charging)
                    })") else "-"
            )
        )
        // Each speed goes through toString, then parseDecimal(1), then formatDecimal. The format
        // string takes two arguments, linear speed first and angular speed second.
        viewBinding.tvActivityRobotDetailRobotSpeed.setTextIfChanged(
            String.format(
                getString(R.string.robot_current_speed_colon_f),
                data.linearSpeed.toString().parseDecimal(1).formatDecimal(),
                data.angleSpeed.toString().parseDecimal(1).formatDecimal()
            )
        )
    }

    /**
     * Fills the task lines from one live update. Only the card's visibility is shared with
     * onRobotInfoChanged.
     */
    override fun onRealtimeTaskInfo(data: TaskInfoRealtimeData) {
        viewBinding.tvActivityRobotDetailMapName.setTextIfChanged(
            String.format(
                getString(R.string.robot_working_map_name_colon_f),
                data.mapName.orDefault()
            )
        )
        // Task types below 600 get their type name appended in full-width parentheses. For
        // example, type 100 gives the task name followed by its type name, while 600 or above
        // shows the task name alone.
        viewBinding.tvActivityRobotDetailTaskName.setTextIfChanged(
            String.format(
                getString(R.string.robot_working_task_name_type_colon_f),
                if (data.taskType < 600) "${data.taskName}（${
                    getTaskTypeName(
                        data.taskType
                    )
                }）" else data.taskName
            )
        )
        viewBinding.tvActivityRobotDetailWorkTotalTaskArea.setTextIfChanged(
            String.format(
                getString(R.string.robot_working_task_total_area_colon_f),
                data.totalArea.roundDecimal(1).formatDecimal()
            )
        )
        // Two format arguments: the cleaned area rounded to one decimal, and the completion rate
        // as its raw toString, unrounded.
        viewBinding.tvActivityRobotDetailWorkTotalCleanArea.setTextIfChanged(
            String.format(
                getString(R.string.robot_working_task_clean_total_area_colon_f),
                data.cleanArea.roundDecimal(1).formatDecimal(), data.completionRate.toString()
            )
        )
        // cleanTime is divided by 60 before rounding to one decimal, so 3600 shows as 60.
        viewBinding.tvActivityRobotDetailWorkTotalCleanTime.setTextIfChanged(
            String.format(
                getString(R.string.robot_working_task_clean_total_time_colon_f),
                (data.cleanTime / 60).roundDecimal(1).formatDecimal()
            )
        )
        viewBinding.tvActivityRobotDetailWorkStartTime.setTextIfChanged(
            String.format(
                getString(R.string.robot_working_task_start_time_colon_f),
                data.startTime.formatTime()
            )
        )
        // Shows the card on every task update, so it reappears even after onRobotInfoChanged hid
        // it for an abnormal device state.
        viewBinding.cvActivityRobotDetailWorkStatusRoot.makeVisible()
    }

    override fun getTitleRes(): Int = R.string.robot_detail

    /**
     * ViewModelProvider(this) scopes the view model to this activity, so it survives configuration
     * changes.
     */
    override fun createViewModel(): RobotViewModel {
        return ViewModelProvider(this).get(RobotViewModel::class.java)
    }

    override fun createViewBinding(): RobotActivityRobotDetailBinding {
        return RobotActivityRobotDetailBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // Must run once per instance, because EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregisters before super.onDestroy(). This pairs with initData, so no event reaches
     * a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshInfoEvent(data: RefreshRobotInfoEvent) {
        RobotManager.refreshRobot()
    }

    /**
     * Writes only the number and alias of the chosen robot. The other info lines keep their old
     * text here, and an expanded sheet is collapsed.
     */
    override fun onRobotSelected(robotData: MineRobotData) {
        viewBinding.tvActivityRobotDetailNumber.setTextIfChanged(
            String.format(getString(R.string.robot_number_colon_f), robotData.code)
        )
        viewBinding.tvActivityRobotDetailAlias.setTextIfChanged(
            String.format(getString(R.string.robot_alias_colon_f), robotData.name.orDefault())
        )
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun getLeftIconRes(): Int = R.drawable.ic_tab_robot

    /** Maps a bottom menu id to its route path; unknown ids give an empty path. */
    private fun getActivityPath(menuId: Int): String {
        // Ids 1 to 10 each map to one route. For example, menu id 4 opens the fault info screen,
        // and 11 falls to the empty path.
        return when (menuId) {
            1 -> "/robot/map/manager/activity"
            2 -> "/video/live/video/webrtc/activity"
            3 -> "/robot/task/record/activity"
            4 -> "/robot/fault/info/activity"
            5 -> "/robot/task/appointment/activity"
            6 -> "/robot/map/migrate/activity"
            7 -> "/robot/consumables/manager/activity"
            8 -> "/robot/info/setting/activity"
            9 -> "/robot/version/ota/activity"
            10 -> "/robot/remote/execute/activity"
            else -> ""
        }
    }
}
