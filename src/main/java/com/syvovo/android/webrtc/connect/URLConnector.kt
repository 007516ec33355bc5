/*
 * Builds and runs blocking HTTP GET and POST calls over HttpURLConnection and reports the outcome
 * through callbacks. A caller gets a builder from the companion, sets the URL, params, headers,
 * timeouts and callbacks, then calls build() to get a Request. The Request keeps a reference to
 * that builder and reads its ConnectParams and RequestConfig only when execute() runs. execute()
 * runs on the calling thread, and enqueue() hands it to WebRTCManager.executor. A 200 response
 * body is decoded as UTF-8 and passed to successAction; other status codes and any exception go to
 * failedAction, with exceptions reported as code 1000.
 */
package com.syvovo.android.webrtc.connect

import android.util.Log
import com.syvovo.android.webrtc.WebRTCManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.UUID

class URLConnector {

  /**
   * Holds the request data: query or form params, extra headers, and a raw body. The body is used
   * only for JSON and text/plain POSTs.
   */
  class ConnectParams {
    val params: java.util.HashMap<String, String> by lazy { java.util.HashMap<String, String>() }
    val headers: java.util.HashMap<String, String> by lazy { java.util.HashMap<String, String>() }
    /**
     * An empty body together with empty params makes writeBody open no output stream at all.
     */
    var body: String = ""

    companion object {
      fun create(): ConnectParams {
        return ConnectParams()
      }
    }
  }

  /**
   * Timeouts are in milliseconds and default to 10000. Both callbacks are optional, and a null one
   * is skipped silently.
   */
  class RequestConfig {
    var connectTimeout: Int = 10000
    var readTimeout: Int = 10000
    /**
     * This is the verb given to HttpURLConnection. No builder method changes it.
     */
    var method: String = "GET"
    var contentType: String = ""
    var url: String = ""
    var failedAction: ((Int, String) -> Unit)? = null
    var successAction: ((String) -> Unit)? = null

    companion object {
      fun create(): RequestConfig {
        return RequestConfig()
      }
    }
  }

  interface ConnectBuilder<T> {

    /**
     * 设置 HTTP 读取超时时间
     * @param timeout 超时时间，单位毫秒
     */
    fun readTimeout(timeout: Int): T

    /**
     * 设置 HTTP header
     * @param name Header 名称
     * @param value Header 值
     */
    fun addHeader(name: String, value: String): T

    /**
     * 设置连接参数
     * @param key 参数 key
     * @param value 参数 value
     */
    fun addParam(key: String, value: String): T

    /**
     * 设置 HTTP 连接超时时间
     * @param timeout 超时时间，单位毫秒
     */
    fun connectTimeout(timeout: Int): T

    /**
     * 设置请求的 url
     * @param url 请求地址
     */
    fun url(url: String): T

    /**
     * 设置请求成功的回调
     * @param successAction 回调
     */
    fun onSuccess(successAction: (String) -> Unit): T

    /**
     * 设置请求失败的回调
     * @param failedAction 回调
     */
    fun onFailure(failedAction: (Int, String) -> Unit): T

    /**
     * 创建请求
     */
    fun build(): Request
  }

  interface GetBuilder<T> : ConnectBuilder<T>

  /**
   * Each setter changes this builder's own config or connectParams and returns this for chaining.
   * Changes made after build() still reach the GetRequest, because it holds the builder itself.
   */
  class GetConnectBuilder : GetBuilder<GetConnectBuilder> {
    private val config = RequestConfig.create()
    /**
     * Created on first access. openConnection always touches it, so it exists by execute time even
     * if no param or header was added.
     */
    val connectParams by lazy { ConnectParams.create() }
    /**
     * Used only in the log line. The verb actually sent comes from options.method.
     */
    val method: String = GET_METHOD
    val options: RequestConfig
      get() = config;

    companion object {
      fun create(): GetConnectBuilder {
        return GetConnectBuilder()
      }
    }

