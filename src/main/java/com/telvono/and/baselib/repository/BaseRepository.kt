/*
 * Gives repositories one base that runs API calls off the main thread and unwraps their data,
 * hands out Retrofit services from RetrofitManager over OkHttpClientManager's client, and stubs
 * the cache methods. A subclass wraps a service call in request or requestShort and gets back
 * either the response data or an AppException carrying the server's code and message, or the
 * no-data error.
 */
package com.telvono.and.baselib.repository

import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.api.RetrofitManager
import com.telvono.and.baselib.entity.BaseResp
import com.telvono.and.baselib.entity.BaseShortResp
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.exception.Error
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit

abstract class BaseRepository : RequestExecutor, ApiProvider, CacheStore {
    /**
     * Runs the receiver-scoped block on the IO dispatcher and returns its value as is; unlike
     * request, it does no success or data check.
     */
    override suspend fun <T, R> T.parse(block: suspend T.() -> R): R =
            withContext(Dispatchers.IO) { this@parse.block() }

    // Runs the call on IO; failures are raised as AppException on the main dispatcher.
    override suspend fun <T> request(block: suspend () -> BaseResp<T>): T {
        return withContext(Dispatchers.IO) {
            val resp = block()
            if (resp.isSuccess()) {
                // A successful response with null data still counts as a failure, reported with
                // the no-data error code and its text in both message slots.
                resp.responseData() ?: withContext(Dispatchers.Main) {
                    throw AppException(
                            Error.API_SERVER_NO_DATA.code, Error.API_SERVER_NO_DATA.error,
                            Error.API_SERVER_NO_DATA.error)
                }
            } else {
                withContext(Dispatchers.Main) {
                    throw AppException(
                            resp.responseCode(), resp.responseMsg(), resp.responseMsg())
                }
            }
        }
    }

    /**
     * Same flow as request, for the BaseShortResp response shape.
     */
    override suspend fun <T> requestShort(block: suspend () -> BaseShortResp<T>): T =
            withContext(Dispatchers.IO) {
                val resp = block()

                if (resp.isSuccess()) {
                    resp.responseData() ?: withContext(Dispatchers.Main) {
                        throw AppException(
                                Error.API_SERVER_NO_DATA.code, Error.API_SERVER_NO_DATA.error,
                                Error.API_SERVER_NO_DATA.error)
                    }
                } else withContext(Dispatchers.Main) {
                    throw AppException(
                            resp.responseCode(), resp.responseMsg(), resp.responseMsg())
                }
            }

    override val okHttpClient: OkHttpClient
        get() = OkHttpClientManager.okHttpClient

    override fun <T> getApi(apiClass: Class<T>): T {
        // Passes an empty base URL to RetrofitManager, just as the two-argument overload does when
        // left at its default.
        return getRetrofit("").create(apiClass)
    }

    override fun <T> getApi(apiClass: Class<T>, baseUrl: String): T {
        return getRetrofit(baseUrl).create(apiClass)
    }

    override fun getRetrofit(baseUrl: String): Retrofit {
        return RetrofitManager.getRetrofit(baseUrl)
    }

    /**
     * Caching is inert here: values are dropped and hasCache reports false for every key, so a
     * subclass must override both.
     */
    override fun putCache(cacheKey: String, cacheValue: String) {}

    override fun hasCache(cacheKey: String): Boolean = false
}
