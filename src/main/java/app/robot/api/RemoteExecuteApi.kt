package app.robot.api

import com.telvono.and.baselib.entity.BaseResp
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 远程执行相关的接口
 */
interface RemoteExecuteApi {
    /**
     * 提交任务
     */
    @GET("robot-service/api/remote/task/submitTask")
    suspend fun submitTask(
        @Query("rid") rid: String,
        @Query("mapName") mapName: String,
        @Query("taskName") taskName: String,
        @Query("taskType") taskType: String,
    ): BaseResp<Boolean>

    /**
     * 回充
     */
    @GET("robot-service/api/remote/task/autoCharge")
    suspend fun autoCharge(@Query("rid") rid: String): BaseResp<Boolean>
}
