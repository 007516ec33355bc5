/*
 * Logging sink for the interceptor; the default forwards each message and level to OkHttp's
 * platform logger, and a null message is printed as "null".
 */
package com.telvono.and.baselib.interceptor.log

import okhttp3.internal.platform.Platform

interface ILogger {
    fun log(message: String?, level: Int = Platform.INFO)

    companion object {
        val DEFAULT: ILogger = object : ILogger {
            override fun log(message: String?, level: Int) {
                Platform.get().log(message.toString(), level, null)
            }
        }
    }
}
