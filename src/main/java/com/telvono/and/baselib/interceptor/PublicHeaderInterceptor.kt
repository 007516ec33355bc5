/*
 * Adds a shared set of headers to every request and then proceeds: the auth token, the current
 * time in milliseconds, a fixed client value, device brand, OS version, language and app version.
 * addHeader appends, so a header the request already carries stays alongside the new value.
 */
package com.telvono.and.baselib.interceptor

import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.utils.AppUtils
import com.telvono.and.baselib.utils.DeviceUtils
import com.telvono.and.baselib.utils.LanguageUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class PublicHeaderInterceptor : Interceptor {

    private fun processHeader(request: Request): Request {
        return request.newBuilder()
            .addHeader("Authorization", UserManager.getAuthToken())
            .addHeader("timestamp", "${System.currentTimeMillis()}")
            .addHeader("client", "Android")
            .addHeader("brand", DeviceUtils.brand)
            .addHeader("osVersion", DeviceUtils.os_version)
            .addHeader("language", LanguageUtils.currentLanguage)
            .addHeader("version", AppUtils.getAppAllVersionName())
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(processHeader(request))
    }
}
