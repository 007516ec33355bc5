/*
 * Popup that offers three single-choice lists (maps, tasks and start points) and reports each
 * choice, or its removal, through a callback the caller supplies. Each constructor inflates the
 * shared layout, onViewCreated binds the lists and the clear and close controls, and each setup
 * method creates and attaches one adapter the first time data arrives. The data setters mark items
 * that match the defaults as selected and fire the matching callback right then. For that reason,
 * setDefaults and the listener setters must be called before the data setters to affect that load;
 * defaults or listeners set later do not touch rows already loaded.
 */
package com.syvovo.and.rcm.robot.manager.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvovo.and.common.lib.adapter.TextSelectionAdapter
import com.syvovo.and.rcm.robot.manager.R
import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.widgets.RVItemDecoration
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.MapListData
import com.telvono.and.datamodel.SelectionItemData
import com.telvono.and.datamodel.TaskListData
import razerdp.basepopup.BasePopupWindow
import java.util.ArrayList

class SelectMapTaskPopWindow : BasePopupWindow {
    private var taskListView: RecyclerView? = null
    private var mapListView: RecyclerView? = null
    private var startPointListView: RecyclerView? = null


    /**
     * Each callback receives the chosen item, or null when the choice is deselected or cleared;
     * when no callback is set, the event is simply dropped.
     */
    private var onMapSelected: ((MapListData?) -> Unit)? = null
    private var onTaskSelected: ((TaskListData?) -> Unit)? = null
    private var onMapFunctionSelected: ((MapFunctionData?) -> Unit)? = null

    private var mapAdapter: TextSelectionAdapter<MapListData>? = null
    private var taskAdapter: TextSelectionAdapter<TaskListData>? = null
    private var startPointAdapter: TextSelectionAdapter<MapFunctionData>? = null

    private var mapList: List<MapListData>? = null
    private var taskList: List<TaskListData>? = null
    private var startPointList: List<MapFunctionData>? = null

    private var clearInfoView: TextView? = null
    private var closeView: ImageView? = null

    private var defaultMapName: String = ""
    private var defaultTaskName: String = ""
    /**
     * Matched together with defaultTaskName, so a task is preselected only when both its name and
     * its type agree; -1 stays in place until setDefaults replaces it.
     */
    private var defaultTaskType = -1

    private var defaultStartPoint: String = ""

    constructor(context: Context) : super(context) {
        // All three constructors inflate the same layout, so the lists behave alike whichever host
        // the popup is tied to.
        setContentView(createPopupById(R.layout.robot_pop_select_map_task))
    }

    constructor(dialog: Dialog) : super(dialog) {
        setContentView(createPopupById(R.layout.robot_pop_select_map_task))
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(createPopupById(R.layout.robot_pop_select_map_task))
    }

    override fun onViewCreated(contentView: View) {
        clearInfoView = contentView.findViewById(R.id.tv_pop_select_map_task_clear_info)
        closeView = contentView.findViewById(R.id.iv_pop_select_map_task_close)
        mapListView = contentView.findViewById(R.id.rv_pop_robot_select_map_list)
        taskListView = contentView.findViewById(R.id.rv_pop_robot_select_task_list)
        startPointListView = contentView.findViewById(R.id.rv_pop_robot_select_start_point_list)
        // Clearing leaves the popup open; within this class only the close icon dismisses it.
        clearInfoView?.onClick {
            clearSelections()
        }
        closeView?.onClick {
            dismiss()
        }
    }

    /**
     * Resets the selection state of every created adapter and then tells each listener null, so a
     * caller tracking choices sees all three cleared, even for lists that had nothing selected.
     */
    private fun clearSelections() {
        mapAdapter?.clearAllSelected()
        taskAdapter?.clearAllSelected()
        startPointAdapter?.clearAllSelected()
        onMapSelected?.invoke(null)
        onTaskSelected?.invoke(null)
        onMapFunctionSelected?.invoke(null)
    }

