/*
 * Supplies an OkHttp interceptor that checks connectivity on every request. When offline, it
 * rewrites the request to demand a cached response.
 */
package com.telvono.and.baselib.interceptor

import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.utils.NetworkUtils
import okhttp3.CacheControl
import okhttp3.Interceptor

/**
 * Without a network, requests are answered from the client's disk cache only.
 */
object CacheInterceptor {
    fun getInterceptor(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        if (NetworkUtils.isNetworkAvailable(getAppContext())) {
            chain.proceed(request)
        } else {
            // When nothing is cached, OkHttp answers a FORCE_CACHE request with a 504 response
            // instead.
            chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
        }
    }
}
