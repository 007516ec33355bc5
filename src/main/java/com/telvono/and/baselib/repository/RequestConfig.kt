/*
 * Holds network request settings that are set through a fluent Builder, which is optionally passed
 * through a global transformer on build. RequestConfig keeps a reference to the builder instead of
 * copying its values, so each property reads the builder's current field on every access.
 */
package com.telvono.and.baselib.repository

import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.datamodel.db.ApiCacheDBEntity
import okhttp3.Interceptor

/**
 * Because the builder is retained, setter calls made on it after build() still change what this
 * config reports.
 */
class RequestConfig private constructor(private val builder: Builder) {
    val cacheEnabled: Boolean
        get() = builder.getCacheEnabled()
    val recordListener: ((ApiCacheDBEntity) -> Unit)?
        get() = builder.getRecordListener()
    val baseUrl: String
        get() = builder.getBaseUrl()
    val writeTimeout: Long
        get() = builder.getWriteTimeout()
    val interceptors: List<Interceptor>?
        get() = builder.getInterceptors()
    /**
     * Reads the same builder field as baseUrl, so both always return one value.
     */
    val apiBaseUrl: String
        get() = builder.getBaseUrl()
    val diskCacheEnabled: Boolean
        get() = builder.getDiskCacheEnabled()
    val connectTimeout: Long
        get() = builder.getConnectTimeout()
    val remoteUrl: String
        get() = builder.getRemoteUrl()
    val logEnabled: Boolean
        get() = builder.getLogEnabled()
    val retryCount: Int
        get() = builder.getRetryCount()
    val readTimeout: Long
        get() = builder.getReadTimeout()

    class Builder {
        // Stays null until the first addInterceptor call, so getInterceptors returns null rather
        // than an empty list when none were added.
        private var interceptors: ArrayList<Interceptor>? = null
        // These defaults apply to any setting left untouched: no retries, caching off, disk cache
        // and logging on, and each timeout 10.
        private var retryCount = 0
        private var cacheEnabled = false
        private var recordListener: ((ApiCacheDBEntity) -> Unit)? = null
        private var diskCacheEnabled = true
        private var connectTimeout = 10L
        private var readTimeout = 10L
        private var writeTimeout = 10L
        private var logEnabled = true
        private var baseUrl = "http://10.10.1.2:8890"
        private var lanUrl = ""
        private var remoteUrl = ""

        // Appends in call order and allows the same interceptor twice; like every setter here, it
        // returns this builder for chaining.
        fun addInterceptor(interceptor: Interceptor) = apply {
            if (interceptors == null) interceptors = arrayListOf()
            interceptors!!.add(interceptor)
        }

        fun setRecordListener(recordListener: (ApiCacheDBEntity) -> Unit) = apply {
            this.recordListener = recordListener
        }

        fun setCacheEnabled(cacheEnabled: Boolean) = apply {
            this.cacheEnabled = cacheEnabled
        }

        /**
         * Sets base url.
         *
         * @param baseUrl String
         * 无需传入修改后的参数,当前对象会自动返回
         * @return RequestConfig.Builder
         */
        fun setBaseUrl(baseUrl: String) = apply {
            this.baseUrl = baseUrl
        }

        // When OkHttpClientManager.requestConfigTransformer is set, the builder it returns backs
        // the config, whether that is this builder or another one; otherwise this builder does.
        fun build(): RequestConfig {
            // 若全局注册了构建器转换, 先用它处理当前构建器
            return RequestConfig(OkHttpClientManager.requestConfigTransformer?.invoke(this) ?: this)
        }

        fun setWriteTimeout(writeTimeout: Long) = apply { this.writeTimeout = writeTimeout }
        fun getCacheEnabled() = cacheEnabled
        fun getRecordListener() = recordListener
        fun getBaseUrl() = baseUrl
        fun getWriteTimeout() = writeTimeout
        // Hands out the internal mutable list itself, not a copy.
        fun getInterceptors() = interceptors
        // lanUrl can be read here but has no matching property on RequestConfig.
        fun getLanUrl() = lanUrl
        fun getDiskCacheEnabled() = diskCacheEnabled
        fun getConnectTimeout() = connectTimeout
        fun getRemoteUrl() = remoteUrl
        fun getRetryCount() = retryCount
        fun getLogEnabled() = logEnabled
        fun getReadTimeout() = readTimeout


        fun setLanUrl(lanUrl: String) = apply { this.lanUrl = lanUrl }

        fun setDiskCacheEnabled(diskCacheEnabled: Boolean) =
            apply { this.diskCacheEnabled = diskCacheEnabled }

        fun setConnectTimeout(connectTimeout: Long) = apply { this.connectTimeout = connectTimeout }

        fun setRemoteUrl(remoteUrl: String) = apply { this.remoteUrl = remoteUrl }
        fun setLogEnabled(logEnabled: Boolean) = apply { this.logEnabled = logEnabled }
        fun setRetryCount(retryCount: Int) = apply { this.retryCount = retryCount }
        fun setReadTimeout(readTimeout: Long) = apply { this.readTimeout = readTimeout }
    }

}
