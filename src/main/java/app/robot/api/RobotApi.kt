package app.robot.api

import com.telvono.and.baselib.entity.BaseResp
import com.telvono.and.datamodel.AppointmentExecutedRecordData
import com.telvono.and.datamodel.ConsumablesData
import com.telvono.and.datamodel.FaultInfoListData
import com.telvono.and.datamodel.MapFunctionWrapData
import com.telvono.and.datamodel.MapListData
import com.telvono.and.datamodel.RobotAppointmentData
import com.telvono.and.datamodel.RobotLeaseInfoData
import com.telvono.and.datamodel.RobotOTAStatusData
import com.telvono.and.datamodel.RobotOtherInfoData
import com.telvono.and.datamodel.RobotQRCodeInfoData
import com.telvono.and.datamodel.RobotTypeData
import com.telvono.and.datamodel.SIMInfoData
import com.telvono.and.datamodel.TaskExecuteRecordData
import com.telvono.and.datamodel.TaskExecuteRecordDetailData
import com.telvono.and.datamodel.TaskListData
import com.telvono.and.datamodel.TaskPathDetailOriginData
import com.telvono.and.datamodel.request.AppointmentTaskRequestParam

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 机器人管理网络接口
 */
interface RobotApi {
    //机器人注册
    @GET("robot-service/robot/api/remote/robotData/register")
    suspend fun registerRobot(
        @Query("type") type: String,
        @Query("robotCode") robotCode: String,
        @Query("robotName") robotName: String
    ): BaseResp<String>

    //获取指定地图的任务列表
    @GET("robot-service/robot/api/remote/robotData/listTask")
    suspend fun listTasks(
        @Query("rid") rid: String,
        @Query("mapName") mapName: String
    ): BaseResp<List<TaskListData>>

    //获取机器人的SIM卡等信息
    @GET("robot-service/robot/api/remote/robotData/sim/info")
    suspend fun getSimInfo(
        @Query("rid") rid: String
    ): BaseResp<SIMInfoData>

    //获取实时数据的信息
    @GET("robot-service/robot/api/remote/robotData/realtime/info")
    suspend fun getRealtimeInfo(
        @Query("rid") rid: String, @Query("type") type: Int
    ): BaseResp<RobotOtherInfoData>

    //删除预约任务
    @DELETE("robot-service/api/remote/appointment/delete")
    suspend fun deleteAppointment(
        @Query("rid") rid: String, @Query("appointId") appointId: String
    ): BaseResp<Boolean>

    //查询机器人耗材
    @GET("robot-service//robot/api/remote/robotData/consumables/{rid}")
    suspend fun getConsumables(@Path("rid") rid: String): BaseResp<List<ConsumablesData>>

    //更新租期
    @FormUrlEncoded
    @POST("robot-service/robot/api/remote/robotData/update/leasetime")
    suspend fun updateLeaseTime(
        @Field("rid") rid: String,
        @Field("beginDate") beginDate: String,
        @Field("endDate") endDate: String
    ): BaseResp<Boolean>

    //获取指定机器人的地图列表
    @GET("robot-service/robot/api/remote/robotData/listMap/{rid}")
    suspend fun listMaps(@Path("rid") rid: String): BaseResp<List<MapListData>>

    //发送OTA指令
    @POST("robot-service/robot/api/remote/refs/send/ota/{rid}")
    suspend fun sendOta(@Path("rid") rid: String): BaseResp<Boolean>

    //机器人修改名称
    @FormUrlEncoded
    @POST("robot-service/robot/api/remote/robotData/update/robotname")
    suspend fun updateRobotName(
        @Field("rid") rid: String,
        @Field("name") name: String
    ): BaseResp<Boolean>

    //获取OTA升级状态及进度
    @GET("robot-service/robot/api/remote/refs/upgrade/progress/{rid}")
    suspend fun getUpgradeProgress(@Path("rid") rid: String): BaseResp<RobotOTAStatusData>

    //获取任务执行详情数据
    @GET("robot-service/robot/api/remote/robotData/getCleanDetail/{id}")
    suspend fun getCleanDetail(@Path("id") id: String): BaseResp<TaskExecuteRecordDetailData>

    //上传数据
    @GET("robot-service/api/remote/task/uploadData/{rid}")
    suspend fun uploadData(@Path("rid") rid: String): BaseResp<Boolean>

    //查询预约任务执行记录
    @GET("robot-service/api/remote/appointment/pageRecordTask")
    suspend fun pageRecordTask(
        @Query("rid") rid: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResp<List<RobotAppointmentData>>

    //添加预约任务
    @POST("robot-service/api/remote/appointment/add")
    suspend fun addAppointment(@Body params: AppointmentTaskRequestParam): BaseResp<Boolean>

    //获取租期信息
    @GET("robot-service/robot/api/remote/robotData/leaseinfo")
    suspend fun getLeaseInfo(@Query("rid") rid: String): BaseResp<RobotLeaseInfoData>

    //更新机器人地理位置
    @FormUrlEncoded
    @POST("robot-service/robot/api/remote/robotData/update/location")
    suspend fun updateLocation(
        @Field("rid") rid: String,
        @Field("defaultLatitude") defaultLatitude: Double,
        @Field("defaultLongitude") defaultLongitude: Double,
        @Field("defaultLocation") defaultLocation: String,
        @Field("locationDetails") locationDetails: String
    ): BaseResp<Boolean>

    //查询清扫记录列表
    @GET("robot-service/robot/api/remote/robotData/listCleanRecord")
    suspend fun listCleanRecord(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("rid") rid: String,
    ): BaseResp<TaskExecuteRecordData>

    //获取机器人类型
    @GET("robot-service/robot/api/remote/robotData/getRobotType")
    suspend fun getRobotType(): BaseResp<List<RobotTypeData>>

    //预约任务列表
    @GET("robot-service/api/remote/appointment/pageTask")
    suspend fun pageTask(
        @Query("rid") rid: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("taskStatus") taskStatus: Int
    ): BaseResp<List<RobotAppointmentData>>

    //获取地图任务详情
    @GET("robot-service/robot/api/remote/robotData/getTaskDetail")
    suspend fun getTaskDetail(
        @Query("rid") rid: String,
        @Query("mapName") mapName: String,
        @Query("taskName") taskName: String,
        @Query("taskType") taskType: Int
    ): BaseResp<TaskPathDetailOriginData>

    //查询机器人故障列表
    @GET("robot-service/robot/api/remote/fault/pageList")
    suspend fun listFaults(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("rid") rid: String,
    ): BaseResp<MutableList<FaultInfoListData>>

    //获取二维码关联的机器人信息
    @GET("robot-service/robot/api/remote/robotData/getQrCodeInfo")
    suspend fun getQrCodeInfo(@Query("no") no: String): BaseResp<RobotQRCodeInfoData>

    //获取地图的点位列表
    @GET("robot-service/robot/api/remote/robotData/getPointList")
    suspend fun getPointList(
        @Query("rid") rid: String,
        @Query("mapName") mapName: String,
        @Query("type") type: String,
    ): BaseResp<MapFunctionWrapData>

    //查询预约任务执行历史
    @GET("robot-service/api/remote/appointment/pageExecuteTask")
    suspend fun pageExecuteTask(
        @Query("rid") rid: String,
        @Query("appointId") appointId: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResp<List<AppointmentExecutedRecordData>>
}
