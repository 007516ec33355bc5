/*
 * Keeps one process-wide RequestConfig and builds the OkHttpClient from it on first access,
 * caching it until init installs a new config. The companion object does the work on the single
 * lazily created instance that getInstance returns, and configure only stores a transformer for
 * the config builder to read.
 */
package com.telvono.and.baselib.api

import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.repository.RequestConfig
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * 网络客户端管理: holds the RequestConfig given to init() and the OkHttpClient built from it.
 */
class OkHttpClientManager private constructor() {

    /**
     * Volatile so reads outside the companion lock, such as getBaseUrl and onNetworkDisconnected,
     * see the latest values.
     */
    @Volatile
    private var requestConfig: RequestConfig? = null

    @Volatile
    private var client: OkHttpClient? = null

    fun getBaseUrl(): String = config().baseUrl

    companion object {
        private val manager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OkHttpClientManager()
        }

        @JvmStatic
        fun getInstance(): OkHttpClientManager = manager

        /**
         * Applied by RequestConfig.Builder.build() to every builder, before init() receives it.
         */
        var requestConfigTransformer: ((RequestConfig.Builder) -> RequestConfig.Builder)? = null
            private set

        fun configure(transformer: (RequestConfig.Builder) -> RequestConfig.Builder) {
            requestConfigTransformer = transformer
        }

        /**
         * A new config drops the client built from the previous one.
         */
        @Synchronized
        fun init(config: RequestConfig) {
            manager.requestConfig = config
            // The next okHttpClient read builds a client from the new config, and RetrofitManager
            // sees the changed instance and rebuilds its cached Retrofit.
            manager.client = null
        }

        /**
         * Throws until init has been called.
         */
        fun config(): RequestConfig =
            manager.requestConfig ?: throw IllegalStateException("OkHttpClientManager must be initialized with call method init()")

        val okHttpClient: OkHttpClient
            /**
             * Shares the companion lock with init, so a client built from an old config is never
             * stored after a newer init.
             */
            @Synchronized get() = manager.client ?: createClient(config()).also { manager.client = it }

        /**
         * A builder sharing the client's pool and interceptors, for callers that need other timeouts.
         */
        fun newBuilder(): OkHttpClient.Builder = okHttpClient.newBuilder()

        /**
         * Connections opened on the lost network are not reused.
         */
        fun onNetworkDisconnected() {
            // Does nothing if no client has been built yet.
            manager.client?.connectionPool?.evictAll()
        }

        private fun createClient(config: RequestConfig): OkHttpClient {
            val builder = OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
            if (config.diskCacheEnabled) {
                builder.cache(Cache(File(getAppContext().cacheDir, "http"), 10L * 1024 * 1024))
            }
            // Interceptors are added in list order, so earlier ones run first.
            config.interceptors?.forEach { builder.addInterceptor(it) }
            return builder.build()
        }
    }
}
