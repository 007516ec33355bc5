/*
 * Wraps four robot-settings calls to the repository in jobs built by launch, and posts each result
 * to its own LiveData field for observers. Each method starts its job and returns nothing. On
 * failure the job only prints the stack trace, so the matching LiveData keeps its last value and
 * observers get no update.
 */
package com.syvovo.and.rcm.robot.manager.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.repository.RobotConfigSettingRepository
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launch
import com.telvono.and.datamodel.GeoLocationData
import com.telvono.and.datamodel.RobotLeaseInfoData

class RobotConfigSettingViewModel : AppViewModel<RobotConfigSettingRepository>() {
    /**
     * Each LiveData is lazy, so it is built only on first access; the three Boolean fields hold
     * the repository's Boolean result for the alias, lease-time and default-address updates.
     */
    val robotUpdateAliasLiveData by lazy { NonNullLiveData<Boolean>() }
    val robotLeaseInfoLiveData by lazy { NonNullLiveData<RobotLeaseInfoData>() }
    val robotLeaseTimeSettingLiveData by lazy { NonNullLiveData<Boolean>() }
    val robotUpdateDefAddressLiveData by lazy { NonNullLiveData<Boolean>() }

    fun getRobotLeaseInfo(rid: String) {
        // Unlike the three update methods, this read passes no loading arguments to launch.
        launch {
            robotLeaseInfoLiveData.value = repository.getRobotLeaseInfo(rid)
        }.onError {
            it.printStackTrace()
        }.start()
    }

    fun updateRobotAlias(rid: String, alias: String) {
        launch(true, loadingMessage = getStringFromTop(R.string.updating)) {
            robotUpdateAliasLiveData.value = repository.updateRobotAlias(rid, alias)
        }.onError {
            it.printStackTrace()
        }.start()
    }

    fun updateRobotDefaultAddress(
        rid: String, data: GeoLocationData, desc: String = ""
    ) {
        launch(true, loadingMessage = getStringFromTop(R.string.updating)) {
            // Only latitude, longitude and address are taken from the location, and desc is passed
            // on unchanged.
            robotUpdateDefAddressLiveData.value = repository.updateRobotDefaultAddress(
                rid, data.lat, data.lng, data.address, desc
            )
        }.onError {
            it.printStackTrace()
        }.start()
    }

    fun updateRobotLeaseTime(
        rid: String, beginDate: String, endDate: String
    ) {
        launch(true, loadingMessage = getStringFromTop(R.string.updating)) {
            robotLeaseTimeSettingLiveData.value = repository.updateRobotLeaseTime(
                rid, beginDate, endDate
            )
        }.onError {
            it.printStackTrace()
        }.start()
    }
}
