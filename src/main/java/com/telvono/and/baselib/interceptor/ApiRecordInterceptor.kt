/*
 * Records each HTTP exchange as an ApiCacheDBEntity and hands it to the configured recordListener,
 * but only when caching is enabled and a listener is set. intercept fills the request fields
 * first, then proceeds down the chain while timing it, then fills the status, the response headers
 * and a body string. The helpers turn bodies into text. They omit bodies whose encoding is not
 * identity or gzip, duplex and one-shot request bodies, and bytes that do not look like UTF-8.
 * Response bodies are read from a clone of the fully buffered source, so the caller can still read
 * the body.
 */
package com.telvono.and.baselib.interceptor

import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.extensions.formatTimestamp
import com.telvono.and.baselib.interceptor.log.LogPrinter
import com.telvono.and.baselib.interceptor.log.isProbablyUtf8
import com.telvono.and.datamodel.db.ApiCacheDBEntity
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets.UTF_8
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ApiRecordInterceptor : Interceptor {

    /**
     * Request-body messages use this separator, while response-body messages use
     * LogPrinter.LINE_SEPARATOR.
     */
    private val LINE_SEPARATOR: String = System.lineSeparator()

    private val JSON_INDENT = 3

    private val OOM_OMITTED = "${LogPrinter.LINE_SEPARATOR}Output omitted because of Object size."

    /**
     * Returns false when there is no Content-Encoding header and true for any other value, so "br"
     * gives true while "GZIP" gives false.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals("gzip", ignoreCase = true)
    }

    private fun getBodyStr(body: RequestBody, headers: Headers): String {
        try {
            when {
                bodyHasUnknownEncoding(headers) -> {
                    return "$LINE_SEPARATOR  the encoded body omitted $LINE_SEPARATOR"
                }

                // Duplex and one-shot bodies are only named, because writing them into a buffer
                // here could consume the body that chain.proceed still has to send.
                body.isDuplex() -> {
                    return "$LINE_SEPARATOR  duplex request body omitted $LINE_SEPARATOR"
                }

                body.isOneShot() -> {
                    return "$LINE_SEPARATOR  one-shot body omitted $LINE_SEPARATOR"
                }

                else -> {
                    // The body is serialised into a local buffer and decoded with the charset from
                    // Content-Type, or UTF-8 if none is given. Non-text bodies report
                    // contentLength, which can be -1 when the length is unknown.
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    val charset: Charset = body.contentType()?.charset(UTF_8) ?: UTF_8
                    return if (buffer.isProbablyUtf8()) {
                        buffer.readString(charset)
                    } else {
                        "$LINE_SEPARATOR" +
                                "  binary ${body.contentLength()}-byte body omitted $LINE_SEPARATOR"
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while writing the body becomes a message line, so recording never breaks
            // the call.
            return "$LINE_SEPARATOR  error: ${e.message} $LINE_SEPARATOR"
        }
    }

    private fun getHeaderStr(headers: Headers): String {
        val headersStr = StringBuilder()
        for (pair in headers) {
            headersStr.append("${pair.first}: ${pair.second}")
            headersStr.append(LINE_SEPARATOR)
        }
        // Drops the trailing separator after the last header line; with no headers the result is
        // an empty string.
        return headersStr.dropLast(1).toString()
    }

    private fun getJsonString(json: String): String {
        var parseRes = json
        try {
            parseRes = when {
                parseRes.startsWith("{") -> JSONObject(parseRes).toString(JSON_INDENT)
                parseRes.startsWith("[") -> JSONArray(parseRes).toString(JSON_INDENT)
                else -> parseRes
            }
        } catch (e: JSONException) {
        } catch (e: OutOfMemoryError) {
            parseRes = OOM_OMITTED
        }
        return parseRes
    }

    private fun getResponseBodyStr(headers: Headers, responseBody: ResponseBody?): String {
        if (responseBody == null) {
            return "null"
        }
        // The declared length is read up front; later it decides whether the text is returned or
        // only a size summary.
        val len = responseBody.contentLength()

        val source = responseBody.source()
        // Buffers the whole body inside the source without consuming it, so the body stays
        // readable for the code that receives the response.
        source.request(Long.MAX_VALUE)

        var gzippedLength: Long? = null
        var buffer = source.buffer

        // For gzip, the compressed size is kept and a clone is inflated into a fresh buffer, which
        // leaves the source's own buffer untouched.
        if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
            buffer.size.also { gzippedLength = it }
            GzipSource(buffer.clone()).use { gzippedResponseBody ->
                buffer = Buffer()
                buffer.writeAll(gzippedResponseBody)
            }
        }
        val charset: Charset = responseBody.contentType()?.charset(UTF_8) ?: UTF_8

        // Branch order matters: a non-UTF-8 buffer gives the binary notice first. Any non-zero
        // length, including -1, returns the text. Only a zero length reaches the size summaries,
        // for example "0 bytes, 20-gzipped-byte body".
        return when {
            !buffer.isProbablyUtf8() -> "binary ${buffer.size} bytes body omitted${LogPrinter.LINE_SEPARATOR}"
            len != 0L -> {
                buffer.clone().readString(charset)
            }
            gzippedLength != null -> "${buffer.size} bytes, $gzippedLength-gzipped-byte body${LogPrinter.LINE_SEPARATOR}"
            else -> "${buffer.size} bytes body${LogPrinter.LINE_SEPARATOR}"
        }
    }

    private fun getResponseStr(response: Response) =
        when {
            // Responses that promise no body, such as a HEAD reply or a 204, get a fixed message
            // and are never read.
            !response.promisesBody() -> "Promises Body${LogPrinter.LINE_SEPARATOR}"
            bodyHasUnknownEncoding(response.headers) -> "Encoded body omitted${LogPrinter.LINE_SEPARATOR}"
            else -> getResponseBodyStr(response.headers, response.body)
        }

    private fun processResponse(chain: Interceptor.Chain, request: Request): Response {
        return chain.proceed(request)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val clientManager = OkHttpClientManager
        // Filter process.
        if (!clientManager.config().cacheEnabled || clientManager.config().recordListener == null) {
            return processResponse(chain, request)
        }

        // Init record entity.
        val apiEntity = ApiCacheDBEntity().apply {
            this.timestamp = System.currentTimeMillis()
            this.timestampFormat = formatTimestamp(this.timestamp)
            // The record expires three days later: 3*24*60*60*1000 = 259,200,000 ms after the
            // timestamp.
            this.expiredTime = this.timestamp + 3 * 24 * 60 * 60 * 1000
        }

        // Process field.
        apiEntity.url = request.url.toUrl().toString()
        apiEntity.method = request.method
        // An application interceptor has no connection, so the fallback is HTTP_1_1, which prints
        // as "http/1.1".
        apiEntity.protocol = (chain.connection()?.protocol() ?: Protocol.HTTP_1_1).toString()
        apiEntity.header = getHeaderStr(request.headers)

        val requestBody: RequestBody? = request.body
        apiEntity.requestBody = if (requestBody != null) getBodyStr(requestBody, request.headers) else ""

        // The measured time covers every later interceptor plus the network round trip.
        val startNs = System.nanoTime()
        val response: Response = processResponse(chain, request)
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        apiEntity.responseTime = tookMs
        apiEntity.code = response.code
        apiEntity.msg = response.message
        apiEntity.responseHeader = getHeaderStr(response.headers)
        apiEntity.responseBody = getResponseStr(response)

        // The listener is called synchronously on the calling thread, before the response is
        // returned.
        clientManager.config().recordListener?.invoke(apiEntity)

        return response
    }
}
