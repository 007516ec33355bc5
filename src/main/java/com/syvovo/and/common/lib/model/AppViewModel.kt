/*
 * Generic view model that builds its repository by reflection from its type argument and exposes
 * one lazily created NonNullLiveData per kind of user, robot, map or app data. Each public fetch
 * method runs one repository call inside launchWithLoading and writes the result into its matching
 * LiveData. Errors are registered through onError, and the chain is then started. Callers read
 * results by observing the LiveData fields, not from return values. The repository is assigned
 * during init, so it must be resolvable before any fetch method is called.
 */
package com.syvovo.and.common.lib.model

import com.syvovo.and.common.lib.repository.AppRepository
import com.telvono.and.baselib.extensions.parameterizedTypes
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.viewmodel.BaseViewModel
import com.telvono.and.baselib.viewmodel.launchWithLoading
import com.telvono.and.datamodel.AppVersionInfoData
import com.telvono.and.datamodel.LaserAndLocationData
import com.telvono.and.datamodel.LiveVideoInfoData
import com.telvono.and.datamodel.MapDetailData
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.RealtimeTaskPathData
import com.telvono.and.datamodel.RobotLatestModuleVersionInfoData
import com.telvono.and.datamodel.RobotModuleVersionInfoData
import com.telvono.and.datamodel.UserInfoData

/**
 * Subclasses fix R to a concrete AppRepository type so that init can find and instantiate it.
 */
open class AppViewModel<R : AppRepository> : BaseViewModel() {

    /**
     * Set only by the init block; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: R

    /**
     * Each LiveData here is created on first access through lazy, so unused fields cost nothing.
     */
    val userInfoLiveData: NonNullLiveData<UserInfoData> by lazy { NonNullLiveData() }

    val mineRobotListLiveData: NonNullLiveData<List<MineRobotData>> by lazy { NonNullLiveData() }

    /**
     * Only set, to true, by the robot-list error handler; nothing in this class resets it to
     * false.
     */
    val mineRobotDataFailedLiveData: NonNullLiveData<Boolean> by lazy { NonNullLiveData() }

    val appVersionInfoLiveData: NonNullLiveData<AppVersionInfoData> by lazy { NonNullLiveData() }

    val mapInfoLiveData: NonNullLiveData<MapDetailData> by lazy { NonNullLiveData() }

    val liveVideoUrlLiveData: NonNullLiveData<LiveVideoInfoData> by lazy { NonNullLiveData() }

    val remoteEmergencyStopLiveData: NonNullLiveData<Boolean> by lazy { NonNullLiveData() }

    val robotLaserDataLiveData: NonNullLiveData<LaserAndLocationData> by lazy { NonNullLiveData() }

    val robotRealtimeTaskPathLiveData: NonNullLiveData<RealtimeTaskPathData> by lazy { NonNullLiveData() }

    val robotModuleVersionInfoLiveData: NonNullLiveData<RobotModuleVersionInfoData> by lazy { NonNullLiveData() }

    val robotLockLiveData: NonNullLiveData<Boolean> by lazy { NonNullLiveData() }

    val robotLatestModuleVersionInfoLiveData: NonNullLiveData<RobotLatestModuleVersionInfoData> by lazy { NonNullLiveData() }

    init {
        // Create the repository from the class's generic type arguments.
        parameterizedTypes(this).forEach { pt ->
            pt.actualTypeArguments.forEach {
                // Every type argument of every parameterized type is instantiated in turn, so the
                // last one assigned wins. Each argument needs a public no-argument constructor, or
                // newInstance throws and construction of this view model fails.
                repository = (it as Class<R>).newInstance()
            }

        }
    }

    fun getUserInfo() =
        launchWithLoading {
            val data = repository.getUserInfo()
            // UserManager receives the data before the LiveData value is set, so code reading
            // UserManager after this value changes sees the same user.
            UserManager.updateUserInfo(data)
            userInfoLiveData.value = data
        }.onError { it.printStackTrace() }.start()

