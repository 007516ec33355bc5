/*
 * Builds Retrofit instances that share one Moshi converter, caching one per base URL for the
 * shared OkHttpClient.
 */
package com.telvono.and.baselib.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitManager {

    /**
     * Classes marked @JsonClass(generateAdapter = true) get their generated XxxJsonAdapter; the
     * Kotlin factory looks that up first and reflects only over the other classes.
     */
    val moshi: Moshi by lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }

    /**
     * Keyed by the resolved base URL.
     */
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    /**
     * An empty baseUrl means the configured one. With the shared client, one Retrofit is kept per
     * base URL; a given client gets a Retrofit of its own.
     */
    fun getRetrofit(baseUrl: String = "", client: OkHttpClient? = null): Retrofit {
        // Example: getRetrofit() and getRetrofit(configured URL) resolve to the same key and share
        // one cached instance.
        val url = baseUrl.ifEmpty { OkHttpClientManager.getInstance().getBaseUrl() }
        return if (client != null) {
            // Not cached, so each call with its own client builds a new Retrofit.
            createRetrofit(url, client)
        } else {
            val shared = OkHttpClientManager.okHttpClient
            // compute is atomic per key, and the identity check replaces an entry built on a
            // client that init has discarded.
            retrofits.compute(url) { _, old ->
                if (old != null && old.callFactory() === shared) old else createRetrofit(url, shared)
            }!!
        }
    }

    private fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
}
