/*
 * Backs up or migrates named maps over a separate Retrofit service whose OkHttp client does not
 * retry after connection failures and allows reads up to 60 seconds. Both calls build
 * MapMigrateRequestParams: backup passes null as the target robot, while migration passes tRid.
 */
package com.syvovo.and.rcm.robot.manager.repository

import app.robot.api.MapMigrateApi
import com.syvovo.and.common.lib.repository.AppRepository
import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.api.RetrofitManager
import com.telvono.and.datamodel.request.MapMigrateRequestParams
import java.util.concurrent.TimeUnit

class RobotMapMigrateRepository  : AppRepository() {
    // 迁移接口不重试，读超时放宽到 60 秒
    private val robotMigrateApi by lazy {
        // Built lazily on first access, so each repository instance creates this client and
        // service once.
        RetrofitManager.getRetrofit(
            client = OkHttpClientManager.newBuilder()
                .retryOnConnectionFailure(false)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        ).create(MapMigrateApi::class.java)
    }

    // 地图备份
    suspend fun robotMapBackup(fRid: String, mapNames: ArrayList<String>) =
        request { robotMigrateApi.mapBackup(MapMigrateRequestParams(fRid, null, mapNames)) }

    // 地图迁移
    suspend fun robotMapMigrate(fRid: String, tRid: String, mapNames: ArrayList<String>) =
        request { robotMigrateApi.mapShift(MapMigrateRequestParams(fRid, tRid, mapNames)) }

}
