/*
 * Loads a robot's maps, map points, task paths and upload requests through the repository and
 * publishes each result in its own lazily created LiveData, which views observe. Each fetch runs
 * in launchWithLoading: on success the repository's value is written, and on failure the stack
 * trace is printed and, for list fetches, an empty list is written. The selection helpers run
 * synchronously. They turn a list into SelectionItemData entries by matching a given name, and
 * report the result and the matching item through callbacks.
 */
package com.syvovo.and.rcm.robot.manager.model

import android.text.TextUtils
import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.repository.RobotMapRepository
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launchWithLoading
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.MapListData
import com.telvono.and.datamodel.SelectionItemData
import com.telvono.and.datamodel.TaskListData
import com.telvono.and.datamodel.TaskPathDetailData

open class RobotMapViewModel : AppViewModel<RobotMapRepository>() {

    //获取机器人地图列表
    val mapListLiveData: NonNullLiveData<List<MapListData>> by lazy {
        NonNullLiveData()
    }

    //任务点列表
    val taskListLiveData: NonNullLiveData<List<TaskListData>> by lazy {
        NonNullLiveData()
    }

    //地图-起始列表
    val startPointListLiveData: NonNullLiveData<List<MapFunctionData>> by lazy {
        NonNullLiveData()
    }

    //任务点轨迹详情
    val taskPathDetailLiveData: NonNullLiveData<TaskPathDetailData> by lazy {
        NonNullLiveData()
    }

    //地图功能列表
    val mapFunctionListLiveData: NonNullLiveData<List<MapFunctionData>> by lazy {
        NonNullLiveData()
    }

    //请求上传最新地图
    val requestUploadLatestMapLiveData: NonNullLiveData<Boolean> by lazy {
        NonNullLiveData()
    }

    /**
     * Every map whose mapName equals selectedMapName is marked selected, and onSelectedAction
     * fires once per match during the loop, before action receives the full list. If list is null,
     * action gets an empty list.
     */
    fun getMapListSelectionData(
        list: List<MapListData>?,
        selectedMapName: String = "",
        onSelectedAction: (MapListData) -> Unit = {},
        action: (List<SelectionItemData<MapListData>>) -> Unit
    ) {
        val selectedData = ArrayList<SelectionItemData<MapListData>>()

        list?.forEach {
            val selected = TextUtils.equals(selectedMapName, it.mapName)
            selectedData.add(SelectionItemData(selected, it.mapName, it))

            if (selected) {
                onSelectedAction(it)
            }
        }

        action.invoke(selectedData)
    }

    /**
     * Matches on pointName. Unlike the map helper, selectedData is called before the item is
     * added, but it is still called for every match and before action runs.
     */
    fun getMapStartPointSelectionData(
        list: List<MapFunctionData>?,
        defSelectionName: String = "",
        selectedData: (MapFunctionData) -> Unit = {},
        action: (List<SelectionItemData<MapFunctionData>>) -> Unit
    ) {
        val result = ArrayList<SelectionItemData<MapFunctionData>>()
        list?.forEach {
            val selected = TextUtils.equals(defSelectionName, it.pointName)
            if (selected) {
                selectedData(it)
            }
            result.add(SelectionItemData(selected, it.pointName, it))
        }

        action(result)
    }

    /**
     * An item is selected only when both its taskName and its taskType match. Its label is the
     * name, a dash, then the localized type name, e.g. task "A" of type 1 gives "A-" plus the name
     * for type 1.
     */
    fun getMapTaskPathListSelectionData(
        list: List<TaskListData>?,
        defSelectionName: String = "",
        taskType: Int = 0,
        onSelectedAction: (TaskListData) -> Unit = {},
        action: (List<SelectionItemData<TaskListData>>) -> Unit
    ) {
        var seletedData: TaskListData? = null
        val result = ArrayList<SelectionItemData<TaskListData>>()
        list?.forEach {
            val selected =
                TextUtils.equals(defSelectionName, it.taskName) && taskType == it.taskType
            result.add(
                SelectionItemData(
                    selected, it.taskName.plus("-")
                        .plus(getAppContext().getTaskTypeName(it.taskType)), it
                )
            )

            // Only the last matching item is kept, so onSelectedAction runs at most once, and only
            // after action has received the list.
            if (selected) {
                seletedData = it
            }
        }
        action(result)

        if (seletedData != null) {
            // The !! is needed because seletedData is a var captured by the forEach lambda, so the
            // null check cannot smart-cast it.
            onSelectedAction(seletedData!!)
        }
    }

    fun getRobotMapFunctionList(rid: String, mapName: String, types: String = "") {
        launchWithLoading {
            // The types string is passed through unchanged. On failure, observers get an empty
            // list rather than keeping the old one.
            mapFunctionListLiveData.value = repository.getMapFunctionList(rid, mapName, types)
        }.onError {
            it.printStackTrace()
            mapFunctionListLiveData.value = emptyList()
        }.launch()
    }

    //获取机器人地图列表
    fun getRobotMapList(rid: String, showLoading: Boolean = false) {
        // Loading UI is off unless the caller asks for it. When shown, it uses the
        // R.string.loading message.
        launchWithLoading(showLoading = showLoading, loadingMsg = getStringFromTop(R.string.loading), block = {
            mapListLiveData.value = repository.getRobotMapList(rid)
        }).onError {
            it.printStackTrace()
            mapListLiveData.value = emptyList()
        }.launch()
    }

    //获取机器人地图上所有的起始点
    fun getRobotMapStartPointList(rid: String, mapName: String) {
        launchWithLoading(block = {
            startPointListLiveData.value = repository.getMapFunctionList(rid, mapName, "3")
        }).onError {
            it.printStackTrace()
            startPointListLiveData.value = emptyList()
        }.launch()
    }

    /**
     * 获取任务点
     */
    fun getRobotTaskList(rid: String, mapName: String) {
        launchWithLoading(block = {
            taskListLiveData.value = repository.getRobotTaskList(rid, mapName)
        }).onError {
            it.printStackTrace()
            taskListLiveData.value = emptyList()
        }.launch()
    }

    /**
     * 获取任务点轨迹详情
     */
    fun getRobotTaskPathDetailData(rid: String, mapName: String, taskName: String, taskType: Int) {
        launchWithLoading(block = {
            taskPathDetailLiveData.value =
                repository.getRobotTaskPathDetailData(rid, mapName, taskName, taskType)
        }).onError {
            // No fallback value is written here, so observers keep whatever detail was last
            // published.
            it.printStackTrace()
        }.launch()
    }

    fun requestUploadLatestMap(rid: String) {
        launchWithLoading(
            showLoading = true,
            loadingMsg = getStringFromTop(R.string.pls_waiting),
            block = {
                this@RobotMapViewModel.requestUploadLatestMapLiveData.value =
                    repository.requestUploadLatestMap(rid)
            }
        ).onError {
            // A failure is only logged. Nothing is posted to requestUploadLatestMapLiveData, so
            // observers see no false on error.
            it.printStackTrace()
        }.launch()
    }
}
