/*
 * Fetches and changes robot appointments through the repository and publishes each result to its
 * own NonNullLiveData for the UI to observe. Every method builds a job with launch, attaches an
 * onError handler, and then calls start. Each list has separate LiveData for the first page and
 * for load-more pages, so observers can tell a replacement from an append. All six list and record
 * fetches report failure through the single shared appointmentDataErrorLiveData.
 */
package com.syvovo.and.rcm.robot.manager.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.repository.RobotAppointmentRepository
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launch
import com.telvono.and.datamodel.AppointmentExecutedRecordData
import com.telvono.and.datamodel.RobotAppointmentData
import com.telvono.and.datamodel.request.AppointmentTaskRequestParam

/**
 * repository is supplied by AppViewModel, typed here as RobotAppointmentRepository.
 */
class RobotAppointmentViewModel : AppViewModel<RobotAppointmentRepository>() {
    //预约列表
    val appointmentListLiveData by lazy { NonNullLiveData<List<RobotAppointmentData>>() }
    /**
     * This is kept separate from appointmentListLiveData so that a later page never overwrites
     * what an observer treats as the first page.
     */
    val appointmentListLoadMoreLiveData by lazy { NonNullLiveData<List<RobotAppointmentData>>() }
    //预约历史列表
    val appointmentHistoryListLiveData by lazy { NonNullLiveData<List<RobotAppointmentData>>() }
    val appointmentHistoryListLoadMoreLiveData by lazy { NonNullLiveData<List<RobotAppointmentData>>() }
    //数据error
    val appointmentDataErrorLiveData by lazy { NonNullLiveData<Boolean>() }
    // 删除预约结果
    val deleteAppointmentLiveData by lazy { NonNullLiveData<Boolean>() }
    //预约执行记录
    val appointmentExecutedRecordLiveData by lazy {
        NonNullLiveData<List<AppointmentExecutedRecordData>>()
    }
    val appointmentExecutedRecordLoadMoreLiveData by lazy {
        NonNullLiveData<List<AppointmentExecutedRecordData>>()
    }
    //添加预约
    val addAppointmentLiveData by lazy { NonNullLiveData<Boolean>() }
    /*********************************** 接口请求 *****************************************/
    // 创建预约
    fun addAppointmentTask(params: AppointmentTaskRequestParam) = launch(
        showLoading = true, loadingMessage = getStringFromTop(R.string.pls_waiting)
    ) {
        // A value is posted only on success. On failure, onError just prints the trace, so an
        // observer waiting for the add result receives nothing.
        addAppointmentLiveData.setValue(repository.addAppointmentTask(params))
    }.onError {
        it.printStackTrace()
    }.start()
    // 查询预约列表
    fun getAppointmentList(
        rid: String,
        page: Int,
        pageSize: Int,
        taskStatus: Int,
        showLoading: Boolean = false,
    ) = launch(
        showLoading = showLoading, loadingMessage = getStringFromTop(R.string.loading)
    ) {
        // The caller owns paging: page and pageSize go to the repository unchanged, and the
        // first-page and load-more methods make the same repository call.
        appointmentListLiveData.setValue(repository.getAppointmentList(
            rid,
            page,
            pageSize,
            taskStatus
        ))
    }.onError {
        it.printStackTrace()
        // The same error flag serves every list and record query, so an observer cannot tell from
        // this value alone which request failed.
        appointmentDataErrorLiveData.setValue(true)
    }.start()

    // 查询预约列表-上拉加载更多
    fun loadMoreAppointmentList(
        rid: String,
        page: Int,
        pageSize: Int,
        taskStatus: Int,
    ) = launch {
        // Load-more calls launch without loading arguments, unlike the first-page query, which
        // passes showLoading and a loading message.
        appointmentListLoadMoreLiveData.setValue(repository.getAppointmentList(
            rid,
            page,
            pageSize,
            taskStatus
        ))
    }.onError {
        it.printStackTrace()
        appointmentDataErrorLiveData.setValue(true)
    }.start()
    // 查询预约历史列表
    fun getAppointmentHistoryList(rid: String, page: Int, pageSize: Int, showLoading: Boolean = false) = launch(showLoading = showLoading,
        loadingMessage = getStringFromTop(R.string.loading)) {
        // History queries take no taskStatus filter, unlike getAppointmentList.
        appointmentHistoryListLiveData.setValue(repository.getAppointmentHistoryList(rid, page, pageSize))
    }.onError {
        it.printStackTrace()
        appointmentDataErrorLiveData.setValue(true)
    }.start()
    // 加载更多预约历史
    fun loadMoreAppointmentHistoryList(
        rid: String,
        page: Int,
        pageSize: Int,
    ) = launch {
        appointmentHistoryListLoadMoreLiveData.setValue(repository.getAppointmentHistoryList(
            rid,
            page,
            pageSize
        ))
    }.onError {
        it.printStackTrace()
        appointmentDataErrorLiveData.setValue(true)
    }.start()

    // 查询预约执行记录
    fun getAppointmentExecutedRecord(
        rid: String,
        appointmentID: String,
        page: Int,
        pageSize: Int,
        showLoading: Boolean = false,
    ) = launch(
        showLoading = showLoading, loadingMessage = getStringFromTop(R.string.loading)
    ) {
        // Records are scoped to a single appointment by appointmentID within robot rid.
        appointmentExecutedRecordLiveData.setValue(repository.getAppointmentExecutedRecord(
            rid,
            appointmentID,
            page,
            pageSize
        ))
    }.onError {
        it.printStackTrace()
        appointmentDataErrorLiveData.setValue(true)
    }.start()

    // 加载更多预约执行记录
    fun loadMoreAppointmentExecutedRecord(
        rid: String,
        appointmentID: String,
        page: Int,
        pageSize: Int,
        showLoading: Boolean = false,
    ) = launch(
        showLoading = showLoading, loadingMessage = getStringFromTop(R.string.loading)
    ) {
        // Unlike the other load-more methods, this one accepts showLoading and shows the loading
        // message when it is true.
        appointmentExecutedRecordLoadMoreLiveData.setValue(repository.getAppointmentExecutedRecord(
            rid,
            appointmentID,
            page,
            pageSize
        ))
    }.onError {
        it.printStackTrace()
        appointmentDataErrorLiveData.setValue(true)
    }.start()
    /**
     * 删除预约
     */
    fun deleteAppointment(
        rid: String,
        appointmentID: String,
        showLoading: Boolean = false,
    ) {
        // Wrapping launch in a block body makes this method return Unit, while the other methods
        // return the value of the launch chain.
        launch(
            showLoading = showLoading,
            loadingMessage = getStringFromTop(R.string.deleting)
        ) {
            deleteAppointmentLiveData.setValue(repository.deleteAppointment(rid, appointmentID))
        }.onError {
            it.printStackTrace()
            // Posting false on failure means the delete observer always gets an outcome, true or
            // false from the repository, or false on an exception.
            deleteAppointmentLiveData.setValue(false)
        }.start()
    }
}
