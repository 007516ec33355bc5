/*
 * Fetches the consumables list for one robot id through the repository and publishes it on an
 * observable list; failures only print a stack trace.
 */
package com.syvovo.and.rcm.robot.manager.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.repository.RobotConsumablesRepository
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launchRequest
import com.telvono.and.datamodel.ConsumablesData

class RobotConsumablesViewModel : AppViewModel<RobotConsumablesRepository>(){
    /**
     * Created lazily on first access; keeps the last loaded list until a later successful load
     * replaces it.
     */
    val consumablesListLiveData: NonNullLiveData<List<ConsumablesData>> by lazy { NonNullLiveData() }
    fun loadConsumablesList(rid:String, refresh: Boolean = false) {
        launchRequest(this, refresh, loadingMessage = getStringFromTop(R.string.loading)) {
            consumablesListLiveData.value = repository.getConsumablesList(rid)
        }.onError { it.printStackTrace() }.launch()
    }
}
