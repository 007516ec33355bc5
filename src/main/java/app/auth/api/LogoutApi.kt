/*
 * Declares a Retrofit suspend GET call to the logout endpoint, returning a wrapped Boolean.
 */
package app.auth.api

import com.telvono.and.baselib.entity.BaseResp

import retrofit2.http.GET

interface LogoutApi {

    //退出登录
    @GET("user-service/api/remote/auth/logout")
    suspend fun logout(): BaseResp<Boolean>
}
