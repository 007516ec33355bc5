/*
 * Moshi-serialized response envelope with a code, a message and nullable data, exposed through
 * IResponse. A code of 0 counts as success, and no timestamp is carried, so timestamp() always
 * returns 0.
 */
package com.telvono.and.baselib.entity

import com.squareup.moshi.JsonClass

/**
 * 标准结构
 */
@JsonClass(generateAdapter = true)
data class BaseResp<T>(
    /** 后台提供的响应代码 */
    val code: Int,
    /** 提示信息，多数是服务器返回的错误信息 */
    val msg: String,
    /** 响应的数据 */
    val data: T?,

    ):IResponse<T> {

    /** code为0表示成功 */
    override fun isSuccess(): Boolean {
        return code == 0
    }

    override fun responseCode(): Int {
        return code
    }

    override fun responseData(): T? {
        return data
    }

    override fun responseMsg(): String {
        return msg
    }

    /** 不处理时间戳 */
    override fun timestamp(): Long {
        return 0
    }
}
