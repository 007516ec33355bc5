/*
 * Loads a robot's info and its realtime trip info by rid from the repository and publishes each
 * result into its own LiveData, created on first access. Each call builds a launch block, attaches
 * an error handler and only then calls start().
 */
package com.syvovo.and.common.lib.model

import com.syvovo.and.common.lib.repository.RobotInfoRepository
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launch
import com.telvono.and.datamodel.RobotInfoData
import com.telvono.and.datamodel.TaskInfoRealtimeData

class RobotInfoViewModel : AppViewModel<RobotInfoRepository>() {

    val robotInfoLiveData: NonNullLiveData<RobotInfoData> by lazy {
        NonNullLiveData<RobotInfoData>()
    }

    val robotRealtimeTaskInfo: NonNullLiveData<TaskInfoRealtimeData> by lazy {
        NonNullLiveData<TaskInfoRealtimeData>()
    }


    /**
     * 获取机器人行程信息
     */
    fun getRealtimeTaskInfo(rid: String) {
        launch {
            robotRealtimeTaskInfo.value = repository.getRealtimeTaskInfo(rid)
        }.onError {
            // Errors are only printed, so the LiveData keeps its last value and observers get no
            // notification of the failure.
            it.printStackTrace()
        }.start()
    }

    /**
     * 获取机器人信息
     */
    fun getRobotInfo(rid: String) {
        launch {
            robotInfoLiveData.value = repository.getRobotInfo(rid)
        }.onError {
            it.printStackTrace()
        }.start()
    }

}
