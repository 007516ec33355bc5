/*
 * Retrofit service that posts a form-encoded rid to manually register it, returning a Boolean
 * BaseShortResp.
 */
package app.network.api

import com.telvono.and.baselib.entity.BaseShortResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MapRegistrationService {
    /**
     * 注册RID功能
     */
    @FormUrlEncoded
    @POST("robot/api/short/map/v2/manualRegisterRid")
    suspend fun registerRid(@Field("rid") rid: String): BaseShortResp<Boolean>
}