    override fun addParam(key: String, value: String): GetConnectBuilder {
      connectParams.params[key] = value
      return this
    }

    override fun addHeader(name: String, value: String): GetConnectBuilder {
      connectParams.headers[name] = value
      return this
    }

    override fun readTimeout(timeout: Int): GetConnectBuilder {
      options.readTimeout = timeout
      return this
    }

    override fun connectTimeout(timeout: Int): GetConnectBuilder {
      options.connectTimeout = timeout
      return this
    }

    override fun url(url: String): GetConnectBuilder {
      options.url = url
      return this
    }

    override fun onSuccess(successAction: (String) -> Unit): GetConnectBuilder {
      options.successAction = successAction
      return this
    }

    override fun onFailure(failedAction: (Int, String) -> Unit): GetConnectBuilder {
      options.failedAction = failedAction
      return this
    }

    override fun build(): Request {
      return GetRequest(this)
    }

  }

  /**
   * Adds a body and a Content-Type. PostRequest.execute uses the Content-Type to choose between
   * the params map and the body.
   */
  interface PostBuilder<T> : ConnectBuilder<T> {

    /**
     * 设置连接参数。注意，该参数仅在 Content-Type 为 application/json 或 text/plain 时使用，其他类型使用 addParam() 设置的参数。
     * @param body 参数
     */
    fun body(body: String): T

    /**
     * 设置 Content-Type
     * @param contentType MIME 类型
     */
    fun contentType(contentType: String): T
  }

  /**
   * Same chaining pattern as GetConnectBuilder. Here params are not added to the URL; writeBody
   * writes them into the request body.
   */
  class PostConnectBuilder : PostBuilder<PostConnectBuilder> {
    private val config = RequestConfig.create()
    val connectParams by lazy { ConnectParams.create() }
    val method: String = POST_METHOD
    val options: RequestConfig
      get() = config;

    companion object {
      fun create(): PostConnectBuilder {
        return PostConnectBuilder()
      }
    }

    override fun body(body: String): PostConnectBuilder {
      connectParams.body = body
      return this
    }

    /**
     * Matching is by substring, so "application/json; charset=utf-8" is still treated as JSON.
     */
    override fun contentType(contentType: String): PostConnectBuilder {
      options.contentType = contentType
      return this
    }

    override fun addParam(key: String, value: String): PostConnectBuilder {
      connectParams.params[key] = value
      return this
    }

    override fun addHeader(name: String, value: String): PostConnectBuilder {
      connectParams.headers[name] = value
      return this
    }

    override fun readTimeout(timeout: Int): PostConnectBuilder {
      options.readTimeout = timeout
      return this
    }

    override fun connectTimeout(timeout: Int): PostConnectBuilder {
      options.connectTimeout = timeout
      return this
    }

    override fun url(url: String): PostConnectBuilder {
      options.url = url
      return this
    }


    override fun onSuccess(successAction: (String) -> Unit): PostConnectBuilder {
      options.successAction = successAction
      return this
    }

    override fun onFailure(failedAction: (Int, String) -> Unit): PostConnectBuilder {
      options.failedAction = failedAction
      return this
    }

    override fun build(): Request {
      return PostRequest(this)
    }

  }

  /**
   * The default methods below are shared helpers for both request types. They rely only on their
   * arguments.
   */
  interface Request {
    fun enqueue()

    fun execute()

