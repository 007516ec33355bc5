/*
 * Receives progress and errors on the main thread, with percent already a whole number.
 */
package com.telvono.and.baselib.glide

import androidx.annotation.UiThread

interface UiProgressListener{
    /**
     * 该函数运行在主线程
     */
    @UiThread
    fun onUiProgress(contentLength: Long, bytesRead: Long, percent: Int, done: Boolean)

    @UiThread
    fun onUiError(throwable: Throwable)
}
