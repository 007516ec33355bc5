/*
 * Routes download progress from an OkHttp network interceptor to per-url UI listeners. One lazily
 * created manager holds a concurrent map from url to listener and a main-thread handler, and every
 * companion method delegates to it. init swaps Glide's url loader for an OkHttp one whose
 * interceptor wraps each response body with progressNotifier. The notifier looks up the listener
 * by the request url, computes a percent and posts it to the main thread. A listener is only found
 * if it was added before progress arrives, and it is dropped on a final progress or an error.
 */
package com.telvono.and.baselib.glide

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.repository.ProgressResponseBody
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class ProgressManager private constructor() {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Keys are url strings and must equal request.url.toString() exactly for progress to reach a
     * listener.
     */
    private val listenerMap: ConcurrentHashMap<String, UiProgressListener?> by lazy { ConcurrentHashMap() }

    private fun putListener(
        url: String,
        listener: UiProgressListener?
    ) {
        // ConcurrentHashMap rejects null values, so a null listener means removal.
        if (listener == null) listenerMap.remove(url) else listenerMap[url] = listener
    }

    private fun getListener(url: String): UiProgressListener? {
        return listenerMap[url]
    }

    private val progressNotifier = object : ProgressListener {
        override fun onProgress(
            url: String,
            bytesRead: Long,
            contentLength: Long,
            done: Boolean
        ) {
            findListener(url)?.let { listener ->
                val percent = bytesRead * 100.0f / contentLength
                log("加载图片进度: $percent, 是否加载完成: $done", "ProgressManager")
                // The post captures listener, so the last update still arrives after the map entry
                // is removed below.
                mainHandler.post {
                    listener.onUiProgress(
                        contentLength, bytesRead, percent.toInt(),
                        done
                    )
                }
                if (done) {
                    ProgressManager.removeListener(url)
                }
            }
        }

        override fun onError(url: String, throwable: Throwable) {
            findListener(url)
            ProgressManager.removeListener(url)
        }
    }

    private fun createClient(): Call.Factory {
        val client = OkHttpClient.Builder()
            .addNetworkInterceptor(Interceptor { chain ->
                log("进入进度拦截器", "ProgressManager")
                val request = chain.request()
                val response = chain.proceed(request)
                val builder = response.newBuilder()
                val body = response.body
                // A response without a body is returned unwrapped and reports no progress.
                if (body != null) {
                    builder.body(
                        ProgressResponseBody(
                            request.url.toString(),
                            300L,
                            body,
                            progressNotifier
                        )
                    )
                }
                builder.build()
            })
            .build()
        return client
    }

    private fun removeListener(url: String) {
        listenerMap.remove(url)
    }

    companion object {
        private val instance =
            kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ProgressManager() }
        private var initialized = AtomicBoolean(false)

        private fun getManager(): ProgressManager {
            return instance.value
        }

        @JvmStatic
        fun init(context: Context) {
            // Only the first call registers the loader; later calls return at once.
            if (initialized.get()) return else initialized.set(true)
            val mGlide = Glide.get(context)
            mGlide.registry.replace(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(getClient()))
        }

        @JvmStatic
        fun getProgressNotifier(): ProgressListener {
            return getManager().progressNotifier
        }

        @JvmStatic
        fun getClient(): Call.Factory {
            // Builds a new OkHttpClient on each call.
            return getManager().createClient()
        }

        @JvmStatic
        fun findListener(url: String): UiProgressListener? {
            return getManager().getListener(url)
        }

        @JvmStatic
        fun addListener(url: String, listener: UiProgressListener?) {
            getManager().putListener(url, listener)
        }

        fun removeListener(url: String) {
            getManager().removeListener(url)
        }

        fun postToMain(action: () -> Unit) {
            // Queues action on the main thread without waiting for it to run.
            getManager().mainHandler.post { action() }
        }


    }
}
