/*
 * Turns throwables into AppException codes and passes raw throwables to one app-wide handler.
 * toAppException is a plain mapping that needs no setup. handleException reaches the handler held
 * by a lazily created private instance, so registerHandler must run first before anything can be
 * reported as handled. Only one handler is kept at a time.
 */
package com.telvono.and.baselib.exception

import androidx.annotation.MainThread
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLProtocolException

/**
 * 异常捕获
 */
class ExceptionEngine private constructor() {
    companion object {
        private val instance: ExceptionEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ExceptionEngine()
        }

        /**
         * 将异常类转换为AppException
         */
        fun toAppException(exception: Throwable): AppException {
            // Branches are tested in order and the first type match wins; anything unmatched falls
            // to UNKNOWN. errorLog stays empty in every branch.
            return when (exception) {
                is HttpException -> {
                    // The HTTP status and reason become the message, so 404 with reason Not Found
                    // gives "[404, Not Found]", while the code stays API_SERVER_ERROR.
                    AppException(
                        Error.API_SERVER_ERROR.code, "[${exception.code()}, ${exception.message()}]"
                    )
                }
                is ConnectException -> {
                    AppException(Error.CONNECT_ERROR.code, Error.CONNECT_ERROR.error)
                }
                // 网络延时异常
                is SocketTimeoutException -> {
                    AppException(Error.TIMEOUT_ERROR.code, Error.TIMEOUT_ERROR.error)
                }
                // SSL异常
                is SSLProtocolException -> {
                    AppException(Error.SSL_ERROR.code, Error.SSL_ERROR.error)
                }
                // 数据解析异常
                is JsonParseException -> {
                    AppException(Error.PARSE_ERROR.code, Error.PARSE_ERROR.error)
                }
                // 找不到主机
                is UnknownHostException -> {
                    AppException(Error.NETWORK_ERROR.code, Error.NETWORK_ERROR.error)
                }
                else -> {
                    AppException(Error.UNKNOWN.code, Error.UNKNOWN.error)
                }
            }
        }

        /**
         * 异常处理
         * @return 是否已处理
         */
        @JvmStatic
        @MainThread
        fun handleException(exception: Throwable): Boolean {
            // With no handler registered this returns false, meaning the exception counts as not
            // handled.
            return instance.handler?.handle(exception) ?: false
        }

        /**
         * 设置异常处理
         */
        @JvmStatic
        fun registerHandler(handler: ExceptionHandler) {
            // Replaces any earlier handler.
            instance.handler = handler
        }
    }

    private var handler: ExceptionHandler? = null

    interface ExceptionHandler {
        fun handle(exception: Throwable): Boolean
    }
}