    private fun setupPointAdapter() {
        // The adapter is created and attached only once. Attaching needs the list view found in
        // onViewCreated, so the first data call must come after the views exist; otherwise the
        // adapter is created but never shown.
        if (startPointAdapter == null) {
            val pointAdapter = TextSelectionAdapter<MapFunctionData>(allowDeselect = true)
            startPointAdapter = pointAdapter
            // a clicked item that ends up unselected clears the choice
            pointAdapter.setOnItemClickListener { _, _, position ->
                val data = pointAdapter.data[position]
                if (data.selected) {
                    // data.data is the wrapped MapFunctionData that was given to SelectionItemData
                    // when the rows were built.
                    onMapFunctionSelected?.invoke(data.data)
                } else {
                    onMapFunctionSelected?.invoke(null)
                }
            }
            startPointListView?.run {
                adapter = startPointAdapter
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(RVItemDecoration(context))
            }
        }
    }

    /**
     * Replaces the point list. Null empties the adapter, while a list rebuilds every row and
     * selects each point whose name equals defaultStartPoint.
     */
    fun setPointData(startPointList: List<MapFunctionData>?) {
        this.startPointList = startPointList
        setupPointAdapter()
        val points = this.startPointList
        if (points != null) {
            val items = ArrayList<SelectionItemData<MapFunctionData>>(points.size)
            points.forEach { data ->
                var selected = false
                if (defaultStartPoint == data.pointName) {
                    selected = true
                }
                items.add(SelectionItemData(selected, data.pointName, data))
                // The callback fires once per matching point, so with two points of the same name
                // both rows are selected and the listener sees the later one last.
                if (selected) {
                    onMapFunctionSelected?.invoke(data)
                }
            }
            startPointAdapter?.setList(items)
        } else {
            // Null input empties the list but fires no callback, so a previous point choice the
            // caller holds is not reset.
            startPointAdapter?.setList(null)
        }
    }

    private fun setupTaskAdapter() {
        if (taskAdapter == null) {
            val listAdapter = TextSelectionAdapter<TaskListData>(allowDeselect = true)
            taskAdapter = listAdapter
            // a clicked item that ends up unselected clears the choice
            listAdapter.setOnItemClickListener { _, _, position ->
                val data = listAdapter.data[position]
                if (data.selected) {
                    onTaskSelected?.invoke(data.data)
                } else {
                    onTaskSelected?.invoke(null)
                }
            }
            taskListView?.run {
                adapter = taskAdapter

                layoutManager = LinearLayoutManager(context)
                addItemDecoration(RVItemDecoration(context))
            }
        }
    }

    /**
     * Same flow as setPointData but for tasks, and it does not return this for chaining.
     */
    fun setTaskData(taskList: List<TaskListData>?) {
        this.taskList = taskList
        setupTaskAdapter()
        val tasks = this.taskList
        if (tasks != null) {
            val items = ArrayList<SelectionItemData<TaskListData>>(tasks.size)
            tasks.forEach { data ->
                var selected = false
                if (defaultTaskName == data.taskName && defaultTaskType == data.taskType) {
                    selected = true
                }
                items.add(
                    SelectionItemData(
                        selected,
                        "${data.taskName}-${getAppContext().getTaskTypeName(data.taskType)}",
                        data
                    )
                )
                if (selected) {
                    onTaskSelected?.invoke(data)
                }
            }
            taskAdapter?.setList(items)
        } else {
            taskAdapter?.setList(null)
        }
    }

    private fun setupMapAdapter() {
        if (mapAdapter == null) {
            val listAdapter = TextSelectionAdapter<MapListData>(allowDeselect = true)
            mapAdapter = listAdapter
            // a clicked item that ends up unselected clears the choice
            listAdapter.setOnItemClickListener { _, _, position ->
                val data = listAdapter.data[position]
                if (data.selected) {
                    onMapSelected?.invoke(data.data)
                } else {
                    onMapSelected?.invoke(null)
                }
            }
            mapListView?.run {
                adapter = mapAdapter

                layoutManager = LinearLayoutManager(context)
                addItemDecoration(RVItemDecoration(context))
            }
        }
    }


