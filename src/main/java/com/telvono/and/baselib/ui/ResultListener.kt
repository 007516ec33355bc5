/*
 * Callback contract that takes a result code and an untyped payload.
 */
package com.telvono.and.baselib.ui

/**
 * 结果回调
 */
interface ResultListener {
    fun onResult(resultCode: Int, data: Any?)
}
