/*
 * Fetches a robot's SIM-card, signal and phone-battery details, and its other hardware details,
 * from the repository inside scopeBuilder coroutines. Each result goes into its own
 * NonNullLiveData for observers. The two fetches are independent, and on error the exception is
 * only printed, so the LiveData keeps its previous value.
 */
package com.syvovo.and.rcm.robot.manager.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.repository.RobotRealtimeDeviceInfoRepository
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.scopeBuilder
import com.telvono.and.datamodel.RobotOtherInfoData
import com.telvono.and.datamodel.SIMInfoData

/**
 * <pre>
 *     desc   : 实时设备的相关信息
 * </pre>
 */
class RobotRealtimeDeviceInfoViewModel: AppViewModel<RobotRealtimeDeviceInfoRepository>() {

    /**sim卡信息、信号量以及手机电量*/
    val simInfoLiveData by lazy { NonNullLiveData<SIMInfoData>() }

    /**其他的硬件信息*/
    val otherInfoLiveData by lazy { NonNullLiveData<RobotOtherInfoData>() }

    /**
     *<pre>
     *     desc   : 获取sim卡信息、信号量以及手机电量
     *</pre>
     */
    fun getSIMInfo(rid: String) {
        scopeBuilder {
            // The assignment runs only after the repository call returns, so a failed call posts
            // nothing.
            simInfoLiveData.setValue(repository.getSIMInfo(rid))
        }.onError {
            it.printStackTrace()
        }.launch()
    }

    /**
     *<pre>
     *     desc   : 获取其他的硬件信息
     *</pre>
     */
    fun getOtherDeviceInfo(rid: String, type: Int) {
        scopeBuilder {
            // rid and type are passed to the repository unchanged.
            otherInfoLiveData.setValue(repository.getRobotOtherInfo(rid, type))
        }.onError {
            it.printStackTrace()
        }.launch()
    }
}
