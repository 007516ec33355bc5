/*
 * Runs a two-step screen that creates a scheduled appointment for one robot. Step one loads the
 * robot's maps through RobotMapViewModel. Choosing a map clears the task and start point, loads
 * the map image, and requests the map's function points, task paths and start points; each result
 * returns through LiveData into a single-select list and onto the map view. Step two collects the
 * repeat mode, the mode bits in modeFlag, a name, an execute count, and a list of start times held
 * in MyAdapter, whose trailing row is the add entry. Saving validates these fields, stops on an
 * expired first time, checks that the robot is online and launches the request, and initData's
 * observer closes the screen when addAppointmentLiveData turns true.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.common.lib.adapter.CommonSelectionAdapter
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.dialog.MyTimePickerDialog
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.model.RobotAppointmentViewModel
import com.syvovo.and.rcm.robot.manager.model.RobotMapViewModel
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityAddAppointmentBinding
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.baselib.entity.AppEventID
import com.telvono.and.baselib.extensions.appLaunch as appLaunchWithCallbacks
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.extensions.isCombinedType
import com.telvono.and.baselib.extensions.isExpiredDateString
import com.telvono.and.baselib.extensions.logInfo
import com.telvono.and.baselib.extensions.makeGone
import com.telvono.and.baselib.extensions.makeVisible
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.padTwoDigits
import com.telvono.and.baselib.extensions.postDelayRun
import com.telvono.and.baselib.extensions.setVisible
import com.telvono.and.baselib.glide.ProgressGlide
import com.telvono.and.baselib.glide.UiProgressListener
import com.telvono.and.baselib.glide.loadWithProgress
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.widgets.RVItemDecoration
import com.telvono.and.baselib.widgets.image.InSampleTransformation
import com.telvono.and.datamodel.AppointmentTimeInnerData
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.MapListData
import com.telvono.and.datamodel.SelectionItemData
import com.telvono.and.datamodel.TaskDataInfo
import com.telvono.and.datamodel.TaskListData
import com.telvono.and.datamodel.TaskPathDetailData
import com.bumptech.glide.signature.ObjectKey
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Registered under an ARouter path. The caller passes the robot id and robot name in the extras
 * that onArgumentsParsed reads.
 */
