/*
 * Declares one Retrofit suspend POST call that sends an OTA command to a robot.
 */
package app.robot.api

import com.telvono.and.baselib.entity.BaseResp

import retrofit2.http.POST
import retrofit2.http.Path

interface OtaUpgradeApi {

    /**
     * rid fills the {rid} path segment, and the request has no body.
     */
    @POST("robot-service/robot/api/remote/refs/send/ota/{rid}")
    suspend fun sendOta(@Path("rid") rid: String): BaseResp<Boolean>
}
