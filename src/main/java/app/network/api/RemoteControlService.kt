package app.network.api

import com.telvono.and.baselib.entity.BaseResp
import com.telvono.and.datamodel.RemoteControlConfirmData
import com.telvono.and.datamodel.RemoteControlTokenData
import com.telvono.and.datamodel.RobotInfoData
import com.telvono.and.datamodel.TaskInfoRealtimeData
import com.telvono.and.datamodel.request.ExitRemoteControlRequestParam
import com.telvono.and.datamodel.request.RemoteControlConfirmRequestData
import com.telvono.and.datamodel.request.RemoteControlMoveRequestData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 远程控制相关的接口
 */
interface RemoteControlService {
    /**
     * 清洁控制
     */
    @GET("robot-service/api/remote/task/cleanControl")
    suspend fun cleanControl(
        @Query("rid") rid: String,
        @Query("type") type: Int,
    ): BaseResp<Boolean>

    /**
     * 获取远程控制token
     */
    @GET("robot-service/robot/api/remote/control/get/authcode")
    suspend fun getRemoteControlAuthCode(
        @Query("rid") rid: String,
        @Query("msgid") msgid: String,
    ): BaseResp<RemoteControlTokenData>

    /**
     * 远程操控
     */
    @POST("robot-service/robot/api/remote/control/operate/{rid}")
    suspend fun operateRemoteControl(
        @Path("rid") rid: String,
        @Body data: RemoteControlMoveRequestData,
    ): BaseResp<String>

    /**
     * 确认远程控制申请
     */
    @POST("robot-service/robot/api/remote/control/confirm")
    suspend fun confirmRemoteControl(
        @Body data: RemoteControlConfirmRequestData,
    ): BaseResp<RemoteControlConfirmData>

    /**
     * 退出远程控制
     */
    @POST("robot-service/robot/api/remote/control/exit")
    suspend fun exitRemoteControl(@Body params: ExitRemoteControlRequestParam): BaseResp<Boolean>

    /**
     * 获取清洁机器人动态信息
     */
    @GET("robot-service/robot/api/remote/robotData/getCleanDynamic/{rid}")
    suspend fun getCleanDynamic(@Path("rid") rid: String): BaseResp<TaskInfoRealtimeData>

    /**
     * 获取机器人基础信息
     */
    @GET("robot-service/robot/api/remote/robotData/getBaseInfo/{rid}")
    suspend fun getRobotBaseInfo(@Path("rid") rid: String): BaseResp<RobotInfoData>
}
