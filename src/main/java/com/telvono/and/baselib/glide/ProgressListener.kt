/*
 * Callback for raw download progress and errors, each keyed by the request url string.
 */
package com.telvono.and.baselib.glide

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

interface ProgressListener {
    /**
     * 该函数运行在子线程中
     */
    @WorkerThread
    fun onProgress(url: String, bytesRead: Long, contentLength: Long, done: Boolean)

    @MainThread
    fun onError(url: String, throwable: Throwable)
}
