/*
 * Retrofit declarations of remote robot, app-version, user and feedback endpoints, each a suspend
 * function that makes one request and yields a BaseResp. A robot id travels either in the URL
 * path, as a query parameter or as a form field, depending on the endpoint, so callers must use
 * the matching function rather than build URLs themselves. Parameters are sent as query strings,
 * form fields, a field map or a request body according to each function's annotations.
 */
package app.network.api

import com.telvono.and.baselib.entity.BaseResp
import com.telvono.and.datamodel.AppVersionFeatureLogData
import com.telvono.and.datamodel.AppVersionInfoData
import com.telvono.and.datamodel.LaserAndLocationData
import com.telvono.and.datamodel.LiveVideoInfoData
import com.telvono.and.datamodel.MapDetailData
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.RealtimeTaskPathData
import com.telvono.and.datamodel.RobotLatestModuleVersionInfoData
import com.telvono.and.datamodel.RobotModuleVersionInfoData
import com.telvono.and.datamodel.UserInfoData
import com.telvono.and.datamodel.request.PushRegistrationBindRequestParams
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 机器人远程接口
 */
interface RobotRemoteService {
    /**
     * 获取机器人模块版本信息
     */
    @GET("robot-service/robot/api/remote/robotData/ver/info")
    suspend fun getRobotModuleVersion(@Query("rid") rid: String): BaseResp<RobotModuleVersionInfoData>

    /**
     * 获取机器人可用的版本（最新版本）
     */
    @GET("robot-service/robot/api/remote/refs/getRobotVersion/{rid}")
    suspend fun getRobotVersion(@Path("rid") rid: String): BaseResp<RobotLatestModuleVersionInfoData>

    /**
     * 获取APP版本历史记录
     */
    @GET("robot-service/robot/api/remote/upgrade/listVersionHist")
    suspend fun listAppVersionHistory(): BaseResp<List<AppVersionFeatureLogData>>

    /**
     * 获取轨迹
     */
    @GET("robot-service/robot/api/remote/robotData/getTaskTrack")
    suspend fun getTaskTrack(
        @Query("rid") rid: String,
        @Query("index") index: Int,
        @Query("startTime") startTime: Long,
    ): BaseResp<RealtimeTaskPathData>

    /**
     * Fetches live camera video info for the robot whose rid is substituted into the path.
     */
    @GET("robot-service/robot/api/remote/camera/getCamera/{rid}")
    suspend fun getLiveVideoInfo(@Path("rid") rid: String): BaseResp<LiveVideoInfoData>

    /**
     * Takes no parameters and fetches version info for the phone app.
     */
    @GET("robot-service/robot/api/remote/upgrade/getAppPhoneVersion")
    suspend fun getAppPhoneVersion(): BaseResp<AppVersionInfoData>

    /**
     * Goes to the user-service prefix rather than robot-service and sends no parameters.
     */
    @GET("user-service/user/userinfo/getDetail")
    suspend fun getUserInfo(): BaseResp<UserInfoData>

    /**
     * 获取地图详情
     */
    @GET("robot-service/robot/api/remote/robotData/getMapDetail")
    suspend fun getMapDetail(
        @Query("rid") rid: String,
        @Query("mapName") mapName: String,
    ): BaseResp<MapDetailData>

    /**
     * Sends the params object as the request body, unlike the query and form calls in this
     * interface.
     */
    @POST("robot-service/robot/api/remote/pushconfig/regid/add")
    suspend fun bindPushRegistration(@Body params: PushRegistrationBindRequestParams)
            : BaseResp<Boolean>

    /**
     * 通过列表获取机器人
     */
    @GET("robot-service/robot/api/remote/robotData/listRobot")
    suspend fun listRobots(): BaseResp<List<MineRobotData>>

    /**
     * 通过RID获取机器人定位和雷达数据
     */
    @GET("robot-service/robot/api/remote/robotData/getAppPositionAndLaser/{rid}")
    suspend fun getRobotPositionAndLaser(@Path("rid") rid: String): BaseResp<LaserAndLocationData>

    @FormUrlEncoded
    @POST("robot-service/api/remote/feedback/add")
    suspend fun submitFeedback(@FieldMap map: Map<String, String?>): BaseResp<Boolean>

    /**
     * The Kotlin parameter mode is sent under the form field name lockState, alongside rid and
     * reason.
     */
    @FormUrlEncoded
    @POST("robot-service/robot/api/remote/robotData/update/lockstate")
    suspend fun updateLockState(
        @Field("rid") rid: String,
        @Field("lockState") mode: Int,
        @Field("reason") reason: String,
    ): BaseResp<Boolean>
}
