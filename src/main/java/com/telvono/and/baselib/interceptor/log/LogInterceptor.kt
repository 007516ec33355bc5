/*
 * OkHttp interceptor that logs each call through LogPrinter. It passes the call through untouched
 * when logging is switched off globally, when the builder level is NONE, or when the URL path
 * contains an excluded tag. Otherwise the request is printed before it proceeds, then the response
 * with the elapsed milliseconds. A failure is logged and rethrown, so callers still see it.
 * Builder holds the level and logger and is the only way to create an instance.
 */
package com.telvono.and.baselib.interceptor.log

import com.telvono.and.baselib.api.OkHttpClientManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

class LogInterceptor private constructor(private val builder: Builder) : Interceptor {

    companion object {
        private val excludeTags: ArrayList<String> by lazy { ArrayList() }

        /**
         * Tags go into one companion list shared by every instance, and returning the companion
         * lets calls be chained.
         */
        fun excludeTags(vararg tags: String): Companion {
            excludeTags.addAll(tags)
            return this
        }
    }

    private fun checkExcludeUrlPath(request: Request, builder: Builder): Boolean {
        if (excludeTags.isEmpty()) {
            return false
        }
        // This is a plain substring match on the path, so tag "user" also excludes
        // "/api/users/list".
        val requestPath = request.url.toUrl().path
        for (tag in excludeTags) {
            if (requestPath.contains(tag)) {
                return true
            }
        }

        return false
    }

    private fun processResponse(chain: Interceptor.Chain, request: Request): Response {
        return chain.proceed(request)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val nr = (!OkHttpClientManager.config().logEnabled || builder.level == LogLevel.NONE)

        if (nr || checkExcludeUrlPath(originalRequest, builder)) {
            return processResponse(chain, originalRequest)
        }

        try {
            // 请求日志
            LogPrinter.printRequest(builder, originalRequest, chain)
            // The timing covers only the proceed call, not the request printing.
            val startNs = System.nanoTime()
            val response = processResponse(chain, originalRequest)
            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            // 响应日志
            LogPrinter.printResponse(builder, originalRequest, response, tookMs)
            return response
        } catch (e: Exception) {
            LogPrinter.printErrorRequest(builder, originalRequest, e.toString())
            throw e
        }
    }

    open class Builder {
        var level = LogLevel.ALL
        var logger = ILogger.DEFAULT

        fun build(): LogInterceptor {
            return LogInterceptor(this)
        }
    }
}
