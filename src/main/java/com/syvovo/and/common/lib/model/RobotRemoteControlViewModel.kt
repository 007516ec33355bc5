/*
 * Runs the robot remote-control calls (confirm, token refresh, move, exit and task) through
 * launchWithLoading, each calling the repository and storing the result in its own lazily created
 * NonNullLiveData for observers. Each chain attaches onError before calling start(). Confirm and
 * token refresh pass showToast = false and, on failure, report through one shared error LiveData.
 * Move, exit and task only print the stack trace when they fail.
 */
package com.syvovo.and.common.lib.model

import com.syvovo.and.common.lib.R
import com.syvovo.and.common.lib.repository.RobotRemoteControlRepository
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launchWithLoading
import com.telvono.and.datamodel.RemoteControlConfirmData
import com.telvono.and.datamodel.RemoteControlTokenData

class RobotRemoteControlViewModel : AppViewModel<RobotRemoteControlRepository>() {
    /**
     * Shared by remoteControlConfirm and refreshRemoteControlToken, so an observer cannot tell
     * which call failed; this class only ever sets it to true.
     */
    val robotControlErrorLiveData by lazy { NonNullLiveData<Boolean>() }
    val robotRemoteControlConfirmLiveData by lazy { NonNullLiveData<RemoteControlConfirmData>() }
    fun remoteControlConfirm(rid: String, account: String, password: String) {
        launchWithLoading(showToast = false) {
            robotRemoteControlConfirmLiveData.value =
                repository.remoteControlConfirm(rid, account, password)
        }.onError {
            it.printStackTrace()
            robotControlErrorLiveData.value = true
        }.start()
    }

    val robotRemoteControlTokenLiveData by lazy { NonNullLiveData<RemoteControlTokenData>() }
    fun refreshRemoteControlToken(rid: String, channelID: String) {
        launchWithLoading(showToast = false) {
            robotRemoteControlTokenLiveData.value =
                repository.refreshRemoteControlToken(rid, channelID)
        }.onError {
            it.printStackTrace()
            robotControlErrorLiveData.value = true
        }.start()
    }

    val robotRemoteControlMoveLiveData by lazy { NonNullLiveData<String>() }
    /**
     * type defaults to 1, but because it comes before linearSpeed and angularSpeed, which have no
     * defaults, a caller must pass the speeds by name to rely on that default.
     */
    fun remoteControlMove(rid: String, authCode: String, type: Int = 1,linearSpeed:Float,angularSpeed:Float) {
        // Uses launchWithLoading's default arguments, unlike the other calls here.
        launchWithLoading() {
            robotRemoteControlMoveLiveData.value =
                repository.remoteControlMove(rid, authCode, type, linearSpeed,angularSpeed)
        }.onError {
            it.printStackTrace()
        }.start()
    }

    val robotRemoteControlExitLiveData by lazy { NonNullLiveData<Boolean>() }
    fun exitRemoteControl(rid: String, authCode: String) {
        // Shows a loading message read from string resources while the exit request runs, as
        // remoteControlTask does.
        launchWithLoading(
            showLoading = true,
            loadingMsg = getStringFromTop(R.string.exiting)
        ) {
            robotRemoteControlExitLiveData.value = repository.exitRemoteControl(rid, authCode)
        }.onError {
            it.printStackTrace()
        }.start()
    }

    val robotRemoteControlTaskLiveData by lazy { NonNullLiveData<Boolean>() }
    fun remoteControlTask(rid: String, type: Int) {
        launchWithLoading(
            showLoading = true,
            loadingMsg = getStringFromTop(R.string.in_operation)
        ) {
            robotRemoteControlTaskLiveData.value = repository.remoteControlTask(rid, type)
        }.onError {
            it.printStackTrace()
        }.start()
    }

}
