package com.telvono.and.baselib.repository

import com.telvono.and.datamodel.ProgressInfoData
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink

/**
 * onStart fires at construction, before any byte is written, even if writeTo is never called.
 */
class ProgressRequestBody(startTime: Long = System.currentTimeMillis(), private val originBody: RequestBody, private val listener: ProgressListener? = null) : RequestBody() {

    /**
     * contentLength is read once here from originBody, so later changes to originBody's length are
     * not tracked.
     */
    private var progressInfo: ProgressInfoData = ProgressInfoData(startTime, 0, contentLength())
    private var bufferedSink: BufferedSink? = null

    init {
        listener?.onStart(startTime)
    }

    /**
     * 重写调用实际的sink
     */
    private fun wrapSink(sink: BufferedSink): BufferedSink {
        return ProgressSink(progressInfo, listener, sink).buffer()
    }


    override fun contentLength() = originBody.contentLength()

    override fun contentType() = originBody.contentType()

    override fun writeTo(sink: BufferedSink) {
        // 获得一个sink
        // The wrapped sink is created for the sink passed to each writeTo call.
        bufferedSink = wrapSink(sink)
        bufferedSink?.let {
            originBody.writeTo(it)
            // Flush pushes what the Okio buffer still holds through ProgressSink into the real
            // sink before writeTo returns.
            it.flush()
        }

    }


    class ProgressSink(private val progressInfo: ProgressInfoData, private val listener: ProgressListener? = null, sink: Sink) :
        ForwardingSink(sink) {
        /**
         * 当前写入字节数
         */
        private var bytesWritten: Long = 0

        /**
         * 重写写入progress
         */
        override fun write(source: Buffer, byteCount: Long) {
            try {
                super.write(source, byteCount)
                // 增加已经写入的字节数
                bytesWritten += if (byteCount >= 0) byteCount else 0
                progressInfo.currentBytes = bytesWritten
                // 回调
                listener?.onProgress(progressInfo)
                // onComplete needs a total equal to contentLength.
                if (bytesWritten == progressInfo.contentLength) {
                    // 请求网络结束
                    listener?.onComplete(progressInfo.id)
                }
            } catch (e: Exception) {
                // Failures, including those from the real write, go to onError and are then
                // rethrown to the caller.
                e.printStackTrace()
                listener?.onError(progressInfo.id, e)
                throw e
            }
        }

    }

}
