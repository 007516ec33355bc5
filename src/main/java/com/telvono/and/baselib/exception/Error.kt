/*
 * Pairs each failure kind with a numeric code and a user-facing message, which callers read
 * through the two properties when building errors.
 */
package com.telvono.and.baselib.exception

/**
 * 错误码与提示, used by ExceptionEngine and BaseRepository to build AppException.
 */
enum class Error(val code: Int, val error: String) {
    UNKNOWN(1000, "请求失败，请稍后再试"),
    PARSE_ERROR(1001, "解析错误，请稍后再试"),
    NETWORK_ERROR(1002, "网络连接错误，请稍后重试"),
    CONNECT_ERROR(1003, "网络连接失败，请稍后重试"),
    SSL_ERROR(1004, "证书出错，请稍后再试"),
    TIMEOUT_ERROR(1006, "网络连接超时，请稍后重试"),
    API_SERVER_ERROR(1007, "服务器错误"),
    API_SERVER_NO_DATA(1008, "服务器无数据返回")
}
