/*
 * Wraps an OkHttp ResponseBody so that each read from its source counts bytes and reports them to
 * a listener keyed by a String id. source() builds the counting wrapper once and caches it. Reads
 * are forwarded to the original body, and callbacks are throttled to at most one per intervalMs,
 * apart from the final one.
 */
package com.telvono.and.baselib.repository

import android.os.SystemClock
import com.telvono.and.baselib.glide.ProgressListener
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

class ProgressResponseBody(
    private val id: String,
    private val intervalMs: Long = 300,
    private val originBody: ResponseBody,
    private val listener: ProgressListener
) : ResponseBody() {

    /**
     * Starts at 0, so the first read always notifies; it is updated only after a throttled
     * notification.
     */
    private var lastNotifyTime: Long = 0L
    private var bufferedSource: BufferedSource? = null

    override fun contentLength() = originBody.contentLength()

    override fun contentType() = originBody.contentType()

    override fun source(): BufferedSource {
        // Wrapping only once keeps a single byte counter across repeated source() calls.
        if (bufferedSource == null) {
            bufferedSource = wrapSource(originBody.source())
        }
        return bufferedSource!!
    }

    private fun wrapSource(source: BufferedSource): BufferedSource {
        return (object : ForwardingSource(source) {

            private var bytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                var result: Long = 0L
                try {
                    result = super.read(sink, byteCount)
                    bytesRead += (if (result >= 0) result else 0L)
                    // Done needs both end of stream (-1) and a total equal to contentLength();
                    // when the length is unknown (-1), it never becomes true.
                    val done = result == -1L && bytesRead == contentLength()
                    // 完成时必回调, 其余按间隔节流回调
                    if (done) {
                        listener.onProgress(id, bytesRead, contentLength(), done)
                    } else if (SystemClock.elapsedRealtime() - lastNotifyTime > intervalMs || lastNotifyTime == 0L) {
                        listener.onProgress(id, bytesRead, contentLength(), done)
                        lastNotifyTime = SystemClock.elapsedRealtime()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onError(id, e)
                    throw e
                }

                return result
            }
        }).buffer()
    }

}
