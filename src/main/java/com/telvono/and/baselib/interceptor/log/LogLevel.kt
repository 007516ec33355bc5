/*
 * Declaration order matters, because the printers compare levels, so BODY also includes HEADERS.
 */
package com.telvono.and.baselib.interceptor.log

enum class LogLevel {
    NONE, URL, HEADERS, BODY, ALL
}
