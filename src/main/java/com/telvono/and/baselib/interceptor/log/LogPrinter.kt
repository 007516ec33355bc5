/*
 * Formats the request, response and failure lines for LogInterceptor and hands each to the
 * builder's logger as one message. The builder's level decides what is appended: the first line
 * always, headers from HEADERS, and bodies from BODY.
 */
package com.telvono.and.baselib.interceptor.log

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.EOFException

/**
 * Reads at most 16 code points from a copy of the first 64 bytes, so the receiver is not consumed.
 * A non-whitespace control character, or an EOFException from a multibyte sequence cut off at the
 * copy's end, marks the buffer as not text.
 */
fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        val byteCount = if (size < 64) size else 64
        copyTo(prefix, 0, byteCount)
        for (index in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }

            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (_: EOFException) {
        return false
    }
}

/**
 * Writes LogInterceptor's request and response lines through the builder's logger, as much as its
 * level allows.
 */
object LogPrinter {
    val LINE_SEPARATOR: String = System.lineSeparator()

    fun printRequest(builder: LogInterceptor.Builder, request: Request, chain: Interceptor.Chain) {
        // connection() can be null, and the protocol is then left blank.
        val text = StringBuilder("--> ${request.method} ${request.url} ${chain.connection()?.protocol() ?: ""}")
        if (builder.level >= LogLevel.HEADERS) {
            request.headers.forEach { text.append(LINE_SEPARATOR).append("${it.first}: ${it.second}") }
        }
        val body = request.body
        // Duplex and one-shot bodies are skipped, since writing them here could use up what the
        // real call must send.
        if (builder.level >= LogLevel.BODY && body != null && !body.isDuplex() && !body.isOneShot()) {
            val buffer = Buffer()
            body.writeTo(buffer)
            if (buffer.isProbablyUtf8()) text.append(LINE_SEPARATOR).append(buffer.readUtf8())
        }
        builder.logger.log(text.toString())
    }

    fun printResponse(builder: LogInterceptor.Builder, request: Request, response: Response, tookMs: Long) {
        val text = StringBuilder("<-- ${response.code} ${response.message} ${request.url} (${tookMs}ms)")
        if (builder.level >= LogLevel.HEADERS) {
            response.headers.forEach { text.append(LINE_SEPARATOR).append("${it.first}: ${it.second}") }
        }
        // The whole response body is buffered in memory and printed without the UTF-8 check used
        // for requests.
        if (builder.level >= LogLevel.BODY) {
            // peekBody leaves the body unread for the caller.
            text.append(LINE_SEPARATOR).append(response.peekBody(Long.MAX_VALUE).string())
        }
        builder.logger.log(text.toString())
    }

    fun printErrorRequest(builder: LogInterceptor.Builder, request: Request, error: String) {
        builder.logger.log("<-- HTTP FAILED ${request.url}: $error")
    }
}
