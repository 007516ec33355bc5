/*
 * Supplies the shared OkHttp client, Retrofit instances and typed service proxies, optionally
 * built for a given base URL.
 */
package com.telvono.and.baselib.repository

import okhttp3.OkHttpClient
import retrofit2.Retrofit

interface ApiProvider {
    val okHttpClient: OkHttpClient

    fun <T> getApi(apiClass: Class<T>): T

    fun <T> getApi(apiClass: Class<T>, baseUrl: String = ""): T

    fun getRetrofit(baseUrl: String = ""): Retrofit
}
