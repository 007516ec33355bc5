/*
 * Shows live detail for a robot's running task: the map image, task statistics, the robot's laser
 * points and position, the planned route, the trace driven so far, and an optional floating
 * live-video window. Task data comes from RobotRealtimeTaskInfoManager, both as a snapshot read in
 * onArgumentsParsed and onReady and as pushed updates handled in onRealtimeTaskInfo. Network
 * requests go through the view model, and their results come back only through the LiveData
 * observers registered in initData. A coroutine loop started by scheduleTask repeats the laser and
 * trace requests every 5 seconds until onDestroy clears the scheduled flag and cancels the scope.
 * The fields mapInfo, mapName, mapUrl, taskStarted and taskIndex are shared between these paths,
 * so each is filled once and then reused.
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
import android.view.animation.DecelerateInterpolator
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.syvovo.and.common.lib.extensions.robotTaskExecutingInfoScope
import com.syvovo.and.common.lib.extensions.robotTaskExecutingInfoLaunch
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.syvovo.and.common.lib.widgets.WebRTCPlayer
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityTaskExecutingDetailBinding
import com.syvovo.and.rcm.robot.manager.model.RobotExecuteTaskViewModel
import com.telvono.and.baselib.extensions.addWindowView
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.formatDate
import com.telvono.and.baselib.extensions.formatDecimal
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.extensions.hideView
import com.telvono.and.baselib.extensions.isCombinedType
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.showView
import com.telvono.and.baselib.extensions.toFixed
import com.telvono.and.baselib.extensions.toFixedString
import com.telvono.and.baselib.glide.ProgressGlide
import com.telvono.and.baselib.glide.UiProgressListener
import com.telvono.and.baselib.glide.loadWithProgress
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.widgets.BatteryView
import com.telvono.and.baselib.widgets.image.InSampleTransformation
import com.telvono.and.datamodel.LaserAndLocationData
import com.telvono.and.datamodel.LiveVideoInfoData
import com.telvono.and.datamodel.MapInfoData
import com.telvono.and.datamodel.RealtimeTaskPathData
import com.telvono.and.datamodel.TaskDataInfo
import com.telvono.and.datamodel.TaskInfoRealtimeData
import com.telvono.and.datamodel.TaskPathDetailData
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 机器人的实时任务的详情
 */
@Route(path = "/robot/task/working/detail")
class RobotTaskExecutingDetailActivity : AppBaseVMActivity<RobotExecuteTaskViewModel, RobotActivityTaskExecutingDetailBinding>() {

    /**
     * 机器人的唯一id
     */
    private var robotId = ""

    /**
     * 机器人的名称
     */
    private var robotName = ""

    /**
     * 地图地址
     */
    private var mapUrl = ""

    /**
     * 地图名称
     */
    private var mapName = ""

    /**
     * 监听器id
     */
    private var listenerId = 0

    /**
     * 任务序号
     */
    private var taskIndex = 0

    /**
     * 任务的地图信息
     */
    private var mapInfo: MapInfoData? = null

    /**
     * 任务是否已开始执行
     */
    private var taskStarted = false

    /**
     * 实时视频的悬浮窗View
     */
    private var liveVideoView: View? = null

    /**
     * 实时视频的播放器
     */
    private var livePlayer: WebRTCPlayer? = null

    /**
     * 机器人电池视图
     */
    private var batteryView: BatteryView? = null

    /**
     * 实时视频的信息
     */
    private var liveVideoInfo: LiveVideoInfoData? = null

    /**
     * 调度任务出错后的重试次数
     */
    @Volatile
    private var scheduleRetryCount: Int = 0

    /**
     * 调度任务是否在运行
     */
    @Volatile
    private var scheduled = false

    /**
     * The do-while runs its body at least once before checking scheduled. Each pass only fires
     * requests and does not wait for their results, which reach onLaserAndLocation and
     * onRealtimeTaskPath later through LiveData.
     */
    private suspend fun doRefreshData() {
        do {
            log("执行调度任务", "RobotTaskExecutingDetailActivity")
            fetchLaserAndLocation()
            fetchCleanTaskTrace()
            // delay is a cancellable suspension point, so cancelling robotTaskExecutingInfoScope
            // in onDestroy ends the loop here even before scheduled is read again.
            delay(5000) // 延时5s
        } while (scheduled)
    }

