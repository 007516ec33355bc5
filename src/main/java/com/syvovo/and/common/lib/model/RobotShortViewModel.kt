/*
 * Registers a robot rid through the repository and publishes the Boolean outcome in
 * registerRobotRIDLiveData.
 */
package com.syvovo.and.common.lib.model

import com.syvovo.and.common.lib.repository.RobotShortRepository
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launch

class RobotShortViewModel : AppViewModel<RobotShortRepository>() {

    val registerRobotRIDLiveData: NonNullLiveData<Boolean> by lazy {
        NonNullLiveData<Boolean>()
    }
    /**
     * 注册机器人RID
     */
    fun registerRobotRID(rid: String) {
        launch(false) {
            registerRobotRIDLiveData.value = repository.registerRobotRID(rid)
        }.onError {
            it.printStackTrace()
            // A failure also publishes false, so observers get a result whether the call threw or
            // returned false.
            registerRobotRIDLiveData.value = false
        }.start()
    }
}
