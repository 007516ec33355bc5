/*
 * Runs the logout request and reports its outcome as a Boolean through userExitLiveData. userExit
 * shows a loading message, asks the repository to log out and posts its result; on error, false is
 * posted instead.
 */
package com.syvovo.and.rcm.mine.center.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.mine.center.R
import com.syvovo.and.rcm.mine.center.repository.MineMainRepository
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launchWithLoading

class MineMainViewModel : AppViewModel<MineMainRepository>() {

    val userExitLiveData: NonNullLiveData<Boolean> by lazy {
        NonNullLiveData<Boolean>()
    }

    fun userExit() {
        // The message is resolved before the launch so the loading dialog can display it.
        val tipText: String = getStringFromTop(R.string.exiting)
        launchWithLoading(showLoading = true, loadingMsg = tipText) {
            userExitLiveData.setValue(repository.requestUserExit())
        }.onError {
            it.printStackTrace()
            userExitLiveData.setValue(false)
        }.start()
    }
}