    /**
     * A status of 1 picks the locking message; any other value, such as 0, picks unlocking. The
     * loading display flag is fixed to true here, not taken from a parameter.
     */
    fun robotSetLockStatus(rid: String, status: Int, reason: String) =
        launchWithLoading(true, loadingMsg = if (status == 1) getStringFromTop(com.telvono.and.baseres.R.string.locking) else getStringFromTop(com.telvono.and.baseres.R.string.unlocking)) {
            robotLockLiveData.value = repository.robotSetLockStatus(rid, status, reason)
        }.onError { it.printStackTrace() }.start()


    /**
     * The message string is resolved even when showLoading is false, because it is an eager
     * argument.
     */
    fun getAppVersionInfo(showLoading: Boolean = false) =
        launchWithLoading(showLoading, loadingMsg = getStringFromTop(com.telvono.and.baseres.R.string.checking)) {
            appVersionInfoLiveData.value = repository.getAppVersionInfo()
        }.onError { it.printStackTrace() }.start()

    fun getLaserPositionChainData(rid: String) =
        launchWithLoading {
            robotLaserDataLiveData.value = repository.getLaserPositionChainData(rid)
        }.onError {
            it.printStackTrace()
        }.start()

    fun getMapInfo(rid: String, mapName: String, showLoading: Boolean = false) =
        launchWithLoading(showLoading, loadingMsg = getStringFromTop(com.telvono.and.baseres.R.string.loading)) {
            mapInfoLiveData.value = repository.getMapInfo(rid, mapName)
        }.onError { it.printStackTrace() }.start()

    fun getMineRobotList(showLoading: Boolean = false) =
        launchWithLoading(showLoading, loadingMsg = getStringFromTop(com.telvono.and.baseres.R.string.loading)) {
            // On success the list replaces the old value whole, with no merging.
            mineRobotListLiveData.value = repository.getMineRobotList()
        }.onError {
            it.printStackTrace()
            // On failure observers get an empty list plus the failed flag, so they can tell "no
            // robots" apart from "request failed".
            mineRobotListLiveData.value = listOf()
            mineRobotDataFailedLiveData.value = true
        }.start()

    fun getRealtimeTaskPathData(rid: String, index: Int, startTime: Long) =
        launchWithLoading {
            // index and startTime go to the repository unchanged, so any paging or time window is
            // defined by the repository.
            robotRealtimeTaskPathLiveData.value =
                repository.getRealtimeTaskPathData(rid, index, startTime)
        }.onError {
            it.printStackTrace()
        }.start()

    fun getRobotLatestModuleVersionInfo(rid: String, showLoading: Boolean = false) =
        launchWithLoading(showLoading, loadingMsg = getStringFromTop(com.telvono.and.baseres.R.string.loading)) {
            robotLatestModuleVersionInfoLiveData.value = repository.getRobotLatestModuleVersionInfo(rid)
        }.onError { it.printStackTrace() }.start()

    fun getRobotLiveVideoInfo(rid: String, showLoading: Boolean = false) =
        launchWithLoading(showLoading, loadingMsg = getStringFromTop(com.telvono.and.baseres.R.string.loading)) {
            liveVideoUrlLiveData.value = repository.getRobotLiveVideoInfo(rid)
        }.onError { it.printStackTrace() }.start()

    /**
     * Unlike getRobotLatestModuleVersionInfo, this fills robotModuleVersionInfoLiveData, so each
     * call has its own observer channel.
     */
    fun getRobotModuleVersionInfo(rid: String, showLoading: Boolean = false) =
        launchWithLoading(showLoading, loadingMsg = getStringFromTop(com.telvono.and.baseres.R.string.loading)) {
            robotModuleVersionInfoLiveData.value = repository.getRobotModuleVersionInfo(rid)
        }.onError { it.printStackTrace() }.start()

}