    /**
     * A null array gives "".
     */
    fun toText(bytes: ByteArray?): String {
      // Stays "" when bytes is null or when decoding throws; the exception is only printed.
      var text = ""
      try {
        bytes?.also {
          text = String(it, charset("UTF-8"))
        }
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
      return text
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks and closes the input stream even on
     * failure.
     */
    fun readBytes(ism: InputStream): ByteArray? {
      val input = BufferedInputStream(ism)
      var result: ByteArray? = null
      val buffer = ByteArrayOutputStream()
      var output = BufferedOutputStream(buffer)
      val temp = ByteArray(8 * 1024)
      try {
        var length: Int
        loop@ while (true) {
          length = input.read(temp)
          // read returns -1 at end of stream, which ends the loop.
          if (length <= 0) {
            break@loop
          }
          output.write(temp, 0, length)
        }
        // Flushing before toByteArray moves bytes still held in the BufferedOutputStream into
        // buffer. Without it, the tail of the response could be lost.
        output.flush()
        result = buffer.toByteArray()
      } catch (ex: IOException) {
        ex.printStackTrace()
        // The exception is rethrown after the finally block closes both streams. execute's catch
        // then reports it as code 1000.
        throw ex
      } finally {
        try {
          output.close()
        } catch (ex: IOException) {
          ex.printStackTrace()
        }
        try {
          input.close()
        } catch (ex: IOException) {
          ex.printStackTrace()
        }
      }
      return result
    }

    @Throws(UnsupportedEncodingException::class)
    fun buildUrl(url: String, params: Map<String, String>?): String {
      var url = url
      if (params == null || params.isEmpty()) {
        return url
      }
      val buffer = StringBuilder()
      // "&" is added when the url already has a query string, otherwise "?". Iteration
      // order follows the HashMap and is not insertion order.
      buffer.append(if (url.contains('?')) '&' else '?')
      for ((key, value) in params) {
        buffer.append(URLEncoder.encode(key, "UTF-8"))
        buffer.append('=')
        buffer.append(URLEncoder.encode(value, "UTF-8"))
        buffer.append('&')
      }

      buffer.deleteCharAt(buffer.length - 1)
      url += buffer.toString()
      return url
    }

    /**
     * Called after Accept and Connection are set. setRequestProperty replaces earlier values, so a
     * caller header with the same name wins.
     */
    fun applyHeaders(connect: HttpURLConnection, headers: Map<String, String>?) {
      if (headers == null || headers.isEmpty()) {
        return
      }
      for ((key, value) in headers) {
        connect.setRequestProperty(key, value)
        Log.d(TAG, "request header: $key:$value")
      }
    }
  }


  /**
   * Sends the params as a query string. No body is written.
   */
  class GetRequest(builder: GetConnectBuilder) : Request {
    private val builder: GetConnectBuilder

    init {
      this.builder = builder
    }

    /**
     * Returns at once. Both callbacks then run on the executor's thread, not the caller's.
     */
    override fun enqueue() {
      WebRTCManager.executor.execute(this::execute)
    }

    private fun openConnection(): HttpURLConnection {
      // Throws UnsupportedEncodingException or MalformedURLException here. execute turns either
      // one into failedAction(1000, ...).
      var finalUrl = buildUrl(builder.options.url, builder.connectParams.params)
      val url = URL(finalUrl)
      Log.d(TAG, "request url: $url ${builder.method}")
      var connect = url.openConnection() as HttpURLConnection
      connect.instanceFollowRedirects = true
      connect.requestMethod = builder.options.method
      connect.readTimeout = builder.options.readTimeout
      connect.connectTimeout = builder.options.connectTimeout
      connect.setRequestProperty("Accept", "*/*")
      connect.setRequestProperty("Connection", "keep-alive")
      applyHeaders(connect, builder.connectParams.headers)
      return connect
    }

    /**
     * 该方法是同步阻塞请求
     */
    override fun execute() {
      // A malformed URL or a failure to open reaches failedAction before the main try.
      var connect = try { openConnection() } catch (ex: Exception) {
        ex.printStackTrace()
        builder.options.failedAction?.invoke(1000, ex.message ?: "未知错误")
        return
      }
      try {
        // Opens the network connection explicitly. A timeout or refusal here lands in the catch
        // below.
        connect.connect()
        val responseCode = connect.responseCode
        Log.d(TAG, "response code: $responseCode")
        // Only 200 counts as success. Codes such as 201 or 204 go to failedAction with the
        // server's status code.
        if (HttpURLConnection.HTTP_OK == responseCode) {
          val input = connect.inputStream
          val byteArray = readBytes(input)
          val response = toText(byteArray)
          Log.d(TAG, "response body: $response")
          builder.options.successAction?.invoke(response)
        } else {
          builder.options.failedAction?.invoke(responseCode,
            connect.responseMessage ?: "未知错误")
        }
      } catch (ex: Exception) {
        ex.printStackTrace()
        builder.options.failedAction?.invoke(1000, ex.message ?: "未知错误")
      } finally {
        // Runs on both the success and the failure path, so the connection is released after each
        // attempt.
        connect.disconnect()
      }
    }

  }

  class PostRequest(builder: PostConnectBuilder) : Request {
    private val builder: PostConnectBuilder

    init {
      this.builder = builder
    }

    override fun enqueue() {
      WebRTCManager.executor.execute(this::execute)
    }

    /**
     * Unlike GET, the URL is used as given, and params are written to the body instead.
     */
    private fun openConnection(): HttpURLConnection {
      val url = URL(builder.options.url)
      Log.d(TAG, "request url: $url")
      var connect = url.openConnection() as HttpURLConnection
      connect.instanceFollowRedirects = true
      connect.requestMethod = builder.options.method
      connect.readTimeout = builder.options.readTimeout
      connect.connectTimeout = builder.options.connectTimeout
      // doOutput must be set before connect so that writeBody can get outputStream later.
      connect.doInput = true
      connect.doOutput = true
      connect.setRequestProperty("Accept", "*/*")
      connect.setRequestProperty("Connection", "keep-alive")
      applyHeaders(connect, builder.connectParams.headers)
      return connect
    }

    /**
     * 将请求参数写入到请求连接当中
     */
    private fun writeBody(connect: HttpURLConnection, type: Int, boundary: String) {
      // With nothing to send, the output stream is never opened and the request goes out with an
      // empty body.
      if (builder.connectParams.params.isEmpty() && builder.connectParams.body.isEmpty()) {
        return
      }
      // Encodes text as UTF-8. Closing this writer at the end also closes the connection's output
      // stream.
      val writer =
        PrintWriter(OutputStreamWriter(connect.outputStream, Charset.forName("UTF-8")), true)
      // Each part is "--" + boundary, a Content-Disposition line, a blank line, then the value.
      // The last line is "--" + boundary + "--", so the delimiter carries two more dashes than the
      // boundary in the header.
      fun multipartFormData(params: Map<String, String>) {
        val start = "--"
        val end = "\r\n"
        Log.d(TAG, "Content-Type:multipart/form-data")
        params.forEach { (key, value) ->
          writer.append(start + boundary).append(end)
          Log.d(TAG, start + boundary)
          val param = """Content-Disposition: form-data; name="${key}""""
          writer.append(param).append(end)
          Log.d(TAG, param)
          writer.append(end)
          writer.append(value).append(end)
          Log.d(TAG, value)
        }
        val param = start + boundary + start
        writer.append(param)
        Log.d(TAG, param)
        writer.flush()
      }

      // A non-empty params map is ignored here; only the body is sent.
      fun applicationJson(body: String) {
        Log.d(TAG, "Content-Type:application/json")
        if (body.isNotEmpty()) {
          writer.append(body)
          Log.d(TAG, "参数: $body")
          writer.flush()
        }
      }

      // Writes key=value pairs joined by '&', URL-encoded as UTF-8, in HashMap order. The body
      // string is ignored.
      fun applicationUrlEncoded(params: Map<String, String>) {
        Log.d(TAG, "Content-Type:application/x-www-form-urlencoded")
        val buffer = StringBuilder()
        params.forEach { (key, value) ->
          buffer.append(URLEncoder.encode(key, "UTF-8"))
          buffer.append('=')
          buffer.append(URLEncoder.encode(value, "UTF-8"))
          buffer.append('&')
        }
        // Drops the trailing '&'. For example, {a="1", b="x y"} yields "a=1&b=x+y" in some order.
        buffer.deleteCharAt(buffer.length - 1)
        val param = buffer.toString()
        writer.append(param)
        Log.d(TAG, "参数: $param")
        writer.flush()
      }

      fun textPlain(body: String) {
        Log.d(TAG, "Content-Type:text/plain")
        if (body.isNotEmpty()) {
          writer.append(body)
          Log.d(TAG, "参数: $body")
          writer.flush()
        }
      }
      // The type codes come from wrapper in execute: 1 multipart, 2 url-encoded, 3 JSON, 4 plain
      // text.
      when (type) {
        1 -> multipartFormData(builder.connectParams.params)
        2 -> applicationUrlEncoded(builder.connectParams.params)
        3 -> applicationJson(builder.connectParams.body)
        4 -> textPlain(builder.connectParams.body)
      }
      try {
        writer.close()
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
    }

    /**
     * 该方法是同步阻塞请求
     */
    override fun execute() {
      // Setup failures are reported here with code 1000 before the main try starts.
      var connect = try { openConnection() } catch (ex: Exception) {
        ex.printStackTrace()
        builder.options.failedAction?.invoke(1000, ex.message ?: "未知错误")
        return
      }
      try {
        // A new random boundary for each execute call. The same value goes into the Content-Type
        // header and into every multipart delimiter.
        val boundary = "----" + UUID.randomUUID()
        // Sets Content-Type and returns the body type code. A caller's Content-Type is sent as
        // given. Any other type, such as "application/xml", still writes params url-encoded (code
        // 2).
        val wrapper = fun(name: String) = if (builder.options.contentType.isNotEmpty()) {
          connect.setRequestProperty("Content-Type", builder.options.contentType)
          if (builder.options.contentType.contains("application/json")) {
            3
          } else if (builder.options.contentType.contains("multipart/form-data")) {
            // Replaces the header set above, so the server sees, for example,
            // "multipart/form-data; boundary=----<uuid>".
            connect.setRequestProperty("""Content-Type""",
              """${builder.options.contentType}; boundary=$name""")
            1
          } else if (builder.options.contentType.contains("text/plain")) {
            4
          } else {
            2
          }
        } else {
          // With no contentType, params are sent as url-encoded form data.
          connect.setRequestProperty("Content-Type",
            "application/x-www-form-urlencoded")
          2
        }
        // This must run before connect(), because request headers cannot be changed once the
        // connection is open.
        val type = wrapper(boundary)
        connect.connect()
        // Writes the body after connecting. responseCode, read next, ends the upload and waits for
        // the server's reply.
        writeBody(connect, type, boundary)
        val responseCode = connect.responseCode
        Log.d(TAG, "response code: $responseCode")
        if (HttpURLConnection.HTTP_OK == responseCode) {
          val input = connect.inputStream
          val byteArray = readBytes(input)
          val response = toText(byteArray)
          Log.d(TAG, "response body: $response")
          builder.options.successAction?.invoke(response)
        } else {
          builder.options.failedAction?.invoke(responseCode,
            connect.responseMessage ?: "未知错误")
        }
      } catch (ex: Exception) {
        ex.printStackTrace()
        builder.options.failedAction?.invoke(1000, ex.message ?: "未知错误")
      } finally {
        connect.disconnect()
      }
    }
  }

  /**
   * The entry points. Each call returns a new, independent builder with its own config.
   */
  companion object {
    fun newGetBuilder(): GetConnectBuilder = GetConnectBuilder.create()

    fun newPostBuilder(): PostConnectBuilder = PostConnectBuilder.create()
  }

}

/**
 * File-private constants. Only this file can see them.
 */
private const val TAG = "URLConnector"
private const val GET_METHOD = "GET"
private const val POST_METHOD = "POST"