    private fun fetchLaserAndLocation() {
        log("获取激光和位置实时数据", "RobotTaskExecutingDetailActivity")
        viewModel.getLaserPositionChainData(robotId)
    }

    /**
     * Without a current task snapshot no trace request is sent. taskIndex is the index from the
     * last trace response and starts at 0.
     */
    private fun fetchCleanTaskTrace() {
        log("获取清扫任务轨迹实时数据", "RobotTaskExecutingDetailActivity")
        RobotRealtimeTaskInfoManager.getTaskInfo()?.run {
            viewModel.getRealtimeTaskPathData(robotId, taskIndex, startTime)
        }
    }

    /**
     * Builds a flat list of route segments for the map. For a combined task, each entry whose
     * taskMode is also combined adds its subTaskData, and any other entry adds itself. For
     * example, entries [A combined with 2 subtasks, B] give [A1, A2, B]. The list's initial
     * capacity is only a size hint.
     */
    private fun showTaskPath(datum: TaskPathDetailData) {
        val dataList = ArrayList<TaskDataInfo>(datum.taskData.size)
        if (isCombinedType(datum.taskType)) { //组合任务
            datum.taskData.forEach { value ->
                if (isCombinedType(value.taskMode)) {
                    dataList.addAll(value.subTaskData)
                } else {
                    dataList.add(value)
                }
            }
        } else {
            dataList.addAll(datum.taskData)
        }
        viewBinding.ymlRobotTaskExecutingDetailMapView.showTaskRoute(dataList)
    }

    /**
     * Requests the planned route only once both mapInfo and a task snapshot exist. taskStarted is
     * set only in that case, so onRealtimeTaskInfo keeps calling this until both are present.
     */
    private fun startTask() {
        if (mapInfo != null) {
            RobotRealtimeTaskInfoManager.getTaskInfo()?.run {
                taskStarted = true
                // The qualified this picks the activity's mapName, which may have been filled from
                // realtime data, instead of the task snapshot's own mapName that the run receiver
                // would otherwise supply.
                viewModel.getTaskPathRouteDetailData(robotId, this@RobotTaskExecutingDetailActivity.mapName, taskName, taskType)
            }
        }
    }

    private fun showMapInfo() {
        mapInfo?.apply {
            viewBinding.ymlRobotTaskExecutingDetailMapView.setMapInfo(this)
        }
    }

    /**
     * A missing bundle or missing keys leave empty strings, and an empty mapUrl later shows the
     * invalid-map hint in checkMapUrl.
     */
    override fun onArgumentsParsed(bundle: Bundle?) {
        robotId = bundle?.getString("EXT_KEY_RID", "") ?: ""
        robotName = bundle?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
        mapName = RobotRealtimeTaskInfoManager.getTaskInfo()?.mapName ?: ""
        mapUrl = RobotRealtimeTaskInfoManager.getTaskInfo()?.mapUrl ?: ""
    }

    override fun createViewModel(): RobotExecuteTaskViewModel {
        return ViewModelProvider(this)[RobotExecuteTaskViewModel::class.java]
    }

    /**
     * Order matters here: mapInfo must be set before startTask can request the route, and the
     * polling loop and the observer start only after the first snapshot has been shown.
     */
    override fun onReady() {
        refreshRobotState()
        //更新任务执行信息
        RobotRealtimeTaskInfoManager.getTaskInfo()?.let {
            // mapInfo is taken only the first time, so later snapshots never replace the map
            // already given to the map view.
            if (mapInfo == null) {
                mapInfo = it.mapInfo
                showMapInfo()
            }
            updateTaskInfo(it)
        }
        checkMapUrl()
        startTask()
        scheduleTask()
        // The returned id is kept so onDestroy can unregister this observer.
        listenerId = RobotRealtimeTaskInfoManager.addTaskInfoObserver(this) {
            this@RobotTaskExecutingDetailActivity.onRealtimeTaskInfo(it)
        }
    }