    /**
     * Unlike the task and point setters, this list is non-null, and an empty list skips setList,
     * so rows from an earlier call stay on screen.
     */
    fun setMapData(mapData: List<MapListData>): SelectMapTaskPopWindow {
        this.mapList = mapData
        setupMapAdapter()
        if (mapData.isNotEmpty()) {
            val items = ArrayList<SelectionItemData<MapListData>>(mapData.size)
            mapData.forEach { data ->
                var selected = false
                // Matching is by map name alone; each matching map is selected and reported in
                // list order.
                if (defaultMapName == data.mapName) {
                    selected = true
                }
                items.add(SelectionItemData(selected, data.mapName, data))
                if (selected) {
                    onMapSelected?.invoke(data)
                }
            }
            mapAdapter?.setList(items)
        }
        return this
    }

    /**
     * Loads tasks and points in one call with the same matching and callbacks as setTaskData and
     * setPointData. Both adapters are created before either list is filled, and the method returns
     * this for chaining.
     */
    fun setTaskAndPointData(
        taskList: List<TaskListData>?,
        startPointList: List<MapFunctionData>?
    ): SelectMapTaskPopWindow {
        this.taskList = taskList
        this.startPointList = startPointList

        setupTaskAdapter()
        setupPointAdapter()

        val tasks = this.taskList
        if (tasks != null) {
            val items = ArrayList<SelectionItemData<TaskListData>>(tasks.size)
            tasks.forEach { data ->
                var selected = false
                if (defaultTaskName == data.taskName && defaultTaskType == data.taskType) {
                    selected = true
                }
                items.add(
                    SelectionItemData(
                        selected,
                        "${data.taskName}-${getAppContext().getTaskTypeName(data.taskType)}",
                        data
                    )
                )
                if (selected) {
                    onTaskSelected?.invoke(data)
                }
            }
            taskAdapter?.setList(items)
        } else {
            taskAdapter?.setList(null)
        }

        val points = this.startPointList
        if (points != null) {
            val items = ArrayList<SelectionItemData<MapFunctionData>>(points.size)
            points.forEach { data ->
                var selected = false
                if (defaultStartPoint == data.pointName) {
                    selected = true
                }
                items.add(SelectionItemData(selected, data.pointName, data))
                if (selected) {
                    onMapFunctionSelected?.invoke(data)
                }
            }
            startPointAdapter?.setList(items)
        } else {
            startPointAdapter?.setList(null)
        }
        return this
    }

    /**
     * Replaces any earlier map callback; only the latest one is invoked by clicks, clearing and
     * later data loads.
     */
    fun setOnMapSelectedListener(action: (MapListData?) -> Unit): SelectMapTaskPopWindow {
        this.onMapSelected = action
        return this
    }

    fun setOnMapFunctionSelectedListener(action: (MapFunctionData?) -> Unit): SelectMapTaskPopWindow {
        this.onMapFunctionSelected = action
        return this
    }


    fun setOnTaskSelectedListener(action: (TaskListData?) -> Unit): SelectMapTaskPopWindow {
        this.onTaskSelected = action
        return this
    }


    /**
     * Only stores the names and type; they take effect on the next data setter call, not on rows
     * already shown.
     */
    fun setDefaults(
        defMap: String,
        defTask: String,
        defaultTaskType: Int,
        defStartPoint: String
    ): SelectMapTaskPopWindow {
        this.defaultMapName = defMap
        this.defaultTaskName = defTask
        this.defaultTaskType = defaultTaskType
        this.defaultStartPoint = defStartPoint

        return this
    }
}
