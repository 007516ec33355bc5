/*
 * Runs a remote-control screen for one robot. Robot id and name come from the launch arguments,
 * and the controls stay hidden until an account-confirmation dialog is passed. Picks made in the
 * map/task popup go through selectMap, selectTask and selectMapFunction. These set mapName,
 * taskName and taskType and ask the view model for map points, task lists, start points and task
 * paths, and the LiveData observers set up in onReady draw the results on the map view. Once a
 * task is running, startRealtimeMonitor reads the shared RobotRealtimeTaskInfoManager, registers
 * an observer and starts a loop that polls laser/position and realtime path data every five
 * seconds. onDestroy stops the loop, cancels its scope, removes the observer and tears down the
 * floating video window.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.dialog.ConfirmAccountInfoDialog
import com.syvovo.and.common.lib.extensions.robotTaskExecutingInfoScope
import com.syvovo.and.common.lib.extensions.robotTaskExecutingInfoLaunch
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityRemoteExecuteBinding
import com.syvovo.and.rcm.robot.manager.dialog.SelectMapTaskPopWindow
import com.syvovo.and.rcm.robot.manager.model.RobotRemoteExecuteViewModel
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.addWindowView
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.formatDecimal
import com.telvono.and.baselib.extensions.formatScale
import com.telvono.and.baselib.extensions.formatTimestamp
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.extensions.isCombinedType
import com.telvono.and.baselib.extensions.isNormalDeviceState as isNormalState
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.makeGone
import com.telvono.and.baselib.extensions.makeVisible
import com.telvono.and.baselib.extensions.setOnViewClick
import com.telvono.and.baselib.extensions.stripTrailingZeros
import com.telvono.and.baselib.glide.ProgressGlide
import com.telvono.and.baselib.glide.UiProgressListener
import com.telvono.and.baselib.glide.loadWithProgress
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.widgets.BatteryView
import com.telvono.and.baselib.widgets.image.InSampleTransformation
import com.telvono.and.baselib.widgets.video.AppVideoPlayer
import com.telvono.and.datamodel.LaserAndLocationData
import com.telvono.and.datamodel.LiveVideoInfoData
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.MapInfoData
import com.telvono.and.datamodel.MapListData
import com.telvono.and.datamodel.RealtimeTaskPathData
import com.telvono.and.datamodel.TaskDataInfo
import com.telvono.and.datamodel.TaskInfoRealtimeData
import com.telvono.and.datamodel.TaskListData
import com.telvono.and.datamodel.TaskPathDetailData
import com.bumptech.glide.signature.ObjectKey
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * @Description : 远程执行任务
 */
