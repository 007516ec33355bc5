/*
 * Interface for supplying the OkHttp client and building the request for a socket URL.
 */
package com.syvovo.and.common.lib.socket

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Socket 请求工厂接口。
 */
interface SocketRequestFactory {

    fun getOkHttpClient(): OkHttpClient

    fun buildRequest(url: String): Request
}