    /**
     * 更新任务执行信息
     */
    private fun updateTaskInfo(info: TaskInfoRealtimeData) {
        // A URL taken from task info is used only while none is known yet; once mapUrl is set,
        // later updates do not reload the map.
        if (mapUrl.isEmpty()) {
            mapUrl = info.mapUrl ?: ""
            checkMapUrl()
        }
        viewBinding.tvTaskExecutingDetailMapName.text = info.mapName
        viewBinding.tvTaskExecutingDetailTaskName.text = if (info.taskType == 801) { // 乘梯任务
            getStringFromTop(com.syvovo.and.rcm.robot.manager.R.string.taking_ladder)
        } else {
            "${info.taskName}(${getTaskTypeName(info.taskType)})"
        }
        val speed = info.linearSpeed.toString().toFixedString(1).formatDecimal()
        val angleSpeed = info.angleSpeed.toString().toFixedString(1).formatDecimal()
        val speedAngle = String.format(getString(com.syvovo.and.rcm.robot.manager.R.string.speed_angle_value), speed, angleSpeed)
        viewBinding.tvTaskExecutingDetailSpeed.text = speedAngle
        viewBinding.tvTaskExecutingDetailTotalArea.text = "${info.totalArea} ㎡"
        viewBinding.tvTaskExecutingDetailTotalCleanArea.text = "${info.cleanArea} ㎡"
        viewBinding.tvTaskExecutingDetailCleanPercent.text = "${info.completionRate}%"
        val cleanTimeMins = (info.cleanTime / 60).toFixed(1) //转换为分钟
        viewBinding.tvTaskExecutingDetailTotalCleanTime.text = "${cleanTimeMins.formatDecimal()} min"
        viewBinding.tvTaskExecutingDetailStartCleanDate.text = info.startTime.formatDate()
    }

