/*
 * Callback contract for a transfer: onStart and onComplete receive an id, onProgress receives a
 * ProgressInfoData snapshot, and onError receives the failure.
 */
package com.telvono.and.baselib.repository

import com.telvono.and.datamodel.ProgressInfoData

interface ProgressListener {

    /**
     * 进度回调
     */
    fun onProgress(progressInfo: ProgressInfoData)

    /**
     * 开始传输
     */
    fun onStart(id: Long)

    /**
     * 传输完成
     */
    fun onComplete(id: Long)

    /**
     * 传输异常
     */
    fun onError(id: Long, e: Throwable)
}
