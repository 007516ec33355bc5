/*
 * Declares two Retrofit suspend POST calls that send the same MapMigrateRequestParams body to
 * robot-service task endpoints, each returning a wrapped Boolean.
 */
package app.robot.api

import com.telvono.and.baselib.entity.BaseResp
import com.telvono.and.datamodel.request.MapMigrateRequestParams

import retrofit2.http.Body
import retrofit2.http.POST

interface MapMigrateApi {
    //地图迁移
    @POST("robot-service/api/remote/task/mapShift")
    suspend fun mapShift(@Body params: MapMigrateRequestParams): BaseResp<Boolean>

    //地图备份
    @POST("robot-service/api/remote/task/mapBackup")
    suspend fun mapBackup(@Body params: MapMigrateRequestParams): BaseResp<Boolean>
}