@Route(path = "/robot/appointment/add/activity")
class RobotAddAppointmentActivity :
    AppBaseVMActivity<RobotAppointmentViewModel, RobotActivityAddAppointmentBinding>() {
    /**
     * Scoped to this activity through ViewModelProvider(this) and created on first access. onReady
     * registers it as a lifecycle observer and forwards its loading and error streams to this
     * screen.
     */
    private val mapViewModel: RobotMapViewModel by lazy {
        ViewModelProvider(this).get(
            RobotMapViewModel::class.java
        )
    }

    // bit flags: 2 clean system on, 4 wet, 8 wash, 16 standard push
    private var modeFlag = 1

    /**
     * Wizard page. 1 shows the map, task and start point lists; 2 shows the period and start
     * times. The Next button reads it to decide between advancing and saving.
     */
    private var step: Int = 1

    /**
     * Sent with every map view model request and used as part of the map image cache key. It is
     * empty when the extra is missing.
     */
    var robotId: String = ""
    private var robotName: String = ""
    /**
     * Name of the selected map, sent with each map request. refreshMapListUI picks the first map
     * automatically only while this is empty.
     */
    var mapName = ""
    /**
     * Empty means no task is chosen. Both the Next button and doSaveAppointmentTask refuse to go
     * on while it is empty.
     */
    var taskName = ""
    /**
     * Paired with taskName. It is reset to 0 whenever the task is cleared, and it is passed to the
     * path detail request and the task label.
     */
    var taskType = 0
    /**
     * Passed to the view model so a reloaded start point list can mark the chosen row again;
     * startPoint holds the full item.
     */
    private var pointName = ""

    /**
     * Shared by every date helper. It is reset to the clock only in resetTimeToNow and
     * resetTimeDefault, so "current" in the helpers below means the moment of the last reset or of
     * construction.
     */
    private val calendar by lazy { Calendar.getInstance() }
    /**
     * Year-month-day form stored in each one-off start time's date and joined with HH:mm in
     * checkExpiredStartTime.
     */
    private val sdf by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }
    /**
     * Month and day without year or zero padding, shown under each one-off time in the list.
     */
    private val sdfNY by lazy { SimpleDateFormat("M月d日", Locale.CHINA) }

    //出动模式：0 一次性，1 每天
    var repeatMode = 0

    /**
     * Together with minute, date and nextDay, this holds the last accepted start time. The picker
     * uses it as its initial value and as the lower bound for the next pick. It starts at the
     * construction time.
     */
    private var hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
    private var minute: Int = calendar.get(Calendar.MINUTE)

    /**
     * Property initializers run in declaration order. This line relies on calendar and sdf being
     * declared above it; placed before them, it would read a delegate that is not yet set.
     */
    private var date = getCurrentDate()
    /**
     * Becomes true once a one-off time rolls over to tomorrow. From then on, each further one-off
     * time must be later on that same day.
     */
    private var nextDay: Boolean = false
    /**
     * Built once by initTimeAdapter from onReady. Later code dereferences it with !!, so the time
     * section must exist before any pick, delete or save.
     */
    private var timeAdapter: MyAdapter? = null

    /**
     * Each selection adapter is created on the first refresh of its list and then reused. This
     * keeps the layout manager and item decoration from being added twice.
     */
    private var mapListAdapter: CommonSelectionAdapter<MapListData>? = null
    private var taskListAdapter: CommonSelectionAdapter<TaskListData>? = null
    private var startPointAdapter: CommonSelectionAdapter<MapFunctionData>? = null

    /**
     * Null means no start point. Both the Next button and doSaveAppointmentTask check it.
     */
    var startPoint: MapFunctionData? = null

    /**
     * Falls back to empty strings when the extras or keys are missing. robotId has to be set
     * before requestMapList runs in onReady, because every request sends it.
     */
    override fun onArgumentsParsed(extras: Bundle?) {
        robotId = extras?.getString("EXT_KEY_RID", "") ?: ""
        robotName = extras?.getString("EXT_KEY_ROBOT_NAME", "").orEmpty()
    }

    /**
     * Connects mapViewModel's loading and error streams to this screen's loading dialog and
     * toasts; errors appear only when shouldShowError allows. It then requests the map list and
     * builds the time list.
     */
    override fun onReady() {
        lifecycle.addObserver(mapViewModel)
        mapViewModel.loadingChange.showLoading.observe(this) { state ->
            showLoading(state.tip, state.cancelable)
        }
        mapViewModel.loadingChange.hideLoading.observe(this) {
            dismissLoading()
        }
        mapViewModel.errorLiveData.observe(this) { error ->
            if (shouldShowError()) {
                toast(error.error)
            }
        }
        requestMapList()
        initTimeSection()
    }

    override fun initViews() {
        updateRobotName()

        // Posted so the title has been laid out and its height is known when the slide-in starts.
        viewBinding.tvRobotAddAppointmentRobotNameTitle.post {
            animateHeaderIn(durationMs = 600L)
        }

        // Going back keeps every choice made on step two. It only swaps the visible panels, hides
        // this button and restores the Next text.
        viewBinding.btnAddAppointmentPrevious.onClick {
            step = 1
            setPreviousButtonVisible(false)
            setPeriodRootVisible(false)
            setMapTaskRootVisible(true)
            viewBinding.btnAddAppointmentNext.text = getString(R.string.next)
        }
        // On step one, the same task and start point checks as in doSaveAppointmentTask run first,
        // so step two is reached only with both chosen. On step two the button saves.
        viewBinding.btnAddAppointmentNext.onClick {
            if (step == 2) {
                doSaveAppointmentTask()
            } else {
                if (TextUtils.isEmpty(taskName)) {
                    toast(getString(R.string.please_select_task))
                } else if (startPoint == null) {
                    toast(getString(R.string.please_select_start_point))
                } else {
                    step = 2
                    setPreviousButtonVisible(true)
                    setPeriodRootVisible(true)
                    setMapTaskRootVisible(false)
                    viewBinding.btnAddAppointmentNext.text = getString(R.string.save)
                }
            }
        }

        // The defaults are checked before any listener is attached, so no listener fires for them.
        // modeFlag therefore keeps its initial 1, with bits 2, 4, 8 and 16 all clear, matching
        // these defaults.
        viewBinding.rgAddAppointmentPreviewAppointmentPeriodRoot.check(R.id.rb_add_appointment_preview_period_once)
        viewBinding.rgAddAppointmentPreviewAppointmentCleanSystemRoot.check(R.id.rb_add_appointment_preview_clean_system_close)
        viewBinding.rgAddAppointmentPreviewAppointmentPushDustRoot.check(R.id.rb_add_appointment_preview_dust_type_dry)
        viewBinding.rgAddAppointmentPreviewAppointmentPushModeRoot.check(R.id.rb_add_appointment_preview_push_mode_strong)

        // Changing the period resets the bound to now, or to 08:00 for everyday. Through
        // appendPlaceholder, it also drops every start time picked so far.
        viewBinding.rgAddAppointmentPreviewAppointmentPeriodRoot.setOnCheckedChangeListener { _, checkedId ->
            resetTimeToNow()
            repeatMode = when (checkedId) {
                R.id.rb_add_appointment_preview_period_once -> 0
                R.id.rb_add_appointment_preview_period_everyday -> {
                    resetTimeDefault()
                    1
                }
                else -> 0
            }
            timeAdapter?.appendPlaceholder()
        }

        // Only bit 2 changes. For example, modeFlag 1 becomes 3 when the system is switched on and
        // returns to 1 when it is switched off.
        viewBinding.rgAddAppointmentPreviewAppointmentCleanSystemRoot.setOnCheckedChangeListener { _, checkedId ->
            setModeFlag(
                when (checkedId) {
                    R.id.rb_add_appointment_preview_clean_system_open -> addFlag(
                        modeFlag,
                        2
                    )
                    R.id.rb_add_appointment_preview_clean_system_close -> clearFlag(
                        modeFlag,
                        2
                    )
                    else -> clearFlag(modeFlag, 2)
                }
            )
        }

        // Wet and wash are exclusive, so each case leaves at most one of bits 4 and 8 set.
        // Starting from 3: wet gives 7, then wash clears 4 and sets 8 to give 11, and dry gives 3.
        viewBinding.rgAddAppointmentPreviewAppointmentPushDustRoot.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_add_appointment_preview_dust_type_wet -> {
                    setModeFlag(addFlag(modeFlag, 4))
                    setModeFlag(clearFlag(modeFlag, 8))
                }
                R.id.rb_add_appointment_preview_dust_type_dry -> {
                    setModeFlag(clearFlag(modeFlag, 4))
                    setModeFlag(clearFlag(modeFlag, 8))
                }
                R.id.rb_add_appointment_preview_dust_type_wash -> {
                    setModeFlag(clearFlag(modeFlag, 4))
                    setModeFlag(addFlag(modeFlag, 8))
                }
                else -> {
                    clearFlag(modeFlag, 4)
                    setModeFlag(clearFlag(modeFlag, 8))
                }
            }
        }

        // Strong push clears bit 16 and standard sets it, so 3 becomes 19 for standard.
        viewBinding.rgAddAppointmentPreviewAppointmentPushModeRoot.setOnCheckedChangeListener { _, checkedId ->
            setModeFlag(
                when (checkedId) {
                    R.id.rb_add_appointment_preview_push_mode_strong -> {
                        clearFlag(modeFlag, 16)
                    }
                    R.id.rb_add_appointment_preview_push_mode_standard -> {
                        addFlag(modeFlag, 16)
                    }
                    else -> {
                        clearFlag(modeFlag, 16)
                    }
                }
            )
        }


        // Opens only the explanation dialog; start times are picked by tapping the add entry in
        // the time list.
        viewBinding.tvAddAppointmentPreviewExecuteTime.onClick {
            showExplainDialog()
        }
    }

    override fun getTitleRes(): Int = R.string.add_appointment

    /**
     * Each refresh method hides its own progress bar before filling its list, so a spinner stops
     * even when the result is null.
     */
    override fun initData() {
        mapViewModel.mapListLiveData.observe(this) { mapList ->
            refreshMapListUI(mapList)
        }
        mapViewModel.mapFunctionListLiveData.observe(this) { functions ->
            refreshMapFunctions(functions)
        }
        mapViewModel.taskListLiveData.observe(this) { pathList ->
            refreshTaskListUI(pathList)
        }
        mapViewModel.startPointListLiveData.observe(this) { mapFunctionList ->
            refreshStartPointListUI(mapFunctionList)
        }
        mapViewModel.taskPathDetailLiveData.observe(this) { taskPathDetail ->
            showTaskPath(taskPathDetail)
        }

        // A null or false value is ignored. On success, REFRESH_APPOINTMENT_LIST is posted on the
        // default EventBus for its subscribers before the screen finishes.
        viewModel.addAppointmentLiveData.observe(this) { success ->
            if (success == true) {
                toast(getString(R.string.add_success))
                EventBus.getDefault().post(AppEvent(AppEventID.REFRESH_APPOINTMENT_LIST, ""))
                finish()
            }
        }
    }

    private fun refreshMapListUI(mapList: List<MapListData>?) {
        viewBinding.pbAddAppointmentMapProgress.makeGone()
        initMapListAdapter()
        // With no map list, no task or start point request will follow, so those spinners are
        // stopped here as well.
        if (mapList == null) {
            mapListAdapter?.setList(null)
            viewBinding.pbAddAppointmentTaskProgress.makeGone()
            viewBinding.pbAddAppointmentStartPointProgress.makeGone()
        } else {

            // The view model receives the current mapName and two callbacks: the first gets a map
            // to apply, the second gets the selection rows.
            mapViewModel.getMapListSelectionData(
                mapList,
                mapName,
                { mapSelected -> applyMapSelection(mapSelected) },
                { selectionData ->
                if (selectionData.isNotEmpty()) {
                    mapListAdapter?.setList(selectionData)
                    // With no map chosen yet, the first row is selected and applied. That sets
                    // mapName and fires the task, start point and function requests.
                    if (mapName.isEmpty()) {
                        mapListAdapter?.selectItem(0)
                        mapName = selectionData[0].data.mapName
                        applyMapSelection(selectionData[0].data)
                        taskName = ""
                    }
                    viewBinding.rvAddAppointmentMapList.makeVisible()
                } else {
                    // An empty map list leaves nothing to choose, so the task and start point are
                    // cleared.
                    pointName = ""
                    taskName = ""
                    startPoint = null
                    viewBinding.pbAddAppointmentTaskProgress.makeGone()
                    viewBinding.pbAddAppointmentStartPointProgress.makeGone()
                }
                viewBinding.rvAddAppointmentMapList.scrollToPosition(0)
            })
        }
    }

    /**
     * Null clears the points drawn for the previous map instead of leaving them over the new
     * image.
     */
    private fun refreshMapFunctions(functionList: List<MapFunctionData>?) {
        if (functionList != null) {
            viewBinding.ymlRobotAddAppointmentMapView.showFunctionPoints(functionList)
        } else {
            viewBinding.ymlRobotAddAppointmentMapView.clearCustomPoints()
        }
    }

    /**
     * applyMapSelection calls this with null to empty the list while the new map's tasks load.
     * Otherwise the view model marks the row matching taskName and taskType and may call back with
     * a task to apply; an empty result clears the task and its route.
     */
    private fun refreshTaskListUI(pathList: List<TaskListData>?) {
        viewBinding.pbAddAppointmentTaskProgress.makeGone()
        initTaskListAdapter()
        if (pathList == null) {
            taskListAdapter?.setList(null)
        } else {
            mapViewModel.getMapTaskPathListSelectionData(pathList, taskName, taskType, { taskSelected ->
                applyTask(taskSelected)
            }, { selectionData ->
                if (selectionData.isNotEmpty()) {
                    taskListAdapter?.setList(selectionData)

                } else {
                    applyTask(null)
                }
                viewBinding.rvAddAppointmentTaskList.scrollToPosition(0)
            })
        }
    }

    /**
     * Same pattern as refreshTaskListUI, keyed by pointName. An empty result clears startPoint and
     * the robot marker.
     */
    private fun refreshStartPointListUI(mapFunctionList: List<MapFunctionData>?) {
        viewBinding.pbAddAppointmentStartPointProgress.makeGone()
        initStartPointAdapter()
        if (mapFunctionList == null) {
            startPointAdapter?.setList(null)
        } else {
            mapViewModel.getMapStartPointSelectionData(mapFunctionList, pointName, { startPointSelected ->
                applyStartPoint(startPointSelected)
            }, { selectionData ->
                if (selectionData.isNotEmpty()) {
                    startPointAdapter?.setList(selectionData)

                } else {
                    applyStartPoint(null)
                }
                viewBinding.rvAddAppointmentStartPointList.scrollToPosition(0)
            })
        }
    }

    override fun createViewBinding(): RobotActivityAddAppointmentBinding {
        return RobotActivityAddAppointmentBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotAppointmentViewModel = ViewModelProvider(this)[RobotAppointmentViewModel::class.java]


    /**
     * Bitwise OR. For example, addFlag(1, 2) gives 3, and adding a bit that is already set leaves
     * the value unchanged.
     */
    private fun addFlag(source: Int, target: Int): Int {
        return source or target
    }

    /**
     * AND with the inverted bit. For example, clearFlag(11, 8) gives 3, and clearing an unset bit
     * changes nothing.
     */
    private fun clearFlag(source: Int, target: Int): Int {
        return source and target.inv()
    }

    /**
     * Removes the points and the bitmap so the old map is not shown while the new one loads.
     */
    private fun clearMapView() {
        viewBinding.ymlRobotAddAppointmentMapView.clearCustomPoints()
        viewBinding.ymlRobotAddAppointmentMapView.mapView.setImageBitmap(null)
    }

    /**
     * Tapping toggles the row, and only a newly selected map is applied. Deselecting a map
     * therefore leaves mapName and the loaded lists as they were.
     */
    private fun initMapListAdapter() {
        if (mapListAdapter == null) {
            mapListAdapter = CommonSelectionAdapter<MapListData>(isMultiSelect = false).apply {
                setOnItemClickListener { adapter, _, position ->
                    toggleItemSelection(position)
                    // adapter.data is not typed in this listener, so it is cast back to the rows
                    // this adapter was built with.
                    val item = (adapter.data as MutableList<SelectionItemData<MapListData>>)[position]
                    if (item.selected) {
                        applyMapSelection(item.data)
                    }
                }
            }
            viewBinding.rvAddAppointmentMapList.apply {
                adapter = mapListAdapter
                layoutManager = LinearLayoutManager(this@RobotAddAppointmentActivity)
                addItemDecoration(RVItemDecoration(this@RobotAddAppointmentActivity))
            }
        }
    }

    /**
     * Unlike the map list, deselecting a task clears it through applyTask(null), which also
     * removes the drawn route.
     */
    private fun initTaskListAdapter() {
        if (taskListAdapter == null) {
            taskListAdapter = CommonSelectionAdapter<TaskListData>(isMultiSelect = false).apply {
                setOnItemClickListener { adapter, _, position ->
                    toggleItemSelection(position)
                    val item = (adapter.data as MutableList<SelectionItemData<TaskListData>>)[position]
                    if (item.selected) {
                        applyTask(item.data)
                    } else {
                        applyTask(null)
                    }
                }
            }
            viewBinding.rvAddAppointmentTaskList.apply {
                adapter = taskListAdapter
                layoutManager = LinearLayoutManager(this@RobotAddAppointmentActivity)
                addItemDecoration(RVItemDecoration(this@RobotAddAppointmentActivity))
            }
        }
    }

    /**
     * Deselecting clears startPoint and the robot marker. Selecting moves the marker to the
     * point's grid position and angle.
     */
    private fun initStartPointAdapter() {
        if (startPointAdapter == null) {
            startPointAdapter = CommonSelectionAdapter<MapFunctionData>(isMultiSelect = false).apply {
                setOnItemClickListener { adapter, _, position ->
                    toggleItemSelection(position)
                    val item = (adapter.data as MutableList<SelectionItemData<MapFunctionData>>)[position]
                    if (item.selected) {
                        applyStartPoint(item.data)
                    } else {
                        applyStartPoint(null)
                    }
                }
            }
            viewBinding.rvAddAppointmentStartPointList.apply {
                adapter = startPointAdapter
                layoutManager = LinearLayoutManager(this@RobotAddAppointmentActivity)
                addItemDecoration(RVItemDecoration(this@RobotAddAppointmentActivity))
            }
        }
    }

    /**
     * Loads the map at original size with a progress overlay. The caller builds the cache key from
     * the robot id, map name and fileTime, so a new fileTime gives a new signature and bypasses
     * the cached RESOURCE entry. Progress is scaled by 0.98, so the overlay shows 49 at 50% and 98
     * at 100%, until onResourceReady sets 100 and hides it.
     */
    private fun loadMapImage(mapUrl: String, cacheKey: String) {
        clearMapView()
        ProgressGlide.getRequestManagerForView(viewBinding.ymlRobotAddAppointmentMapView.mapView)
            .asBitmap()
            .loadWithProgress(mapUrl, object : UiProgressListener {
                override fun onUiProgress(progress: Long, total: Long, percent: Int, done: Boolean) {
                    logInfo("地图加载进度:$percent", "progress")
                    viewBinding.ymlRobotAddAppointmentMapView.mapLoadingView.makeVisible()
                    viewBinding.ymlRobotAddAppointmentMapView.mapLoadingView.curPercent = percent * 0.98f
                }

                override fun onUiError(e: Throwable) {
                }

            })
            .addListener(object : RequestListener<Bitmap> {
                // Returning false lets Glide go on to set the bitmap into the map view.
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (viewBinding.ymlRobotAddAppointmentMapView.mapLoadingView.isShown) {
                        viewBinding.ymlRobotAddAppointmentMapView.mapLoadingView.curPercent = 100f
                        viewBinding.ymlRobotAddAppointmentMapView.mapLoadingView.makeGone()
                    }
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey(cacheKey))
            .override(Target.SIZE_ORIGINAL)
            .apply(RequestOptions.bitmapTransform(InSampleTransformation()))
            .into(viewBinding.ymlRobotAddAppointmentMapView.mapView)
    }

    /**
     * The result arrives through mapListLiveData and is handled by refreshMapListUI.
     */
    private fun requestMapList() {
        mapViewModel.getRobotMapList(robotId,true)
    }

    /**
     * The result arrives through mapFunctionListLiveData and is drawn by refreshMapFunctions.
     */
    private fun requestMapTasks() {
        mapViewModel.getRobotMapFunctionList(robotId, mapName, "0")
    }

    /**
     * The result arrives through taskListLiveData and fills the task list.
     */
    private fun requestTaskPaths() {
        mapViewModel.getRobotTaskList(robotId, mapName)
    }

    /**
     * The result arrives through startPointListLiveData and fills the start point list.
     */
    private fun requestStartPoints() {
        mapViewModel.getRobotMapStartPointList(robotId, mapName)
    }

    /**
     * Uses the current taskName and taskType, so it must run after they are set. The result is
     * drawn by showTaskPath.
     */
    private fun requestTaskPathDetail() {
        mapViewModel.getRobotTaskPathDetailData(robotId, mapName, taskName, taskType)
    }

    /**
     * Switching maps invalidates any task and start point, so both are cleared before the labels
     * update. Map info is applied only when present. The new image then loads, the two lists are
     * emptied, and the three requests for the new mapName go out.
     */
    private fun applyMapSelection(item: MapListData) {
        mapName = item.mapName
        taskType = 0
        taskName = ""
        pointName = ""
        startPoint = null

        updateMapLabel()
        updateTaskLabel()
        updateStartPointLabel()
        item.mapInfo?.let { mapInfo ->
            viewBinding.ymlRobotAddAppointmentMapView.setMapInfo(mapInfo)
        }

        loadMapImage(item.mapUrl, robotId + item.mapName + item.fileTime)
        refreshTaskListUI(null)
        refreshStartPointListUI(null)
        // This must come after the two refresh calls above, which hide these bars.
        viewBinding.pbAddAppointmentTaskProgress.makeVisible()
        viewBinding.pbAddAppointmentStartPointProgress.makeVisible()
        requestMapTasks()
        requestTaskPaths()
        requestStartPoints()
    }

    /**
     * Null clears the task, its type and the route. Otherwise the path detail request runs with
     * the new name and type. The label updates in both cases.
     */
    private fun applyTask(item: TaskListData?) {
        if (item == null) {
            this.taskType = 0
            this.taskName = ""
            clearTaskPaths()
        } else {
            this.taskName = item.taskName
            this.taskType = item.taskType
            requestTaskPathDetail()
        }
        updateTaskLabel()
    }

    /**
     * Null clears the name, startPoint and the marker. Otherwise all three follow the chosen item,
     * and the label updates in both cases.
     */
    private fun applyStartPoint(item: MapFunctionData?) {
        if (item == null) {
            this.pointName = ""
            startPoint = null
            clearPointMarker()
        } else {
            startPoint = item
            this.pointName = item.pointName
            viewBinding.ymlRobotAddAppointmentMapView.updateRobotPosition(item.gridX, item.gridY, item.angle)
        }
        updateStartPointLabel()
    }

    /**
     * For a combined task, each combined entry is replaced by its subTaskData and other entries
     * are kept, flattening one level: [A, C(B1, B2), D] becomes [A, B1, B2, D]. Other tasks are
     * drawn as given. The initial capacity is only a hint and grows when sub-tasks add entries.
     */
    private fun showTaskPath(detail: TaskPathDetailData) {
        val paths = ArrayList<TaskDataInfo>(detail.taskData.size)
        if (isCombinedType(detail.taskType)) {
            for (path in detail.taskData) {
                if (isCombinedType(path.taskMode)) {
                    paths.addAll(path.subTaskData)
                } else {
                    paths.add(path)
                }
            }
        } else {
            paths.addAll(detail.taskData)
        }
        viewBinding.ymlRobotAddAppointmentMapView.showTaskRoute(paths)
    }

    private fun clearTaskPaths() {
        viewBinding.ymlRobotAddAppointmentMapView.resetRouteView()
    }

    private fun clearPointMarker() {
        viewBinding.ymlRobotAddAppointmentMapView.clearRobotRealtimeLocation()
    }

    /**
     * Cancelable information dialog with one confirm button and no confirm action.
     */
    private fun showExplainDialog() {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.explain))
            .setContentChain(getString(R.string.appointment_execute_explain_tip))
            .setContentGravityChain(Gravity.START)
            .setCancelableChain(true)
            .setConfirmTextChain(getString(R.string.got_it))
            .showInManager(supportFragmentManager)
    }

    //下面设置添加预约时间
    class MyAdapter :
        BaseQuickAdapter<AppointmentTimeInnerData, BaseViewHolder>(R.layout.robot_adapter_dialog_add_appointment_time) {

        // new times go before the trailing "add" item
        override fun addData(newData: AppointmentTimeInnerData) {
            // Inserting at size - 1 keeps the add entry last: a new 11:00 added to [10:00, add]
            // lands at index 1, giving [10:00, 11:00, add]. On an empty list the index falls back
            // to 0, which is how initTimeAdapter inserts the first row.
            super.addData(if (data.size - 1 < 0) 0 else data.size - 1, newData)
        }

        // resets the list to the single "add" item
        fun appendPlaceholder() {
            // When only one row exists nothing changes. Otherwise every picked time is replaced by
            // a single fresh AppointmentTimeInnerData.
            if (data.size > 1) {
                setList(listOf(AppointmentTimeInnerData()))
            }
        }

        /**
         * Type 0 rows show only the add icon and type 1 rows only the time. The date line is
         * hidden when date is empty, as it is for every everyday time; otherwise it shows the
         * yearless date with a suffix chosen by isNextDay.
         */
        override fun convert(holder: BaseViewHolder, item: AppointmentTimeInnerData) {
            holder.setGone(
                R.id.ff_adapter_add_appointment_start_time_root, item.type == 0
            )
            holder.setGone(
                R.id.iv_adapter_appointment_add_start_time, item.type == 1
            )
            holder.setGone(
                R.id.tv_adapter_appointment_start_time_date, item.date.isEmpty()
            )
            val startTime = "${padTwoDigits(item.hour)}:${padTwoDigits(item.minute)}"
            holder.setText(R.id.tv_adapter_appointment_start_time, startTime)
            holder.setText(
                R.id.tv_adapter_appointment_start_time_date,
                "${item.noYearDate}(${if (item.isNextDay) "明天" else "今天"})"
            )
        }
    }

    /**
     * Builds the time list once. It starts with a single row, a tap on a type 0 row opens the
     * picker, and the delete child view removes the tapped time.
     */
    private fun initTimeAdapter() {
        if (timeAdapter == null) {
            timeAdapter = MyAdapter().apply {
                addChildClickViewIds(R.id.iv_adapter_add_appointment_delete_start_time)
                addData(AppointmentTimeInnerData())
                setOnItemClickListener { _, _, position ->
                    if (getItem(position).type == 0) {
                        showSelectTimeDialog()
                    }
                }
                // After a delete, the bound for the next pick is recomputed. If only one row
                // remains, it resets by repeatMode; otherwise it becomes data[size - 2], the row
                // just before the add entry. For example, deleting 11:00 from [10:00, 11:00, add]
                // leaves 10:00 as the bound.
                setOnItemChildClickListener { _, _, position ->
                    removeAt(position)
                    if (timeAdapter!!.data.size <= 1) {
                        when (repeatMode) {
                            0 -> {
                                resetTimeToNow()
                            }
                            1 -> {
                                resetTimeDefault()
                            }
                        }
                    } else {
                        timeAdapter!!.data[timeAdapter!!.data.size-2].also { item ->
                            date = item.date
                            hour = item.hour
                            minute = item.minute
                            nextDay = item.isNextDay
                        }
                    }
                }
            }
            viewBinding.rvAddAppointmentPreviewStartTimeListView.apply {
                // Four columns, so times wrap into rows of four.
                layoutManager = GridLayoutManager(this@RobotAddAppointmentActivity, 4, RecyclerView.VERTICAL, false)
                adapter = timeAdapter
            }
        }
    }

    /**
     * Formats the shared calendar, not the clock.
     */
    private fun getCurrentDate(): String = sdf.format(calendar.time)

    private fun getCurrentDateNoYear(): String = sdfNY.format(calendar.time)

    /**
     * Moves the shared calendar forward one day and back again, so later calls still see the
     * original day. Month and year ends roll over through Calendar.
     */
    private fun getTomorrowDate(): String {
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val tomorrow = getCurrentDate()
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return tomorrow
    }

    /**
     * Same forward-and-back shift, formatted without the year.
     */
    private fun getTomorrowDateNoYear(): String {
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val tomorrow = getCurrentDateNoYear()
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return tomorrow
    }

    /**
     * Refreshes the calendar and makes the current minute the lower bound for the next one-off
     * time.
     */
    private fun resetTimeToNow() {
        calendar.timeInMillis = System.currentTimeMillis()
        date = getCurrentDate()
        hour = getCurrentHour()
        minute = getCurrentMinute()
        nextDay = false
    }

    /**
     * Starts the everyday bound at 08:00 today, although the first everyday pick is accepted
     * without comparing against it.
     */
    private fun resetTimeDefault() {
        calendar.timeInMillis = System.currentTimeMillis()
        date = getCurrentDate()
        hour = 8
        minute = 0
        nextDay = false
    }

    private fun getCurrentHour(): Int = calendar.get(Calendar.HOUR_OF_DAY)

    private fun getCurrentMinute(): Int = calendar.get(Calendar.MINUTE)

    private fun updateMapLabel() {
        viewBinding.tvAddAppointmentPreviewMapName.text = String.format(getString(R.string.map_colon_f), mapName)
    }

    /**
     * With no task, this shows an empty name, the dash, and the name returned for type 0.
     */
    private fun updateTaskLabel() {
        viewBinding.tvAddAppointmentPreviewTaskName.text =
            String.format(getString(R.string.task_colon_f), taskName + "-" + getTaskTypeName(taskType))
    }

    private fun updateStartPointLabel() {
        viewBinding.tvAddAppointmentPreviewStartPointName.text = String.format(getString(R.string.start_point_colon_f), pointName)
    }

    /**
     * Zero-pads hour and minute and appends zero seconds. For example, hour 8 and minute 5 give
     * 08:05:00, and 14:30 gives 14:30:00. The values are not range-checked.
     */
    fun formatStartTime(item: AppointmentTimeInnerData): String {
        val hour = if (item.hour < 10) {
            "0${item.hour}"
        } else {
            "${item.hour}"
        }
        val minute = if (item.minute < 10) {
            "0${item.minute}"
        } else {
            "${item.minute}"
        }
        return "$hour:$minute:00"
    }

    private fun updateRobotName() {
        viewBinding.tvRobotAddAppointmentRobotNameTitle.text = robotName
    }

    /**
     * Animates the absolute y property from minus three quarters of the title height to 0, with
     * deceleration. A 40 px title starts at -30.
     */
    private fun animateHeaderIn(durationMs: Long) {
        ObjectAnimator.ofFloat(
            viewBinding.tvRobotAddAppointmentRobotNameTitle,
            "y",
            -viewBinding.tvRobotAddAppointmentRobotNameTitle.height * 0.75f,
            0f
        ).apply {
            duration = durationMs
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * Focus moves to the scroll root so the name field drops its focus before the picker opens.
     * The picker starts at the last accepted time.
     */
    private fun showSelectTimeDialog() {
        viewBinding.nsvAddAppointmentPreviewInfoRoot.requestFocus()
        viewBinding.edtAddAppointmentPreviewAppointmentName.clearFocus()

        val timePickerDialog = MyTimePickerDialog()
        timePickerDialog.setHour(hour)
        timePickerDialog.setMinute(minute)
        timePickerDialog.setCancelActionChain {
            timePickerDialog.dismissAllowingStateLoss()
        }
        // In once mode, a pick at or before the bound rolls over to tomorrow and sets nextDay.
        // After that, a pick equal to the bound gets the duplicate toast and an earlier pick gets
        // the range toast, so one-off times span at most today and tomorrow. With a bound of 10:30
        // today, 09:00 is stored for tomorrow; after that, 08:00 is refused and 11:00 is stored
        // for tomorrow.
        timePickerDialog.onConfirm = { selectHour, selectMinute ->
            if (repeatMode == 0) {
                if (selectHour == hour && selectMinute == minute && nextDay) {
                    toast(getString(R.string.existing_the_same_time))
                } else if ((selectHour < hour || selectHour == hour && selectMinute <= minute) && nextDay) {
                    if (nextDay) {
                        toast("不在 ${getTomorrowDate()} ${padTwoDigits(hour)}：${padTwoDigits(minute)} 到 23：59之间")
                    } else {
                        toast(
                            "不在 ${getCurrentDate()} ${padTwoDigits(hour)}：${padTwoDigits(minute)} 到 ${getTomorrowDate()} 23：59之间"
                        )
                    }
                } else {
                    // Defaults to today. nextDay, or a pick that is not after the bound, switches
                    // both date strings to tomorrow.
                    var curDate = getCurrentDate()
                    var curNoYearDate = getCurrentDateNoYear()
                    if (nextDay || (selectHour < hour || selectHour == hour && selectMinute <= minute)) {
                        curDate = getTomorrowDate()
                        curNoYearDate = getTomorrowDateNoYear()
                        nextDay = true
                    } else {
                        nextDay = false
                    }
                    date = curDate
                    hour = selectHour
                    minute = selectMinute

                    // Type 1 marks a real time row, and the adapter inserts it before the add
                    // entry.
                    val item = AppointmentTimeInnerData(curDate, curNoYearDate, hour, minute, 1, nextDay)
                    timeAdapter?.addData(item)

                    timePickerDialog.dismissAllowingStateLoss()
                    // Delayed so the inserted row is laid out before the list scrolls to the end.
                    postDelayRun(100L) {
                        viewBinding.rvAddAppointmentPreviewStartTimeListView.scrollToPosition(timeAdapter!!.data.size - 1)
                    }
                }
            } else if (repeatMode == 1) {
                // Everyday times must be strictly later than the previous one, so after 08:00 a
                // pick of 08:00 or 07:59 is refused. The first time is accepted without a check
                // because only the add entry exists. These rows keep empty date strings.
                if (timeAdapter!!.data.size > 1 && (selectHour < hour || (selectHour == hour && selectMinute <= minute))) {
                    toast("不在 ${padTwoDigits(hour)}：${padTwoDigits(minute)} 到 23：59之间")
                } else {
                    date = getCurrentDate()
                    hour = selectHour
                    minute = selectMinute

                    val item = AppointmentTimeInnerData("", "", hour, minute, 1, false)
                    timeAdapter?.addData(item)

                    timePickerDialog.dismissAllowingStateLoss()
                    // Scrolls only from four rows on, when the four-column grid fills its first
                    // row.
                    if (timeAdapter!!.data.size > 3) {
                        postDelayRun(100L) {
                            viewBinding.rvAddAppointmentPreviewStartTimeListView.scrollToPosition(timeAdapter!!.data.size - 1)
                        }
                    }
                }
            }
        }
        timePickerDialog.showInManager(supportFragmentManager)
    }

    private fun initTimeSection() {
        initTimeAdapter()
    }

    /**
     * Read-only access to the bit set. It starts at 1, and only the radio listeners change it.
     */
    fun getModeFlag(): Int = modeFlag

    /**
     * Every change is logged with its new value.
     */
    private fun setModeFlag(flag: Int) {
        modeFlag = flag
        logInfo("modeFlag: $flag", "RobotAddAppointmentActivity")
    }

    private fun setMapTaskRootVisible(visible: Boolean) {
        viewBinding.clAddAppointmentMapTaskRoot.setVisible(visible)
    }

    private fun setPeriodRootVisible(visible: Boolean) {
        viewBinding.clAddAppointmentPeriodRoot.setVisible(visible)
    }

    private fun setPreviousButtonVisible(visible: Boolean) {
        viewBinding.btnAddAppointmentPrevious.setVisible(visible)
    }

    /**
     * Checks run in order and stop at the first failure: task, start point, trimmed name, execute
     * count, and at least one start time. The count must parse as a positive Int, so blank, 0, -3,
     * non-numbers and values too large for Int are all refused.
     */
    private fun doSaveAppointmentTask() {
        if (TextUtils.isEmpty(taskName)) {
            toast(getString(R.string.please_select_task))
            return
        }
        if (startPoint == null) {
            toast(getString(R.string.please_select_start_point))
            return
        }
        val name = viewBinding.edtAddAppointmentPreviewAppointmentName.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.please_input_task_name))
            return
        }
        val repeatCount = viewBinding.edtAddAppointmentPreviewAppointmentExecuteCount.text.toString().trim()
        if (TextUtils.isEmpty(repeatCount) || (repeatCount.toIntOrNull() ?: 0) <= 0) {
            toast(getString(R.string.please_input_valid_exe_count_tip))
            return
        }
        // size includes the add entry, so 1 means no start time has been picked.
        val pathCount = timeAdapter!!.data.size
        if (pathCount <= 1) {
            toast(getString(R.string.less_than_add_one_start_time_tip))
            return
        }
        val data = timeAdapter!!.data
        // The save continues only when the first time has not expired.
        checkExpiredStartTime {
            saveAppointmentIfOnline(name, repeatCount, data)
        }
    }

    /**
     * With only the add entry, nothing runs, not even doFun. The first row's date and zero-padded
     * time are joined in the yyyy-MM-dd HH:mm form; hour 9 and minute 5 become 09:05 after the
     * date.
     */
    private fun checkExpiredStartTime(doFun: () -> Unit = {}) {
        val pathCount = timeAdapter!!.data.size
        if (pathCount > 1) {
            timeAdapter?.let {
                val item = it.data.first()
                val startTime = "${item.date} ${padTwoDigits(item.hour)}:${padTwoDigits(item.minute)}"
                // Only the first time is checked; the list is kept in ascending order. When
                // isExpiredDateString accepts it, the dialog is shown and nothing is saved. Saving
                // happens only in the other branch.
                if (isExpiredDateString(startTime, "yyyy-MM-dd HH:mm")) {
                    showFirstSelectDateExpiredDialog(startTime)
                } else {
                    doFun()
                }
            }
        }
    }

    /**
     * Confirm removes only the first time, and the save is not retried, so the user presses save
     * again and the new first time is checked. Tapping outside does not close the dialog.
     */
    private fun showFirstSelectDateExpiredDialog(startTime: String) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.clear_expired_date_tip_f), startTime))
            .setCanceledOnTouchOutsideChain(false)
            .setContentGravityChain(Gravity.CENTER)
            .setCancelTextChain(getString(R.string.notclear))
            .setConfirmTextChain(getString(R.string.clear))
            .setConfirmActionChain {
                clearTimeSelection()
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * Reads the static robot snapshot in RobotManager. A missing snapshot and an offline robot get
     * the same toast, and no request is sent.
     */
    private fun saveAppointmentIfOnline(name: String, repeatCount: String, data: List<AppointmentTimeInnerData>) {
        val robot = RobotManager.robotInfoStatic
        if (robot == null) {
            toast("当前机器不在线!")
        } else {
            if (robot.online) {
                realSaveAppointmentTask(name, repeatCount, data)
            } else {
                toast("当前机器不在线!")
            }
        }
    }

    /**
     * Runs the request through appLaunch with only its block. The four-argument call inside
     * resolves to a different function than this three-argument one, so it is not a recursive
     * call.
     */
    private fun realSaveAppointmentTask(name: String, repeatCount: String, data: List<AppointmentTimeInnerData>) {
        appLaunchWithCallbacks(
            block = {
                // the last item is the "add" entry, not a start time; the request drops it
                realSaveAppointmentTask(data, this@RobotAddAppointmentActivity, name, repeatCount)
            }
        )
    }


    /**
     * Removes the row at index 0. The bound held in hour, minute, date and nextDay is left
     * unchanged.
     */
    private fun clearTimeSelection() {
        timeAdapter?.let {
            it.removeAt(0)
        }
    }

}
