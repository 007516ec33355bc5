/*
 * Screen for one robot: the user picks a map, then optionally a task and a start point on it, and
 * a single map view shows the map bitmap, function points, task route and robot position. The load
 * methods send requests to RobotMapViewModel, and the results come back through the LiveData
 * observers registered in initData. Each refresh method turns a raw list into selection rows
 * through a ViewModel helper, passing the stored selection so an earlier choice can be shown
 * again. The fields mapName, taskName, taskType and pointName hold that selection. Picking a map
 * clears the task and start point, and switching robot clears all four before reloading.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.view.MenuItem
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.syvovo.and.common.lib.adapter.TextSelectionAdapter
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityManagerMapBinding
import com.syvovo.and.rcm.robot.manager.model.RobotMapViewModel
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.hide
import com.telvono.and.baselib.extensions.isCombinedType
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.baselib.extensions.show
import com.telvono.and.baselib.glide.ProgressGlide
import com.telvono.and.baselib.glide.UiProgressListener
import com.telvono.and.baselib.glide.loadWithProgress
import com.telvono.and.baselib.widgets.RVItemDecoration
import com.telvono.and.baselib.widgets.image.InSampleTransformation
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.MapListData
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.TaskDataInfo
import com.telvono.and.datamodel.TaskListData
import com.telvono.and.datamodel.TaskPathDetailData

@Route(path = "/robot/map/manager/activity")
class RobotMapManagerActivity : RobotBaseVMActivity<RobotMapViewModel, RobotActivityManagerMapBinding>() {
    companion object {
        /**
         * Menu item id that is added in initViews and matched in onMenuItemClicked.
         */
        private const val MENU_ID_REFRESH = 1000
    }

    /**
     * Each adapter is created lazily by its init method on the first refresh, so later refreshes
     * reuse it and do not add a second item decoration.
     */
    private var mapAdapter: TextSelectionAdapter<MapListData>? = null
    private var taskAdapter: TextSelectionAdapter<TaskListData>? = null
    private var startPointAdapter: TextSelectionAdapter<MapFunctionData>? = null

    /**
     * Name of the selected map; an empty value makes refreshMapListUI auto-select the first map
     * when a list arrives.
     */
    private var mapName: String = ""
    private var taskName: String = ""
    /**
     * Type of the selected task, sent with taskName when the path is requested; 0 is the value
     * every reset writes.
     */
    private var taskType = 0
    private var pointName: String = ""


    override fun createViewModel(): RobotMapViewModel =
        ViewModelProvider(this).get(RobotMapViewModel::class.java)

    override fun createViewBinding(): RobotActivityManagerMapBinding =
        RobotActivityManagerMapBinding.inflate(layoutInflater)

    override fun onReady() {
        super.onReady()
        // Only the map list is fetched at start; tasks, start points and function points follow
        // once selectMap has set mapName.
        loadMapList()
    }

    /**
     * The selection is cleared before loadMapList so that, when the new list arrives, mapName is
     * empty and the first map is chosen automatically.
     */
    override fun onRobotSelected(robotData: MineRobotData) {
        mapName = ""
        taskName = ""
        taskType = 0
        pointName = ""
        refreshTitle()
        loadMapList()
        // Passing null empties all three lists right away, so rows from the previous robot are not
        // shown while the request is pending.
        refreshMapListUI(null)
        refreshTaskListUI(null)
        refreshStartPointListUI(null)
    }

    override fun onMenuItemClicked(menu: MenuItem, menuItemId: Int, menuItemText: CharSequence) {
        super.onMenuItemClicked(menu, menuItemId, menuItemText)
        when (menuItemId) {
            MENU_ID_REFRESH -> {
                // Only asks the robot to upload its latest map; the list is not reloaded here, and
                // onRefreshStateChanged shows a toast when the ViewModel reports true.
                refreshMapData()
            }
            else -> {}
        }
    }

    override fun initViews() {
        addMenu(
            arrayOf(MenuEntity(
                MENU_ID_REFRESH,
                "",
                R.drawable.ic_refresh
            ))
        )
        refreshTitle()
        animateTitleIn()
        // Set once here so the function point overlay does not show whole names.
        viewBinding.ymlRobotMapManagerMapView.funPointView.showWholeFunctionName = false
    }

    override fun initData() {
        // All observers are bound to this activity's lifecycle, so results that arrive after it is
        // destroyed are not delivered.
        viewModel.mapListLiveData.observe(this) {
            onMapListChanged(it)
        }
        viewModel.mapFunctionListLiveData.observe(this) {
            onFunctionPointsChanged(it)
        }
        viewModel.taskListLiveData.observe(this) {
            onTaskListChanged(it)
        }
        viewModel.startPointListLiveData.observe(this) {
            onStartPointsChanged(it)
        }
        viewModel.requestUploadLatestMapLiveData.observe(this) {
            onRefreshStateChanged(it)
        }
        viewModel.taskPathDetailLiveData.observe(this) {
            onTaskPathChanged(it)
        }
    }

    override fun getTitleRes(): Int = R.string.map_manager

    override fun getLeftIconRes(): Int = R.drawable.ic_map

    private fun onMapListChanged(list: List<MapListData>?) {
        refreshMapListUI(list)
    }

    private fun onFunctionPointsChanged(list: List<MapFunctionData>?) {
        showFunctionPoints(list)
    }

    private fun onTaskListChanged(list: List<TaskListData>?) {
        refreshTaskListUI(list)
    }

    private fun onStartPointsChanged(list: List<MapFunctionData>?) {
        refreshStartPointListUI(list)
    }

    private fun onRefreshStateChanged(result: Boolean) {
        // A false result is ignored, so failures show nothing.
        if (result) {
            toast("已下发刷新地图指令，请稍后再试！")
        }
    }

    private fun onTaskPathChanged(data: TaskPathDetailData) {
        showTaskPaths(data)
    }

    private fun refreshMapListUI(list: List<MapListData>?) {
        // Every call hides the list's progress bar, including calls with null, so selectMap must
        // show the bars again after clearing the lists.
        viewBinding.pbRobotMapManagerMapProgress.hide()
        initMapList()
        if (list == null) {
            // A null list is the clear signal; the ViewModel helper is skipped.
            mapAdapter?.setList(null)
        } else {
            // The helper gets the current mapName so it can mark the matching row;
            // onSelectedAction lets it report that row, which goes through selectMap.
            viewModel.getMapListSelectionData(list, mapName, onSelectedAction = { selection ->
                selectMap(selection)
            }) { mapData ->
                if (mapData.isNotEmpty()) {
                    mapAdapter?.run {
                        resetPositions()
                        setList(mapData)
                    }
                    // No map chosen yet: select the first one
                    if (mapName.isEmpty()) {
                        mapAdapter?.selectPosition(0)
                        mapName = mapData[0].data.mapName
                        // selectMap reads the name again from the row and also clears taskName;
                        // taskName is still set again just below.
                        selectMap(mapData[0].data)
                        taskName = ""
                        resetMapState()
                        resetStartPointState()
                        resetTaskState()
                    }
                    viewBinding.rvRobotMapManagerMapList.show()
                } else {
                    // An empty list clears the task and hides the list, but the map view keeps
                    // whatever it was already showing.
                    taskName = ""
                    resetMapState()
                    resetStartPointState()
                    resetTaskState()
                    viewBinding.rvRobotMapManagerMapList.hide()
                }
                // The list is scrolled back to the top after every refresh, whether or not it has
                // rows.
                viewBinding.rvRobotMapManagerMapList.scrollToPosition(0)
            }
        }
    }

    private fun refreshMapData() {
        viewModel.requestUploadLatestMap(getRobotId())
    }

    private fun refreshTitle() {
        // The robot name comes from the base activity, so calling this again after onRobotSelected
        // shows the new name.
        viewBinding.tvRobotMapManagerRobotTitle.text = getRobotName()
    }

    private fun animateTitleIn() {
        // Posted so it runs after layout, when the height is known; with a height of 40 px the
        // title starts at y = -30 and slides down to 0 over 600 ms, slowing near the end.
        viewBinding.tvRobotMapManagerRobotTitle.post {
            val fromY = -viewBinding.tvRobotMapManagerRobotTitle.height * 0.75f
            val animator =
                ObjectAnimator.ofFloat(viewBinding.tvRobotMapManagerRobotTitle, "y", fromY, 0f).setDuration(600L)
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        }
    }

    private fun initMapList() {
        if (mapAdapter == null) {
            val adapter = TextSelectionAdapter<MapListData>()
            mapAdapter = adapter
            // A tap always reloads the map, even if the tapped row is already the current map.
            adapter.setOnItemClickListener { _, _, position ->
                selectMap(adapter.data[position].data)
            }
            viewBinding.rvRobotMapManagerMapList.setAdapter(mapAdapter)
            viewBinding.rvRobotMapManagerMapList.layoutManager = LinearLayoutManager(this)
            viewBinding.rvRobotMapManagerMapList.addItemDecoration(RVItemDecoration(this))
        }
    }
    private fun initStartPointList() {
        if (startPointAdapter == null) {
            // Single choice, so a second tap on the selected row can unselect it.
            val adapter = TextSelectionAdapter<MapFunctionData>(singleChoice = true)
            startPointAdapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val point = adapter.data[position]
                // The row's selected flag decides the result: a selected row becomes the start
                // point, an unselected one clears it.
                if (point.selected) {
                    selectStartPoint(point.data)
                } else {
                    selectStartPoint(null)
                }
            }
            viewBinding.rvRobotMapManagerStartPointList.setAdapter(startPointAdapter)
            viewBinding.rvRobotMapManagerStartPointList.layoutManager = LinearLayoutManager(this)
            viewBinding.rvRobotMapManagerStartPointList.addItemDecoration(RVItemDecoration(this))
        }
    }

    private fun resetTaskState() {
    }

    private fun resetMapState() {
    }

    private fun resetStartPointState() {
    }

    private fun refreshStartPointListUI(list: List<MapFunctionData>?) {
        viewBinding.pbRobotMapManagerStartPointProgress.hide()
        initStartPointList()
        if (list == null) {
            startPointAdapter?.setList(null)
        } else {
            // pointName lets the helper mark the stored start point; selectedData reports it back
            // through selectStartPoint, which moves the robot marker.
            viewModel.getMapStartPointSelectionData(list, pointName, selectedData = { data ->
                selectStartPoint(data)
            }, action = { mapPointData ->
                if (mapPointData.isNotEmpty()) {
                    startPointAdapter?.run {
                        resetPositions()
                        setList(mapPointData)
                    }
                    viewBinding.rvRobotMapManagerStartPointList.show()
                } else {
                    // With no start points, the stored name and the robot marker are cleared
                    // together.
                    selectStartPoint(null)
                    viewBinding.rvRobotMapManagerStartPointList.hide()
                }
                viewBinding.rvRobotMapManagerStartPointList.scrollToPosition(0)
            })
        }
    }

    private fun loadStartPoints() {
        viewModel.getRobotMapStartPointList(getRobotId(), mapName)
    }

    private fun loadFunctionPoints() {
        // The result arrives through mapFunctionListLiveData and is drawn by showFunctionPoints.
        viewModel.getRobotMapFunctionList(getRobotId(), mapName, "0")
    }

    private fun loadMapList() {
        viewModel.getRobotMapList(getRobotId(), true)
    }

    private fun refreshTaskListUI(list: List<TaskListData>?) {
        viewBinding.pbRobotMapManagerTaskProgress.hide()
        initTaskList()
        if (list == null) {
            taskAdapter?.setList(null)
        } else {
            // taskName and taskType together identify the task the helper should mark, and it
            // reports that task through selectTask, which loads its path.
            viewModel.getMapTaskPathListSelectionData(list, taskName, taskType, onSelectedAction = { data ->
                selectTask(data)
            }, action = { taskData ->
                if (taskData.isNotEmpty()) {
                    taskAdapter?.run {
                        resetPositions()
                        setList(taskData)
                    }
                    viewBinding.rvRobotMapManagerTaskList.show()
                } else {
                    // With no tasks, the stored task is cleared and any route drawn on the map is
                    // removed.
                    selectTask(null)
                    viewBinding.rvRobotMapManagerTaskList.hide()
                }
                viewBinding.rvRobotMapManagerTaskList.scrollToPosition(0)
            })
        }
    }

    private fun loadTasks() {
        viewModel.getRobotTaskList(getRobotId(), mapName)
    }

    private fun initTaskList() {
        if (taskAdapter == null) {
            val adapter = TextSelectionAdapter<TaskListData>(singleChoice = true)
            taskAdapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val task = adapter.data[position]
                // Same toggle rule as the start point list: a selected row loads its route, an
                // unselected one clears it.
                if (task.selected) {
                    selectTask(task.data)
                } else {
                    selectTask(null)
                }
            }
            viewBinding.rvRobotMapManagerTaskList.setAdapter(taskAdapter)
            viewBinding.rvRobotMapManagerTaskList.layoutManager = LinearLayoutManager(this)
            viewBinding.rvRobotMapManagerTaskList.addItemDecoration(RVItemDecoration(this))
        }
    }

    private fun loadTaskPath() {
        // mapName, taskName and taskType must already be set; selectTask sets the last two just
        // before calling this.
        viewModel.getRobotTaskPathDetailData(getRobotId(), mapName, taskName, taskType)
    }

    private fun selectMap(mapData: MapListData) {
        // The old route is removed before the new map loads, so it is never drawn over the wrong
        // map.
        clearMapPath()
        mapName = mapData.mapName
        // A new map resets the task and start point, because those belong to the previous map.
        taskType = 0
        taskName = ""
        pointName = ""
        // Map info is applied only when present; otherwise the view keeps its previous info.
        mapData.mapInfo?.run {
            viewBinding.ymlRobotMapManagerMapView.setMapInfo(this)
        }
        // The cache key joins robot id, map name and file time; for robot "R1", map "floor" and
        // file time 17 it is "R1floor17". A changed file time gives a new key, so a stale cached
        // bitmap is not reused.
        loadMapImage(mapData.mapUrl, "${getRobotId()}${mapData.mapName}${mapData.fileTime}")
        refreshTaskListUI(null)
        refreshStartPointListUI(null)
        // These bars are shown after the two null refreshes above, because those refreshes hide
        // them.
        viewBinding.pbRobotMapManagerTaskProgress.show()
        viewBinding.pbRobotMapManagerStartPointProgress.show()
        // Three independent requests; their results can arrive in any order through separate
        // LiveData.
        loadFunctionPoints()
        loadTasks()
        loadStartPoints()
    }

    private fun selectTask(data: TaskListData?) {
        // Null clears both task fields and the drawn route; the task list rows are left untouched.
        if (data == null) {
            taskType = 0
            taskName = ""
            clearMapPath()
        } else {
            taskName = data.taskName
            taskType = data.taskType
            loadTaskPath()
        }
    }

    private fun selectStartPoint(data: MapFunctionData?) {
        if (data == null) {
            pointName = ""
            clearStartPoint()
        } else {
            pointName = data.pointName
            // The marker is placed from the point's grid coordinates and angle, not from the
            // robot's live position.
            viewBinding.ymlRobotMapManagerMapView.updateRobotPosition(data.gridX, data.gridY, data.angle)
        }
    }

    private fun clearMapView() {
        viewBinding.ymlRobotMapManagerMapView.run {
            clearCustomPoints()
            // The old bitmap is removed before the new load so the previous map is not shown while
            // loading.
            mapView.setImageBitmap(null)
        }
    }

    private fun clearStartPoint() {
        viewBinding.ymlRobotMapManagerMapView.clearRobotRealtimeLocation()
    }

    private fun clearMapPath() {
        viewBinding.ymlRobotMapManagerMapView.resetRouteView()
    }

    private fun loadMapImage(url: String, cacheKey: String) {
        clearMapView()
        // The request manager is tied to the map's ImageView, and loadWithProgress reports
        // download progress through the listener.
        val metaData = ProgressGlide.getRequestManagerForView(viewBinding.ymlRobotMapManagerMapView.mapView).asBitmap()
        metaData.loadWithProgress(url, object : UiProgressListener {
            override fun onUiProgress(
                bytesRead: Long,
                totalBytes: Long,
                percentage: Int,
                done: Boolean
            ) {
                logDebug("地图加载进度:$percentage", "progress")
                viewBinding.ymlRobotMapManagerMapView.mapLoadingView.show()
                // Progress is scaled to at most 98 (50% shows as 49) so the bar reaches 100 only
                // in onResourceReady, once the bitmap is decoded.
                viewBinding.ymlRobotMapManagerMapView.mapLoadingView.curPercent = percentage * 0.98f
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
                // The check skips the update when no progress was shown, for example when the
                // bitmap came from cache.
                if (viewBinding.ymlRobotMapManagerMapView.mapLoadingView.isShown) {
                    viewBinding.ymlRobotMapManagerMapView.mapLoadingView.curPercent = 100f
                    viewBinding.ymlRobotMapManagerMapView.mapLoadingView.hide()
                }
                // Returning false lets Glide go on and set the bitmap into the target view.
                return false
            }

            // Returning false leaves failure handling to Glide; the loading view is not hidden
            // here.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean = false

        })
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey(cacheKey))
            .override(Int.MIN_VALUE)
            .apply(RequestOptions.bitmapTransform(InSampleTransformation()))
            .into(viewBinding.ymlRobotMapManagerMapView.mapView)
    }

    /**
     * A null list clears the custom points from the map view; a non-null one is handed to the view
     * to draw.
     */
    private fun showFunctionPoints(list: List<MapFunctionData>?) {
        if (list == null) {
            viewBinding.ymlRobotMapManagerMapView.clearCustomPoints()
        } else {
            viewBinding.ymlRobotMapManagerMapView.showFunctionPoints(list)
        }
    }

    private fun showTaskPaths(data: TaskPathDetailData) {
        // Capacity is the top-level count; flattening can add more entries, which ArrayList takes
        // by growing.
        val taskList = ArrayList<TaskDataInfo>(data.taskData.size)
        // Combined tasks are flattened into their sub tasks
        if (isCombinedType(data.taskType)) {
            // For a combined task, a combined entry adds its sub tasks in place of itself, while
            // other entries are added as they are; for three entries where the second holds two
            // sub tasks, the route gets four entries.
            data.taskData.forEach {
                if (isCombinedType(it.taskMode)) {
                    taskList.addAll(it.subTaskData)
                } else {
                    taskList.add(it)
                }
            }
        } else {
            taskList.addAll(data.taskData)
        }
        // The view receives a flat list, with no nested sub tasks.
        viewBinding.ymlRobotMapManagerMapView.showTaskRoute(taskList)
    }

}