    /**
     * With no video info yet, it asks for the info again, shows a toast and returns, so the user
     * must tap again after onLiveVideoInfo has stored a value.
     */
    override fun onMenuItemClicked(item: MenuItem, itemId: Int, title: CharSequence) {
        if (itemId == 1000) { // 显示实时视频
            liveVideoInfo ?: run {
                refreshRobotState()
                toast(getString(com.syvovo.and.rcm.robot.manager.R.string.get_video_info_failed))
                return
            }
            // The floating window is built only while none exists, so repeated taps do not stack
            // windows.
            if (liveVideoView == null) {
                // The window is placed 200 dp above its default top. The lambda finds the player
                // and battery views inside the inflated layout, after releasing any earlier
                // player's connector.
                liveVideoView = addWindowView(windowManager, R.layout.robot_layout_live_video_in_executing_task, top = -this.dpToPxWithContext(200f).toInt()) {
                    livePlayer?.releaseConnector()
                    livePlayer = findViewById(R.id.vp_layout_window_view_live_video_player_front)
                    batteryView = findViewById(R.id.bv_layout_window_view_live_video_battery)
                    batteryView?.run {
                        // Battery shows 0 when the robot info or its battery is null.
                        // updateLaserAndLocation refreshes it later.
                        batter = RobotManager.robotInfoStatic?.battery ?: 0
                    }
                    val vp = findViewById<View>(R.id.btn_layout_window_view_live_video_close)
                    // Closing releases the stream, removes the window at once and clears the
                    // field, so the next menu tap builds a new window.
                    vp?.onClick {
                        livePlayer?.releaseConnector()
                        windowManager.removeViewImmediate(liveVideoView)
                        liveVideoView = null
                    }
                    livePlayer?.run {
                        setSuperTouchEnabled(true)
                        setTitle(getString(com.syvovo.and.rcm.robot.manager.R.string.front), Gravity.START)
                        setPathVisible(false)
                        setKeepAspectRatio(false)
                        setAlternateVideoPath("")
                        // The video path is set only if video info is still present when the
                        // window is built.
                        liveVideoInfo?.run { setVideoPath(getLiveUrl("1"), true) }
                    }
                }
            }
        }
    }

    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        showRobotName()
        postMapSlideIn()
    }

    @StringRes
    override fun getTitleRes(): Int {
        return com.syvovo.and.rcm.robot.manager.R.string.executing_task_detail
    }

    override fun createViewBinding(): RobotActivityTaskExecutingDetailBinding {
        // Calls the generated binding's static inflate(LayoutInflater) by reflection. The null
        // receiver works because that method is static.
        return RobotActivityTaskExecutingDetailBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityTaskExecutingDetailBinding
    }

    /**
     * 加载地图并显示加载进度
     */
    private fun loadMap(url: String) {
        // Removes the old custom points and bitmap first, so a stale map is not shown while the
        // new one downloads.
        clearMap()
        val request = ProgressGlide.getRequestManagerForView(viewBinding.ymlRobotTaskExecutingDetailMapView.mapView).asBitmap()
        request.loadWithProgress(url, object : UiProgressListener {
            override fun onUiProgress(
                bytesRead: Long,
                totalBytes: Long,
                percent: Int,
                done: Boolean
            ) {
                log("地图加载进度:$percent", "progress")
                viewBinding.ymlRobotTaskExecutingDetailMapView.mapLoadingView.run {
                    showView()
                    // Scaling by 0.98 keeps the bar below full until onResourceReady sets 100. For
                    // example, 50 percent read shows 49.
                    curPercent = percent * 0.98f
                }
            }

            override fun onUiError(throwable: Throwable) {
            }
        }).addListener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide carry on with its default failure handling for the
                // target.
                return false
            }

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                viewBinding.ymlRobotTaskExecutingDetailMapView.mapLoadingView.run {
                    // The loading view is completed and hidden only if a progress callback had
                    // shown it.
                    if (isShown) {
                        curPercent = 100f
                        hideView()
                    }
                }
                return false
            }

        }).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(Int.MIN_VALUE).apply(RequestOptions.bitmapTransform(InSampleTransformation())).into(viewBinding.ymlRobotTaskExecutingDetailMapView.mapView)
    }

    private fun clearMap() {
        viewBinding.ymlRobotTaskExecutingDetailMapView.clearCustomPoints()
        viewBinding.ymlRobotTaskExecutingDetailMapView.mapView.setImageBitmap(null)
    }

    /**
     * An empty mapUrl shows the invalid-map hint and loads nothing. Otherwise the hint is hidden
     * and the map is downloaded again.
     */
    private fun checkMapUrl() {
        if (mapUrl.isEmpty()) {
            //提示地图路径为空
            val vp = viewBinding.tvActivityRobotDetailExecutingTaskMapUrlInvalided
            vp.showView()
        } else {
            val vp = viewBinding.tvActivityRobotDetailExecutingTaskMapUrlInvalided
            vp.hideView()
            loadMap(mapUrl)
        }
    }

    /**
     * 机器人名称掉下的动画
     */
    private fun postMapSlideIn() {
        viewBinding.tvRobotTaskExecutingDetailNameTitle.post {
            animateMapIn()
        }
    }

    /**
     * Moves the name title from 0.75 of its height above its place down to y 0 over 600 ms. For a
     * 40 px title, it starts at y -30. postMapSlideIn posts this so it runs after the title has
     * been laid out and has a height.
     */
    private fun animateMapIn() {
        val translation = 0.75f * viewBinding.tvRobotTaskExecutingDetailNameTitle.height
        val touristSlideIn = ObjectAnimator.ofFloat(viewBinding.tvRobotTaskExecutingDetailNameTitle, "y", -translation, 0f)
        touristSlideIn.duration = 600
        touristSlideIn.interpolator = DecelerateInterpolator()
        touristSlideIn.start()
    }

    /**
     * Pushed updates fill mapInfo and mapName only if still missing, refresh the text fields, and
     * retry startTask until the route has been requested once.
     */
    private fun onRealtimeTaskInfo(data: TaskInfoRealtimeData) {
        if (mapInfo == null) {
            mapInfo = data.mapInfo
            showMapInfo()
        }
        updateTaskInfo(data)
        if (!taskStarted) {
            if (mapName.isEmpty()) {
                mapName = data.mapName
            }
            startTask()
        }
    }

    /**
     * Each observer is tied to this activity's lifecycle, so responses only reach the handlers
     * while the activity is active.
     */
    override fun initData() {
        viewModel.robotLaserDataLiveData.observe(this) {
            onLaserAndLocation(it)
        }
        viewModel.robotRealtimeTaskPathLiveData.observe(this) {
            onRealtimeTaskPath(it)
        }
        viewModel.robotTaskPathRouteDataLiveData.observe(this) {
            onTaskPathDetail(it)
        }
        viewModel.liveVideoUrlLiveData.observe(this) {
            onLiveVideoInfo(it)
        }
    }

    override fun shouldShowError(): Boolean {
        return false
    }

    /**
     * Teardown releases the video stream, unregisters the task observer, stops the polling loop by
     * flag and by cancelling the scope, then removes any floating window before the base class
     * finishes.
     */
    override fun onDestroy() {
        livePlayer?.releaseConnector()
        RobotRealtimeTaskInfoManager.removeTaskInfoObserver(listenerId)
        scheduled = false
        if (robotTaskExecutingInfoScope.isActive) {
            robotTaskExecutingInfoScope.cancel()
        }
        liveVideoView?.run {
            windowManager?.removeViewImmediate(this)
        }
        liveVideoView = null
        super.onDestroy()
    }

    private fun onLiveVideoInfo(liveVideo: LiveVideoInfoData) {
        liveVideoInfo = liveVideo
    }

    private fun onLaserAndLocation(data: LaserAndLocationData) {
        updateLaserAndLocation(data)
    }

    private fun updateLaserAndLocation(data: LaserAndLocationData) {
        viewBinding.ymlRobotTaskExecutingDetailMapView.run {
            showLaserData(data.gridPhits)
            updateRobotPosition(data.gridPosition.x, data.gridPosition.y, data.angle)
        }
        // Battery is refreshed only while the floating video window exists, once for each laser
        // response, about every 5 seconds.
        liveVideoView?.run {
            batteryView?.apply {
                batter = RobotManager.robotInfoStatic?.battery ?: 0
            }
        }
    }

    private fun onRealtimeTaskPath(value: RealtimeTaskPathData) {
        // The index is stored so the next trace request in fetchCleanTaskTrace continues from it.
        taskIndex = value.index
        updatePath(value)
    }

    private fun updatePath(value: RealtimeTaskPathData) {
        val pointList = value.pointList
        // Only flags 1 and 2 change the map, and any other value is ignored.
        when (value.flag) {
            1 -> viewBinding.ymlRobotTaskExecutingDetailMapView.setRealTimeRoute(pointList)
            2 -> viewBinding.ymlRobotTaskExecutingDetailMapView.showRealTimeRoute(pointList)
        }
    }

    private fun onTaskPathDetail(value: TaskPathDetailData) {
        showTaskPath(value)
    }

    private fun showRobotName() {
        viewBinding.tvRobotTaskExecutingDetailNameTitle.text = robotName
    }

    private fun refreshRobotState() {
        viewModel.getRobotLiveVideoInfo(robotId)
    }

    /**
     * 定时任务
     */
    private fun scheduleTask() {
        // If errorAction runs, it clears scheduled and relaunches while scheduleRetryCount is
        // below 3. The count only grows, going 0 to 1 to 2 to 3, so at most three relaunches
        // happen for each activity instance.
        robotTaskExecutingInfoLaunch(errorAction = {
            scheduled = false
            if (scheduleRetryCount < 3) {
                scheduleRetryCount += 1
                scheduleTask()
            }
        }) {
            // The scheduled flag keeps a second launch from starting another loop while one is
            // still running.
            if (!scheduled) {
                scheduled = true
                log("开启调度任务", "RobotTaskExecutingDetailActivity")
                doRefreshData()
            }
        }
    }
}