@Route(path = "/robot/remote/execute/activity")
class RobotRemoteExecuteActivity :
    AppBaseVMActivity<RobotRemoteExecuteViewModel, RobotActivityRemoteExecuteBinding>() {
    /**
     * 是否显示选择地图任务弹窗
     */
    private var taskSelectPending = false

    /**
     * 地图列表
     */
    private var mapList: List<MapListData>? = null

    /**
     * 任务列表
     */
    private var taskList: List<TaskListData>? = null

    /**
     * 地图点位列表
     */
    private var mapFunctionList: List<MapFunctionData>? = null

    /**
     * 调度任务失败重试次数
     */
    @Volatile
    private var retryCount = 0

    /**
     * 任务调度标志
     */
    @Volatile
    private var scheduleRunning = false

    /**
     * 当前路径索引
     */
    private var currentPathIndex = 0
    /**
     * Holds the id returned by addTaskInfoObserver in startRealtimeMonitor, and onDestroy passes
     * it back to removeTaskInfoObserver. It stays 0 if monitoring never started.
     */
    private var realtimeListenerId = 0

    /**
     * 地图信息
     */
    private var mapInfo: MapInfoData? = null

    /**
     * 选中的功能点
     */
    private var selectedMapFunction: MapFunctionData? = null

    /**
     * 选择地图和任务弹窗
     */
    private var mapTaskPopup: SelectMapTaskPopWindow? = null

    /**
     * 视频浮窗
     */
    private var liveVideoView: View? = null
    /**
     * Both views are looked up inside the floating video window's layout each time that window is
     * added. updateLaserAndLocation refreshes batteryView only while liveVideoView is non-null.
     */
    private var videoPlayer: AppVideoPlayer? = null
    private var batteryView: BatteryView? = null

    /**
     * Filled by liveVideoUrlLiveData. While it is null, the video menu item requests it again and
     * shows a toast instead of opening the window.
     */
    private var liveVideoInfo: LiveVideoInfoData? = null
    private var robotId = ""
    private var robotName = ""
    private var mapUrl = ""
    private var mapName = ""
    private var taskName = ""
    /**
     * -1 marks "no task selected". selectTask(null) and resetTaskState restore it, and each path
     * that sets taskName also sets taskType.
     */
    private var taskType = -1

    /**
     * 任务状态，1执行中，2暂停
     */
    private var taskStatus = 0
    /**
     * A null bundle or a missing key leaves robotId or robotName as an empty string.
     */
    override fun onArgumentsParsed(args: Bundle?) {
        robotId = args?.getString("EXT_KEY_RID", "") ?: ""
        robotName = args?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
    }

    /**
     * Only the live-video info is requested here; the result arrives through liveVideoUrlLiveData.
     */
    private fun requestRobotInfo() {
        viewModel.getRobotLiveVideoInfo(robotId)
    }

    /**
     * Clears the current map/task selection, then empties every overlay on the map view and its
     * bitmap. selectMap(null) uses this when the map choice is cleared. mapUrl is left as it is.
     */
    private fun resetTaskState() {
        mapName = ""
        taskName = ""
        taskType = -1
        selectedMapFunction = null
        mapInfo = null
        viewBinding.ymlRobotRemoteExecuteMapView.resetRouteView()
        viewBinding.ymlRobotRemoteExecuteMapView.clearCustomPoints()
        viewBinding.ymlRobotRemoteExecuteMapView.clearRobotRealtimeLocation()
        viewBinding.ymlRobotRemoteExecuteMapView.mapView.setImageBitmap(null)
    }

    /**
     * Does nothing while mapInfo is null, so callers assign mapInfo before calling it.
     */
    private fun applyMapInfo() {
        mapInfo?.let {
            viewBinding.ymlRobotRemoteExecuteMapView.setMapInfo(it)
        }
    }

    /**
     * Non-cancelable dialog; only the confirm action sends autoCharge for this robot.
     */
    private fun showAutoChargeDialog() {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.want_to_auto_recharge_tip))
            .setCancelableChain(false)
            .setConfirmActionChain {
                viewModel.autoCharge(robotId)
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * Gate for the whole screen: cancelling finishes the activity, and the operation panel only
     * becomes visible after confirming with a non-empty password.
     */
    private fun showConfirmAccountInfoDialog() {
        val dialog = ConfirmAccountInfoDialog()
        dialog.setTitleChain(getString(R.string.check_accout_info))
            .setCanceledOnTouchOutsideChain(false)
            .setCancelActionChain {
                // Leaving without confirmation closes the screen, so nothing below is reachable
                // without passing this dialog.
                finish()
            }.setConfirmActionChain {
                if (dialog.getPassword().isEmpty()) {
                    toast(getString(R.string.pls_input_account_pwd))
                } else {
                    dialog.dismissDialog()
                    viewBinding.clRobotRemoteExecuteOperationRoot.makeVisible()
                    // If robotInfoStatic is null, neither branch runs, so the panel is shown but
                    // neither monitoring nor the selection controls are set up.
                    RobotManager.robotInfoStatic?.let {
                        // When deviceState passes isNormalState, the realtime task view starts.
                        // Otherwise the selection panel with task select, auto charge and start
                        // location buttons is shown.
                        if (it.deviceState.isNormalState()) {
                            startRealtimeMonitor()
                        } else {
                            setControlPanelVisible(false)
                        }
                    }
                }
            }
            .setCancelableChain(false)
            .showInManager(supportFragmentManager)
    }

    /**
     * @param type 3取消，2继续，1暂停
     */
    private fun showTaskControlDialog(type: Int) {
        // Any type outside 1..3 yields empty dialog content.
        val content = when (type) {
            1 -> {
                getString(R.string.pause_task_tips)
            }
            2 -> {
                getString(R.string.resume_task_tips)
            }
            3 -> {
                getString(R.string.cancel_task_tips)
            }
            else -> {
                ""
            }
        }
        // Example: tapping the start button while taskStatus is 1 calls this with type 1, and
        // confirming sends control code 2. Type 3 from the cancel button maps through the else
        // branch to code 1.
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(content)
            .setCancelableChain(false)
            .setConfirmActionChain {
                // cleanControl's own types: 2 pause, 3 resume, 1 cancel
                viewModel.controlTaskStatus(robotId, when (type) { 1 -> 2; 2 -> 3; else -> 1 })
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * Shows the message in the error label and slides it in from the right over 300 ms. The click
     * handler in initViews hides it again.
     */
    private fun showErrorTips(msg: String) {
        viewBinding.tvRobotRemoteExecuteErrorTips.makeVisible()
        viewBinding.tvRobotRemoteExecuteErrorTips.text = msg

        val inAnim =
            AnimationUtils.loadAnimation(this, R.anim.dialog_anim_in_translation_right)
        inAnim.duration = 300L
        inAnim.interpolator = DecelerateInterpolator()
        viewBinding.tvRobotRemoteExecuteErrorTips.startAnimation(inAnim)
    }

    /**
     * 显示选择地图和任务弹窗
     */
    private fun showMapTaskPopup() {
        // taskSelectPending drives a one-shot retry. Trace: with no maps, the first call sets the
        // flag and requests the list. The mapListLiveData observer then calls back here. If the
        // list is still empty, the flag is cleared instead of requesting again, so the cycle stops
        // after one retry.
        if (mapList.isNullOrEmpty()) {
            if (!taskSelectPending) {
                taskSelectPending = true
                requestMapList()
            } else {
                taskSelectPending = false
            }
        } else {
            taskSelectPending = false
            // The popup is created only once and then prefilled with the current map, task, type
            // and start point, so it reopens on the last choice.
            initSelectMapTaskPopup()
            mapTaskPopup?.setDefaults(
                mapName,
                taskName,
                taskType,
                selectedMapFunction?.pointName ?: ""
            )
            // isShown is false only when mapTaskPopup is null or showPopupWindow yields null; in
            // that case a no-data toast appears.
            val isShown = if (mapList != null) {
                mapTaskPopup?.setMapData(mapList!!)
                mapTaskPopup?.showPopupWindow(viewBinding.clRobotRemoteExecuteOperationRoot) != null
            } else {
                false
            }
            if (!isShown) {
                toast(getString(R.string.no_data))
            }
        }
    }

    /**
     * 请求接口，获取任务信息
     */
    private fun startScheduleTask() {
        // Launches in the robotTaskExecutingInfo scope. On error it clears scheduleRunning and
        // relaunches itself while retryCount is below 3. retryCount is never reset in this class,
        // so there are at most three relaunches over the activity's life.
        robotTaskExecutingInfoLaunch(errorAction = { throwable ->
            scheduleRunning = false
            if (retryCount < 3) {
                retryCount++
                startScheduleTask()
            }
        }, block = {
            if (!scheduleRunning) {
                // This flag keeps a second call (for example, after submitting a task while
                // monitoring) from starting a parallel polling loop. onDestroy clears it to end
                // the loop.
                scheduleRunning = true

                log("开启调度任务", "RobotRemoteExecuteActivity")
                doRefreshData()
            }
        })
    }

    /**
     * 更新按钮状态
     */
    private fun updateStartButton(status: Int) {
        // Status 1 shows Pause, 2 shows Resume and anything else shows Start. Cancel is enabled
        // for any positive status. taskStatus is read by the start button's click handler to pick
        // between the control dialog and submitting.
        taskStatus = status
        viewBinding.btnRobotRemoteExecuteCancelTask.isEnabled = status > 0
        when (status) {
            2 -> {
                viewBinding.btnRobotRemoteExecuteStartTask.text =
                    getString(R.string.resume)
            }
            1 -> {
                viewBinding.btnRobotRemoteExecuteStartTask.text = getString(R.string.pause)
            }
            else -> {
                viewBinding.btnRobotRemoteExecuteStartTask.text = getString(R.string.start)
            }
        }
    }

    /**
     * @param isCurrent 是否是关于当前远程执行界面
     */
    private fun setControlPanelVisible(isCurrent: Boolean = false) {
        // true shows the running-task info and hides the selection panel and its three buttons;
        // false does the reverse. The default false is what the abnormal-state branch of the
        // account dialog uses.
        if (isCurrent) {
            viewBinding.swvRobotRemoteExecuteControlPanel.makeGone()
            viewBinding.llRobotRemoteExecuteRunningTaskInfoRoot.makeVisible()

            viewBinding.btnRobotRemoteExecuteTaskSelect.makeGone()
            viewBinding.btnRobotRemoteExecuteAutoCharge.makeGone()
            viewBinding.btnRobotRemoteExecuteStartLocation.makeGone()
        } else {
            viewBinding.swvRobotRemoteExecuteControlPanel.makeVisible()
            viewBinding.llRobotRemoteExecuteRunningTaskInfoRoot.makeGone()

            viewBinding.btnRobotRemoteExecuteTaskSelect.makeVisible()
            viewBinding.btnRobotRemoteExecuteAutoCharge.makeVisible()
            viewBinding.btnRobotRemoteExecuteStartLocation.makeVisible()
        }
    }

    /**
     * Only the robot location marker is cleared; route and function points stay.
     */
    private fun clearMapFunctionOverlay() {
        viewBinding.ymlRobotRemoteExecuteMapView.clearRobotRealtimeLocation()
    }

    /**
     * Only the route view is reset, leaving map image, points and robot marker untouched.
     */
    private fun clearTaskOverlay() {
        viewBinding.ymlRobotRemoteExecuteMapView.resetRouteView()
    }

    /**
     * 开始调度,每5秒执行一次
     */
    private suspend fun doRefreshData() {
        // Both requests are fire-and-forget; their results arrive through LiveData observers. The
        // 5 s wait starts right after they are sent, not after they answer.
        log("执行调度任务", "RobotRemoteExecuteActivity")
        // 获取激光和位置
        requestLaserAndLocation()
        // 获取清扫任务轨迹
        requestTaskPathRealtime()

        // delay is cancellable, so cancelling robotTaskExecutingInfoScope in onDestroy ends the
        // loop even mid-wait. The recursive call also stops once scheduleRunning is false.
        delay(5 * 1000L)
        if (scheduleRunning) doRefreshData()
    }

    /**
     * 获取激光和位置
     */
    private fun requestLaserAndLocation() {
        log("获取激光和位置实时数据", "RobotRemoteExecuteActivity")
        viewModel.getLaserPositionChainData(robotId)
    }

    /**
     * 获取清扫任务轨迹
     */
    private fun requestTaskPathRealtime() {
        log("获取清扫任务轨迹实时数据", "RobotRemoteExecuteActivity")
        // No request is sent while the manager has no task info. currentPathIndex comes from the
        // last path response, so each poll asks for the path from that index on, together with the
        // task's startTime.
        RobotRealtimeTaskInfoManager.getTaskInfo()?.let {
            viewModel.getRealtimeTaskPathData(robotId, currentPathIndex, it.startTime)
        }
    }

    /**
     * 显示地图任务路径
     */
    private fun showTaskPath(data: TaskPathDetailData) {
        // For combined task types, each combined entry is replaced by its subTaskData and the
        // other entries are kept. Example: [A(combined, subs a1, a2), B] becomes [a1, a2, B]. Only
        // one level is flattened; non-combined tasks are drawn as given.
        val taskDataList = ArrayList<TaskDataInfo>(data.taskData.size)
        data.let {
            if (isCombinedType(it.taskType)) {
                it.taskData.forEach { taskInfo ->
                    if (isCombinedType(taskInfo.taskMode)) {
                        taskDataList.addAll(taskInfo.subTaskData)
                    } else {
                        taskDataList.add(taskInfo)
                    }
                }
            } else {
                taskDataList.addAll(it.taskData)
            }
            viewBinding.ymlRobotRemoteExecuteMapView.showTaskRoute(taskDataList)
        }
    }

    /**
     * 获取任务路径
     */
    private fun requestTaskDetail() {
        // Uses whatever mapName, taskName and taskType are set at call time; the result is drawn
        // by the taskPathDetailLiveData observer.
        viewModel.getRobotTaskPathDetailData(robotId, mapName, taskName, taskType)
    }

    override fun getTitleRes() = R.string.remote_execute

    /**
     * The view model is scoped to this activity through ViewModelProvider(this).
     */
    override fun createViewModel(): RobotRemoteExecuteViewModel =
        ViewModelProvider(this).get(RobotRemoteExecuteViewModel::class.java)

    // 通过反射调用绑定类的静态方法创建视图绑定
    override fun createViewBinding(): RobotActivityRemoteExecuteBinding =
        RobotActivityRemoteExecuteBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityRemoteExecuteBinding

    /**
     * Keeps the screen on while this activity is shown. Menu id 1000 opens the live video window
     * in onMenuItemClicked. The account dialog is shown immediately, before any control can be
     * used.
     */
    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        showRobotName()
        animateTopPanelIn()
        addMenu(
            arrayOf(
                MenuEntity(
                    menuId = 1000,
                    iconId = R.drawable.ic_live_video_small,
                ),
            )
        )
        showConfirmAccountInfoDialog()

        viewBinding.tvRobotRemoteExecuteErrorTips.setOnViewClick {
            makeGone()
        }

        viewBinding.btnRobotRemoteExecuteAutoCharge.setOnViewClick {
            showAutoChargeDialog()
        }
        viewBinding.btnRobotRemoteExecuteCancelTask.setOnViewClick {
            showTaskControlDialog(3)
        }
        viewBinding.btnRobotRemoteExecuteStartTask.setOnViewClick {
            when {
                // A running (1) or paused (2) task opens the control dialog with its status as the
                // dialog type. Without a chosen task a toast is shown. Otherwise the task is
                // submitted with taskType converted to a string.
                taskStatus == 1 || taskStatus == 2 -> showTaskControlDialog(taskStatus)
                taskName.isEmpty() -> toast(getString(R.string.please_select_task))
                else -> viewModel.submitTask(robotId, mapName, taskName, taskType.toString())
            }
        }
        viewBinding.btnRobotRemoteExecuteTaskSelect.setOnViewClick {
            // Clearing the flag first makes a manual tap start a fresh request-and-retry cycle in
            // showMapTaskPopup.
            taskSelectPending = false
            showMapTaskPopup()
        }
    }

    /**
     * The map list is fetched early without a loading indicator, so the popup can usually open at
     * once.
     */
    override fun initData() {
        requestMapList(false)
        requestRobotInfo()
    }

    /**
     * 初始化观察者
     */
    override fun onReady() {
        // When a list arrives after showMapTaskPopup found none, the pending flag reopens the
        // popup automatically.
        viewModel.mapListLiveData.observe(this) { data ->
            mapList = data
            if (taskSelectPending) {
                showMapTaskPopup()
            }
        }
        viewModel.mapFunctionListLiveData.observe(this) { data ->
            showMapFunctions(data)
        }
        viewModel.taskListLiveData.observe(this) { data ->
            taskList = data
            mapTaskPopup?.setTaskData(taskList = data)
        }
        viewModel.startPointListLiveData.observe(this) { data ->
            mapFunctionList = data
            mapTaskPopup?.setPointData(data)
        }
        viewModel.taskPathDetailLiveData.observe(this) { data ->
            showTaskPath(data)
        }
        // 更新激光和位置
        viewModel.robotLaserDataLiveData.observe(this) { data ->
            updateLaserAndLocation(data)
        }
        // 更新路径信息
        viewModel.robotRealtimeTaskPathLiveData.observe(this) { data ->
            currentPathIndex = data.index
            updateRealtimePath(data)
        }
        viewModel.liveVideoUrlLiveData.observe(this) {
            liveVideoInfo = it
        }
        // 任务已开始：开启实时任务信息轮询，与进入时已在执行任务的机器一样显示
        viewModel.submitTaskLiveData.observe(this) {
            // The robot id is handed to the manager before startTask. Afterwards,
            // startRealtimeMonitor reads task info from the manager and switches to the
            // running-task view.
            RobotRealtimeTaskInfoManager.setRobotId(robotId)
            RobotRealtimeTaskInfoManager.startTask()
            startRealtimeMonitor()
        }
    }

    override fun onMenuItemClicked(menu: MenuItem, id: Int, title: CharSequence) {
        when (id) {
            1000 -> {
                // Without video info, the info is requested again and the user is told; the window
                // is not opened.
                if (liveVideoInfo == null) {
                    requestRobotInfo()
                    toast(getString(R.string.get_video_info_failed))
                    return
                }
                if (// 只添加一次视频浮窗
                    liveVideoView == null
                ) {
                    // The window is added with a top offset of minus 200 dp. Its setup block
                    // releases any earlier player before binding the new views, and closing it
                    // removes the window and nulls liveVideoView so the menu can add it again.
                    liveVideoView = this.addWindowView(
                        windowManager,
                        layoutRes = R.layout.robot_layout_live_video_in_remote_execute,
                        top = -(dpToPxWithContext(200f)).toInt(),
                    ) {
                        videoPlayer?.release()
                        videoPlayer =
                            findViewById(R.id.vp_layout_window_view_live_video_player_front)
                        batteryView =
                            findViewById(R.id.bv_layout_window_view_live_video_battery)
                        // Battery starts at the cached robot battery, or 0 when no robot info
                        // exists; updateLaserAndLocation keeps it current.
                        batteryView?.batter = RobotManager.robotInfoStatic?.battery ?: 0
                        val itemClose: View? =
                            findViewById(R.id.btn_layout_window_view_live_video_close)
                        itemClose?.setOnViewClick {
                            videoPlayer?.release()
                            windowManager.removeViewImmediate(liveVideoView)
                            liveVideoView = null
                        }
                        videoPlayer?.let { player ->
                            player.setTouchPassThrough(true)
                            player.setTitleText(getString(R.string.front), Gravity.START)
                            player.setPathVisible(false)
                            player.setAdaptiveSize(false)
                            player.alternateVideoPath = ""
                            liveVideoInfo?.let {
                                // The player source is the camera URL with "1" appended and is
                                // only set when video info exists.
                                player.setSource(it.cameraUrl + "1", true)
                            }
                        }
                    }
                }
            }
        }
    }

    /********************************************功能点操作*******************************************/

    /**
     * 显示功能点
     */
    private fun showMapFunctions(functions: List<MapFunctionData>?) {
        // A null list clears the custom points instead of drawing.
        if (functions != null) {
            viewBinding.ymlRobotRemoteExecuteMapView.showFunctionPoints(functions)
        } else {
            viewBinding.ymlRobotRemoteExecuteMapView.clearCustomPoints()
        }
    }

    /**
     * 获取地图完整数据
     */
    private fun requestMapDetail() {
        viewModel.getRobotMapFunctionList(robotId, mapName, "0")
    }

    /**
     * Callers pass false only from initData; the popup's retry path shows loading by default.
     */
    private fun requestMapList(isShowLoading: Boolean = true) {
        viewModel.getRobotMapList(robotId, isShowLoading)
    }

    private fun updateRealtimePath(data: RealtimeTaskPathData) {
        // Flag 1 hands the points to setRealTimeRoute and flag 2 to showRealTimeRoute; any other
        // flag is ignored.
        when (data.flag) {
            1 -> {
                viewBinding.ymlRobotRemoteExecuteMapView.setRealTimeRoute(data.pointList)
            }
            2 -> {
                viewBinding.ymlRobotRemoteExecuteMapView.showRealTimeRoute(data.pointList)
            }
        }
    }

    /**
     * mapUrl is set before updateRealtimeInfo, so that method does not load the image a second
     * time. mapInfo is only taken when none is set yet. The observer is registered even when the
     * manager has no task info, so later updates still fill the panel.
     */
    private fun startRealtimeMonitor() {
        // 控制面板
        setControlPanelVisible(true)
        RobotRealtimeTaskInfoManager.getTaskInfo()?.let { taskInfo ->
            mapUrl = taskInfo.mapUrl
            if (mapInfo == null) {
                mapInfo = taskInfo.mapInfo
                applyMapInfo()
            }
            updateRealtimeInfo(taskInfo)
            // The cache key is robot id plus map name, and the map and task names are stored so
            // the task path and button logic refer to the running task.
            loadMapImage(mapUrl, robotId + taskInfo.mapName)
            mapName = taskInfo.mapName
            taskName = taskInfo.taskName
            taskType = taskInfo.taskType
            requestTaskDetail()
            startScheduleTask()
        }
        realtimeListenerId = RobotRealtimeTaskInfoManager.addTaskInfoObserver(this) { taskInfo ->
            if (mapInfo == null) {
                mapInfo = taskInfo.mapInfo
                applyMapInfo()
            }
            updateRealtimeInfo(taskInfo)
        }
    }

    private fun loadMapImage(url: String, cacheKey: String) {
        // The request is bound to the map image view through ProgressGlide, which reports download
        // progress to the listener below.
        val request = ProgressGlide.getRequestManagerForView(viewBinding.ymlRobotRemoteExecuteMapView.mapView)
            .asBitmap()
        request.loadWithProgress(url, object : UiProgressListener {
            override fun onUiProgress(
                bytesRead: Long,
                totalLength: Long,
                percent: Int,
                done: Boolean
            ) {
                log("地图加载进度:$percent", "progress")
                viewBinding.ymlRobotRemoteExecuteMapView.mapLoadingView.makeVisible()
                // Progress is scaled to 98 %, so the bar only reaches 100 when the bitmap is
                // ready. Example: 50 % downloaded shows 49.
                viewBinding.ymlRobotRemoteExecuteMapView.mapLoadingView.curPercent = percent * 0.98f
            }

            override fun onUiError(throwable: Throwable) {
            }
        }).addListener(object : RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide still put the bitmap into the map view after the
                // loading view is hidden.
                if (viewBinding.ymlRobotRemoteExecuteMapView.mapLoadingView.isShown) {
                    viewBinding.ymlRobotRemoteExecuteMapView.mapLoadingView.curPercent = 100f
                    viewBinding.ymlRobotRemoteExecuteMapView.mapLoadingView.makeGone()
                }
                return false
            }

            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean
            ): Boolean {
                return false
            }
        })
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey(cacheKey))
            .override(Integer.MIN_VALUE)
            .apply(
                RequestOptions
                    .bitmapTransform(InSampleTransformation())
            )
            .into(viewBinding.ymlRobotRemoteExecuteMapView.mapView)
    }

    private fun showRobotName() {
        viewBinding.tvRobotRemoteExecuteTitle.text = robotName
    }

    /**
     * Each poll result redraws laser hits and moves the robot marker. The floating window's
     * battery is refreshed too, but only while that window exists.
     */
    private fun updateLaserAndLocation(data: LaserAndLocationData) {
        viewBinding.ymlRobotRemoteExecuteMapView.showLaserData(data.gridPhits)
        viewBinding.ymlRobotRemoteExecuteMapView.updateRobotPosition(
            data.gridPosition.x,
            data.gridPosition.y,
            data.angle
        )
        if (liveVideoView != null) {
            batteryView?.batter = RobotManager.robotInfoStatic?.battery ?: 0
        }
    }

    private fun selectMap(map: MapListData?) {
        map?.let {
            // Picking the same map again does nothing. A new map loads its image, points, tasks
            // and start points, and the results arrive through the matching LiveData observers.
            if (mapName != it.mapName) {
                mapName = it.mapName

                mapInfo = it.mapInfo
                applyMapInfo()
                // fileTime is part of the cache key, so a changed map file for the same name does
                // not reuse the old cached image.
                loadMapImage(it.mapUrl, robotId + it.mapName + it.fileTime)
                requestMapDetail()
                requestTaskList()
                requestMapFunctionList()
            }
        } ?: kotlin.run {
            // A cleared map choice resets the whole selection and empties the popup's task and
            // start point lists.
            resetTaskState()
            mapTaskPopup?.setTaskAndPointData(null, null)
        }
    }

    private fun requestMapFunctionList() {
        viewModel.getRobotMapStartPointList(robotId, mapName)
    }

    private fun requestTaskList() {
        viewModel.getRobotTaskList(robotId, mapName)
    }

    private fun updateRealtimeInfo(taskInfo: TaskInfoRealtimeData) {
        // The map image is loaded here only once per activity, while mapUrl is still empty.
        if (mapUrl.isEmpty()) {
            mapUrl = taskInfo.mapUrl
            loadMapImage(mapUrl, robotId + taskInfo.mapName)
        }
        // 地图
        viewBinding.tvRobotRemoteExecuteMapName.text = taskInfo.mapName
        // 任务
        viewBinding.tvRobotRemoteExecuteTaskName.text = if (taskInfo.taskType == 801) {
            // taskType 801 shows the taking_ladder string instead of the "name(type)" form.
            getStringFromTop(R.string.taking_ladder)
        } else {
            taskInfo.taskName + "(" +
                    getTaskTypeName(
                        taskInfo.taskType
                    ) + ")"
        }
        // 速度
        viewBinding.tvRobotRemoteExecuteSpeedAngle.text =
            getString(R.string.speed_angle_value)
                .format(
                    taskInfo.linearSpeed.toString().formatDecimal(1).stripTrailingZeros(),
                    taskInfo.angleSpeed.toString().formatDecimal(1).stripTrailingZeros()
                )
        // 面积
        viewBinding.tvRobotRemoteExecuteTotalArea.text = taskInfo.totalArea.toString() + " ㎡"
        // 清洁
        viewBinding.tvRobotRemoteExecuteCleanArea.text = taskInfo.cleanArea.toString() + " ㎡"
        // 完成率
        viewBinding.tvRobotRemoteExecuteCompletionRate.text= taskInfo.completionRate.toString() + "%"
        // 用时
        val time = (taskInfo.cleanTime / 60)
        // cleanTime divided by 60 is shown with one decimal, trailing zeros stripped and a "min"
        // suffix.
        viewBinding.tvRobotRemoteExecuteCleanTime.text =
            time.formatScale(1).stripTrailingZeros() + " min"
        // 开始时间
        viewBinding.tvRobotRemoteExecuteStartTime.text =
            taskInfo.startTime.formatTimestamp()

        // Every realtime update resyncs the start/pause/resume label and the cancel button with
        // the robot's task status.
        updateStartButton(taskInfo.taskStatus)
    }

    /**
     * A chosen start point previews the robot marker at its grid position and angle. A null choice
     * clears the selection and the marker.
     */
    private fun selectMapFunction(function: MapFunctionData?) {
        function?.let {
            selectedMapFunction = it
            // 显示机器车位置
            viewBinding.ymlRobotRemoteExecuteMapView.updateRobotPosition(
                it.gridX,
                it.gridY,
                it.angle
            )
        }
            ?: kotlin.run {
                selectedMapFunction = null
                clearMapFunctionOverlay()
            }
    }

    /**
     * Selecting a task loads its path. A null choice clears the name, restores type -1 and removes
     * the route.
     */
    private fun selectTask(task: TaskListData?) {
        task?.let {
            taskName = it.taskName
            taskType = it.taskType
            requestTaskDetail()
        }
            ?: kotlin.run {
                taskName = ""
                taskType = -1
                clearTaskOverlay()
            }
    }

    private fun animateTopPanelIn() {
        // post waits for layout so height is known. The title then slides from 75 % of its height
        // above to y = 0 over 600 ms.
        viewBinding.tvRobotRemoteExecuteTitle.post {
            ObjectAnimator.ofFloat(
                viewBinding.tvRobotRemoteExecuteTitle,
                "y",
                -viewBinding.tvRobotRemoteExecuteTitle.height * 0.75f,
                0f
            ).apply {
                duration = 600
                interpolator = DecelerateInterpolator()
                start()
            }
        }
    }

    /**
     * 初始化选择地图和任务弹窗
     */
    private fun initSelectMapTaskPopup() {
        // Built once and reused. Its map, task and point listeners feed selectMap, selectTask and
        // selectMapFunction, and its size follows the anchor view.
        if (mapTaskPopup == null) {
            mapTaskPopup = SelectMapTaskPopWindow(this)
            mapTaskPopup?.setWidthAsAnchorView(true)
            mapTaskPopup?.setHeightAsAnchorView(true)
            mapTaskPopup?.setOnMapSelectedListener {
                selectMap(it)
            }
            mapTaskPopup?.setOnTaskSelectedListener {
                selectTask(it)
            }
            mapTaskPopup?.setOnMapFunctionSelectedListener {
                selectMapFunction(it)
            }
            mapTaskPopup?.setBackgroundColor(resources.getColor(R.color.pop_bg_color))
        }
    }

    /**
     * Teardown order: the player is released, then the observer is removed, the polling flag is
     * cleared, the scope is cancelled if still active and the floating window is removed, all
     * before super.onDestroy.
     */
    override fun onDestroy() {
        videoPlayer?.release()
        RobotRealtimeTaskInfoManager.removeTaskInfoObserver(realtimeListenerId)
        scheduleRunning = false
        if (robotTaskExecutingInfoScope.isActive) {
            robotTaskExecutingInfoScope.cancel()
        }
        if (liveVideoView != null) {
            windowManager?.removeViewImmediate(liveVideoView)
        }
        liveVideoView = null
        super.onDestroy()
    }
}
