/*
 * Declares form-encoded user-service calls for logging in with a name, password and integer type,
 * and for changing a password, each returning a BaseResp.
 */
package app.network.api

import com.telvono.and.baselib.entity.BaseResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 用户鉴权
 */
interface UserAuthService {
    /**
     * 登录
     *
     * @param userName 用户名
     * @param passWord 密码
     */
    @FormUrlEncoded
    @POST("user-service/login/app/login")
    suspend fun login(
        @Field("userName") userName: String,
        @Field("passWord") passWord: String,
        @Field("type") type: Int,
    ): BaseResp<String>

    /**
     * Posts password and newPassword fields; login spells its field passWord, so the field names
     * are not interchangeable.
     */
    @FormUrlEncoded
    @POST("user-service/api/remote/auth/resetPassword")
    suspend fun resetPassword(
        @Field("password") password: String,
        @Field("newPassword") newPassword: String,
    ): BaseResp<Boolean>
}
