/*
 * Wraps remote robot and account endpoints in suspend calls, each passed through the inherited
 * request helper. The service object is built lazily on first use by createApi, which reads the
 * host from getBaseUrl; both are open, so a subclass can swap either, and the base URL is read
 * once per repository instance. Only the laser and position call reshapes its response, shifting
 * laser hit points by the map origin.
 */
package com.syvovo.and.common.lib.repository

import app.network.api.RobotRemoteService
import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.extensions.offsetInPlace
import com.telvono.and.baselib.repository.BaseRepository
import com.telvono.and.datamodel.AppVersionFeatureLogData
import com.telvono.and.datamodel.LaserAndLocationData
import com.telvono.and.datamodel.LiveVideoInfoData
import com.telvono.and.datamodel.RealtimeTaskPathData
import com.telvono.and.datamodel.RobotLatestModuleVersionInfoData
import com.telvono.and.datamodel.RobotModuleVersionInfoData
import com.telvono.and.datamodel.request.PushRegistrationBindRequestParams

/**
 * 机器人数据请求的仓库实现类
 */
open class AppRepository : BaseRepository() {
    // 请求各种api请求的接口对象
    val appApi: RobotRemoteService by lazy { createApi(RobotRemoteService::class.java) }

    /**
     * 设置机器人锁定状态
     */
    suspend fun robotSetLockStatus(
        rid: String,
        status: Int,
        reason: String
    ) = request { appApi.updateLockState(rid, status, reason) }

    /**
     * 上传反馈
     */
    suspend fun uploadFeedback(params: Map<String, String>) = request { appApi.submitFeedback(params) }

    /**
     * 获取baseUrl
     */
    open fun getBaseUrl(): String = OkHttpClientManager.Companion.getInstance().getBaseUrl()

    /**
     * 绑定用户推送注册ID
     */
    suspend fun bindPushRegistrationID(param: PushRegistrationBindRequestParams) =
        request { appApi.bindPushRegistration(param) }

    /**
     * 创建接口对象实例
     */
    open fun <T> createApi(apiClass: Class<T>): T = getApi(apiClass, getBaseUrl())

    /**
     * 获取APP版本特性日志列表
     */
    suspend fun getAppVersionFeatureLogList(): List<AppVersionFeatureLogData> {
        // The explicit return type fixes the type that request must yield here, instead of leaving
        // it inferred as in the expression-bodied methods.
        return request { appApi.listAppVersionHistory() }
    }

    /**
     * 获取APP版本信息
     */
    suspend fun getAppVersionInfo() = request { appApi.getAppPhoneVersion() }

    /**
     * 获取机器人的位置和激光链条数据
     */
    suspend fun getLaserPositionChainData(rid: String): LaserAndLocationData {
        // The parse block reaches mapInfo and gridPhits without qualification, so it runs with the
        // parsed response as its receiver.
        return request { appApi.getRobotPositionAndLaser(rid) }.parse {
            // The origin is read once, so every point is shifted by the same originX and originY
            // pair.
            val baseInfo = mapInfo
            // 按地图原点偏移激光命中点的坐标
            gridPhits.forEach { point ->
                point.offsetInPlace(baseInfo.originX, baseInfo.originY)
            }
            // Returns the same object whose points were changed in place, so no copy of the laser
            // list is made.
            this
        }
    }

    /**
     * 获取地图信息
     */
    suspend fun getMapInfo(
        rid: String,
        mapName: String
    ) = request { appApi.getMapDetail(rid, mapName) }

    /**
     * 获取我的机器人列表
     */
    suspend fun getMineRobotList() = request { appApi.listRobots() }

    /**
     * 获取实时任务的路径数据
     * @param rid 机器人设备ID
     * @param index 索引
     * @param startTime 开始时间
     */
    suspend fun getRealtimeTaskPathData(rid: String, index: Int, startTime: Long): RealtimeTaskPathData {
        // The index and startTime arguments go to getTaskTrack unchanged, in the same order.
        return request { appApi.getTaskTrack(rid, index, startTime) }
    }

    /**
     * 获取最新的机器人模块版本信息
     */
    suspend fun getRobotLatestModuleVersionInfo(rid: String): RobotLatestModuleVersionInfoData {
        // Uses getRobotVersion, a different endpoint from the getRobotModuleVersion call used by
        // getRobotModuleVersionInfo.
        return request { appApi.getRobotVersion(rid) }
    }

    /**
     * 获取机器人的视频直播信息
     */
    suspend fun getRobotLiveVideoInfo(rid: String): LiveVideoInfoData {
        return request { appApi.getLiveVideoInfo(rid) }
    }

    /**
     * 获取机器人模块版本信息
     */
    suspend fun getRobotModuleVersionInfo(rid: String): RobotModuleVersionInfoData {
        return request { appApi.getRobotModuleVersion(rid) }
    }

    /**
     * 获取用户信息
     */
    suspend fun getUserInfo() = request { appApi.getUserInfo() }
}
