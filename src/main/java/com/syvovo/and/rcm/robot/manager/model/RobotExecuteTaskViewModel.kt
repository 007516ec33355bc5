/*
 * Fetches a robot's task execution records, one record's detail and a task path, and publishes
 * each result to its own LiveData. The record calls use the base repository, while the path call
 * uses a separately created map repository. Two list calls share one repository method but fill
 * different LiveData, so an observer can tell a fresh list from an appended page, and both raise
 * one shared error flag.
 */
package com.syvovo.and.rcm.robot.manager.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.repository.RobotExecuteTaskRepository
import com.syvovo.and.rcm.robot.manager.repository.RobotMapRepository
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launchRequest
import com.telvono.and.datamodel.TaskExecuteRecordData
import com.telvono.and.datamodel.TaskExecuteRecordDetailData
import com.telvono.and.datamodel.TaskPathDetailData

class RobotExecuteTaskViewModel : AppViewModel<RobotExecuteTaskRepository>() {

    /**
     * Filled by getTaskExecutedRecord, while loadTaskExecutedRecord writes the next field instead.
     */
    val robotTaskExecutedRecordListLiveData by lazy { NonNullLiveData<TaskExecuteRecordData>() }
    val robotLoadMoreTaskExecutedRecordListLiveData by lazy { NonNullLiveData<TaskExecuteRecordData>() }
    val robotTaskExecutedRecordDetailLiveData by lazy { NonNullLiveData<TaskExecuteRecordDetailData>() }
    /**
     * Set to true when either list request fails, and nothing in this class sets it back to false.
     */
    val robotTaskExecutedRecordListErrorLiveData by lazy { NonNullLiveData<Boolean>() }
    val robotTaskPathRouteDataLiveData by lazy { NonNullLiveData<TaskPathDetailData>() }
    /**
     * Created on first use, so only calls to getTaskPathRouteDetailData build it.
     */
    private val mapRepository by lazy { RobotMapRepository() }

    //获取机器人任务执行记录详情
    fun getRobotTaskExecutedRecordDetail(id: String, showLoading: Boolean = false) {
        launchRequest(this, isShowDialog = showLoading, loadingMessage = getStringFromTop(R.string.loading)) {
            robotTaskExecutedRecordDetailLiveData.value = repository.getRobotTaskExecutedRecordDetail(id)
        }.onError {
            // On failure the stack trace is only printed, and no value or error flag reaches
            // observers of the detail.
            it.printStackTrace()
        }.launch()
    }

    /**
     * 获取机器人任务执行记录
     */
    fun getTaskExecutedRecord(page: Int, pageSize: Int, rid: String, showLoading: Boolean = false) {
        launchRequest(this, isShowDialog = showLoading, loadingMessage = getStringFromTop(R.string.loading)) {
            // Same repository call as loadTaskExecutedRecord, so only the target LiveData tells
            // the first page from a loaded-more page.
            robotTaskExecutedRecordListLiveData.value = repository.getTaskExecutedRecordList(page, pageSize, rid)
        }.onError {
            it.printStackTrace()
            robotTaskExecutedRecordListErrorLiveData.value = true
        }.launch()
    }

    /**
     * 获取任务路径
     */
    fun getTaskPathRouteDetailData(rid: String, mapName: String, taskName: String, taskType: Int) {
        // No loading flag is passed here, unlike the record calls that take showLoading.
        launchRequest(this) {
            robotTaskPathRouteDataLiveData.value = mapRepository.getRobotTaskPathDetailData(rid, mapName, taskName, taskType)
        }.onError {
            it.printStackTrace()
        }.launch()
    }

    /**
     * 获取机器人任务执行记录
     */
    fun loadTaskExecutedRecord(page: Int, pageSize: Int, rid: String) {
        launchRequest(this) {
            robotLoadMoreTaskExecutedRecordListLiveData.value = repository.getTaskExecutedRecordList(page, pageSize, rid)
        }.onError {
            it.printStackTrace()
            robotTaskExecutedRecordListErrorLiveData.value = true
        }.launch()
    }

}
