/*
 * Runs the app's repository calls for push registration binding, feedback upload and the version
 * feature log, and holds a push switch state. Each request method runs inside launch and writes
 * the repository's result to its own NonNullLiveData for the screen to observe. On failure it only
 * prints the stack trace, so the LiveData keeps its last value. Every LiveData is created lazily
 * on first access.
 */
package com.syvovo.and.rcm.common.model

import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.common.lib.repository.AppRepository
import com.syvovo.and.rcm.common.R
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.utils.AppUtils
import com.telvono.and.baselib.utils.DeviceUtils
import com.telvono.and.baselib.utils.LanguageUtils
import com.telvono.and.baselib.viewmodel.launch
import com.telvono.and.datamodel.AppVersionFeatureLogData
import com.telvono.and.datamodel.request.PushRegistrationBindRequestParams

class MainViewModel : AppViewModel<AppRepository>() {

    val bindPushRegistrationBindLiveData: NonNullLiveData<Boolean> by lazy {
        NonNullLiveData()
    }

    fun bindPushRegistrationID(registrationId: String, type: Int) {
        launch {
            // Set only inside the let block, so false is posted without calling the repository
            // when there is no current user or the user has no id.
            var checkUserInfoTag = false
            UserManager.getCurrentUserInfo()?.id?.let {
                val requestParams = PushRegistrationBindRequestParams(it, registrationId, type)
                bindPushRegistrationBindLiveData.value = repository.bindPushRegistrationID(requestParams)
                checkUserInfoTag = true
            }
            if (!checkUserInfoTag) {
                bindPushRegistrationBindLiveData.value = false
            }
        }.onError {
            it.printStackTrace()
        }.start()
    }

    /**
     * 上传意见反馈
     */
    val feedbackLiveData: NonNullLiveData<Boolean> by lazy {
        NonNullLiveData<Boolean>()
    }

    fun getAppVersionFeatureLogList() {
        launch(showLoading = true, loadingMessage = getStringFromTop(R.string.pls_waiting)) {
            // appVersionFeatureLogLiveData is declared further down; being lazy, it is created
            // here on first use.
            appVersionFeatureLogLiveData.value = repository.getAppVersionFeatureLogList()
        }.onError {
            it.printStackTrace()
        }.start()
    }

    fun uploadFeedbackContent(title: String, feedbackContent: String) {
        launch(showLoading = true, loadingMessage = getStringFromTop(R.string.pls_waiting)) {
            // Device brand, OS version, app language and full app version are sent along with the
            // user's title and text.
            val params = mapOf<String, String>(
                "brandName" to DeviceUtils.brand,
                "osVersion" to DeviceUtils.os_version,
                "appLang" to LanguageUtils.currentLanguage,
                "appVersion" to AppUtils.getAppAllVersionName(),
                "title" to title,
                "content" to feedbackContent
            )
            feedbackLiveData.value = repository.uploadFeedback(params)
        }.onError {
            it.printStackTrace()
        }.start()
    }

    /**
     * 推送开关状态
     */
    val pushSwitchLiveData: NonNullLiveData<Boolean> by lazy {
        NonNullLiveData()
    }

    /**
     * Only updates the held state; nothing is sent to the repository.
     */
    fun updatePushSwitch(state: Boolean) {
        pushSwitchLiveData.value = state
    }

    /**
     * APP升级LiveData
     */
    val appVersionFeatureLogLiveData: NonNullLiveData<List<AppVersionFeatureLogData>> by lazy {
        NonNullLiveData()
    }
}
