/*
 * Compact response envelope with a code, a message, a timestamp and a non-null result, exposed
 * through IResponse. Unlike BaseResp, a code of 200 means success.
 */
package com.telvono.and.baselib.entity

import com.squareup.moshi.JsonClass

/**
 * 简化结构
 */
@JsonClass(generateAdapter = true)
data class BaseShortResp<T>(
    val code: Int,
    val msg: String,
    val timestamp: Long,
    val result: T
) : IResponse<T> {

    /** code为200表示成功 */
    override fun isSuccess(): Boolean {
        return code == 200
    }

    override fun responseCode(): Int {
        return code
    }

    override fun responseData(): T {
        return result
    }

    override fun responseMsg(): String {
        return msg
    }

    override fun timestamp(): Long {
        return timestamp
    }
}
