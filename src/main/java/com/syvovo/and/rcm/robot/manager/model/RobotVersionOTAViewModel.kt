/*
 * Loads a robot's module version data, OTA upgrade status and latest available module versions
 * through the repository, and publishes each result to LiveData for observers. Each request runs
 * through launchWithLoading with a loading message, and errors that reach onError are only
 * printed. The chain method awaits each of its three requests before starting the next, so they
 * never overlap.
 */
package com.syvovo.and.rcm.robot.manager.model

import androidx.lifecycle.viewModelScope
import com.syvovo.and.common.lib.model.AppViewModel
import com.syvovo.and.rcm.robot.manager.repository.RobotVersionOTARepository
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.launchWithLoading
import com.telvono.and.baseres.R
import com.telvono.and.datamodel.RobotOTAStatusData
import kotlinx.coroutines.async

class RobotVersionOTAViewModel : AppViewModel<RobotVersionOTARepository>() {

    val issueRobotOTALiveData by lazy {
        NonNullLiveData<Boolean>()
    }

    /**
     * 获取机器人部件版本信息(保存的是遍历请求ota状态的结果)
     */
    val moduleOtaStatusChainLiveData by lazy {
        // Only the chain load sets this; the standalone refreshOTAStatus writes to
        // moduleOTAStatusLiveData instead, so their observers stay separate.
        NonNullLiveData<RobotOTAStatusData>()
    }

    /**
     * 获取机器人部件版本信息
     * @param rid String，机器人id
     */
    fun getRobotModuleVersionChainInfo(rid: String, showLoading: Boolean = false) {
        this.launchWithLoading(showLoading = showLoading, loadingMsg = getStringFromTop(R.string.loading)) {
            // 获取机器人部件版本
            val currentVersionInfoAsync = async {
                repository.getRobotModuleVersionInfo(rid)
            }
            // This await has no local catch, so a failed version fetch skips the status and
            // latest-version steps and ends in onError.
            robotModuleVersionInfoLiveData.setValue(currentVersionInfoAsync.await())

            // 刷新升级状态
            val otaStatusInfoAsync = viewModelScope.async {
                repository.refreshOTAStatus(rid)
            }
            // A status failure is only printed, so the latest-version request below still runs.
            try {
                moduleOtaStatusChainLiveData.setValue(otaStatusInfoAsync.await())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // 获取机器人的最新版本,放在最后进行
            val latestVersionInfoAsync = viewModelScope.async {
                repository.getRobotLatestModuleVersionInfo(rid)
            }
            try {
                robotLatestModuleVersionInfoLiveData.setValue(latestVersionInfoAsync.await())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }.onError { ex -> ex.printStackTrace() }.start()
    }

    fun issueRobotOTA(rid: String, showLoading: Boolean = true) {
        this.launchWithLoading(showLoading = showLoading, loadingMsg = getStringFromTop(R.string.updating)) {
            // Publishes the repository's Boolean result of issuing the OTA for this robot.
            issueRobotOTALiveData.setValue(repository.issueRobotOTA(rid))
        }.onError { ex -> ex.printStackTrace() }.start()
    }

    val moduleOTAStatusLiveData by lazy {
        NonNullLiveData<RobotOTAStatusData>()
    }

    fun refreshOTAStatus(rid: String) {
        // No loading arguments are passed, so the launcher's defaults apply here.
        this.launchWithLoading {
            moduleOTAStatusLiveData.setValue(repository.refreshOTAStatus(rid))
        }.onError { ex -> ex.printStackTrace() }.start()
    }

}
