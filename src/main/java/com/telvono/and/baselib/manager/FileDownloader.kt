/*
 * Downloads a file over HTTP into a local directory and reports completion, errors and progress
 * through callbacks. A caller gets a FileDownloadBuilder from create(), sets URL, target, method,
 * params, headers and listeners, then calls start(), which builds a FileDownloader over that
 * builder. download() picks the builder's own DownloadClient or the OkHttp default and gives it
 * the builder plus a FileDataSaver, which resolves the target file and relays every outcome to the
 * listeners. In the default client, ProgressInterceptor wraps the response body so that progress
 * is reported while writeStream copies the body to disk, and completion is posted only after that
 * copy ends.
 */
package com.telvono.and.baselib.manager

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.appLaunchOnMain
import com.telvono.and.baselib.extensions.logInfo
import com.telvono.and.baselib.extensions.toJson
import com.telvono.and.baselib.interceptor.PublicHeaderInterceptor
import com.telvono.and.baselib.repository.ProgressResponseBody
import com.telvono.and.baselib.security.AndPermission
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.closeQuietly

/**
 * The constructor is private, so an instance only comes from FileDownloadBuilder.start(), and each
 * instance reads all its settings from that builder.
 */
class FileDownloader private constructor(private val builder: FileDownloadBuilder) {

    //用来下载文件的http客户端
    private lateinit var downloadClient: DownloadClient


    /**
     * 初始化下载客户端
     */
    private fun initDownloadClient() {
        // A client set through downloadClient() wins over the default, and this assignment must
        // run before downloadClient is used, which download() ensures.
        downloadClient = builder.downloadClient ?: DefaultOkHttpDownloadClient()
    }

    /**
     * 开始下载
     */
    private fun download() {
        initDownloadClient()
        // FileDataSaver is built here, so the target directory is created when start() is called,
        // before any request is sent.
        downloadClient.startDownload(builder, FileDataSaver(builder))
    }

    /**
     * 请求存储权限
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun requestStoragePermission(onDenied: (String) -> Unit, onGranted: () -> Unit) {
        // Only a FragmentActivity on top triggers the request; otherwise neither onDenied nor
        // onGranted is called. The rationale step continues at once by executing the same
        // permissions, and the denied list reaches onDenied as one string.
        val activity = ActManager.getTopActivity()
        if (activity is FragmentActivity) {
            AndPermission.from(activity)
                .setPermissions(
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE
                )
                .setDeniedAction { onDenied(it.toString()) }
                .setGrantAction { onGranted() }
                .setRationaleAction { permissions, executor ->
                    executor.execute(permissions)
                }
                .start()
        }
    }

    companion object {

        /**
         * 创建FileDownloader建造者
         */
        fun create(context: Context): FileDownloadBuilder {
            return FileDownloadBuilder(context)
        }
    }


    /**
     * 这里用来构建FileDownloader
     */
    class FileDownloadBuilder(val context: Context) {

        //文件url
        var url: String = ""

        //下载后文件名
        var fileName: String = ""

        //下载到哪个地址
        var dirPath: String = ""

        //下载文件，请求方式
        var method: String = "GET"

        //下载文件，请求参数
        internal val params by lazy {
            // Params go to the query string for GET and to a JSON body for POST; setting the same
            // key twice keeps the last value.
            HashMap<String, String>()
        }

        //下载文件，Header参数
        internal val headers by lazy {
            HashMap<String, String>()
        }

        //下载完成监听
        internal var completeListener: ((File) -> Unit)? = null

        //错误监听
        internal var errorListener: ((String) -> Unit)? = null

        //文件下载进度监听
        internal var progressListener: ((Float) -> Unit)? = null

        //超时时间
        internal var timeout = 60 * 5L

        //自建httpClient
        internal var downloadClient: DownloadClient? = null

        //设置文件下载完成监听
        fun onComplete(listener: (File) -> Unit): FileDownloadBuilder {
            this.completeListener = listener
            return this
        }

        //设置自建httpClient
        fun downloadClient(client: DownloadClient): FileDownloadBuilder {
            this.downloadClient = client
            return this
        }

        //设置文件下载url
        fun url(url: String): FileDownloadBuilder {
            this.url = url
            return this
        }

        //设置下载错误监听
        fun onError(listener: (String) -> Unit): FileDownloadBuilder {
            this.errorListener = listener
            return this
        }

        //设置文件下载后保存的文件名
        fun fileName(name: String): FileDownloadBuilder {
            this.fileName = name
            return this
        }

        //设置文件下载到哪个文件夹
        fun dirPath(pathN: String): FileDownloadBuilder {
            this.dirPath = pathN
            return this
        }

        //设置GET请求
        fun get(): FileDownloadBuilder {
            this.method = "GET"
            return this
        }

        //设置Header键值对
        fun header(key: String, value: String): FileDownloadBuilder {
            // Headers are applied with Request.Builder.header(), which also replaces, so each key
            // is sent once.
            this.headers[key] = value
            return this
        }

        //设置GET请求参数
        fun param(key: String, value: String): FileDownloadBuilder {
            this.params[key] = value
            return this
        }

        //设置POST请求
        fun post(): FileDownloadBuilder {
            // With POST, the params map is always serialized as the body, even when it is empty.
            this.method = "POST"
            return this
        }

        //设置文件下载进度
        fun progress(listener: (Float) -> Unit): FileDownloadBuilder {
            this.progressListener = listener
            return this
        }

        //设置超时时间
        fun timeout(timeout: Long): FileDownloadBuilder {
            // This value is not applied to OkHttp's read or write timeouts, which stay at 30
            // seconds; ProgressInterceptor only passes it to ProgressResponseBody.
            this.timeout = timeout
            return this
        }

        //开始下载
        fun start() {
            // Each call builds a new downloader and sends a new request, so calling start() twice
            // on one builder writes to the same file twice.
            val downloader = FileDownloader(this)
            downloader.download()
        }
    }

    //下载数据写入
    class FileDataSaver(private val downloadBuilder: FileDownloadBuilder) {

        //被写入的文件
        private var file: File

        init {
            // The result of mkdirs() is only logged. If the directory cannot be created, the
            // download still proceeds and fails later when FileOutputStream cannot open the file.
            val dir = File(downloadBuilder.dirPath)
            if (!dir.exists()) {
                //目录不存在创建目录
                val mkResult = dir.mkdirs()
                logInfo("创建目录结果: $mkResult", "FileDownloader")
            }
            //创建下载的文件
            file = File(dir, downloadBuilder.fileName)
        }

        /**
         * 文件下载完成
         */
        fun onCompleted() {
            appLaunchOnMain {
                downloadBuilder.completeListener?.invoke(file)
            }
        }

        /**
         * 传递错误
         */
        fun onError(error: String) {
            appLaunchOnMain {
                downloadBuilder.errorListener?.invoke(error)
            }
        }

        /**
         * 传递下载进度
         */
        fun onProgress(f: Float) {
            // Unlike completion and error, progress is not wrapped in appLaunchOnMain, so the listener
            // runs on whichever thread ProgressResponseBody reports from.
            downloadBuilder.progressListener?.invoke(f)
        }

        /**
         * 写入文件流
         */
        @Throws(IOException::class)
        fun writeStream(stream: InputStream?) {
            // A null stream writes nothing and throws nothing, so onResponse goes on to report
            // completion for a response without a body.
            if (stream != null) {
                val fos = FileOutputStream(file)
                val bis = BufferedInputStream(stream)
                var byt: Int
                // The copy uses 1024-byte chunks and flushes each one: a 2500-byte body is read as
                // 1024, 1024 and 452 bytes, then -1 ends the loop.
                val byteArray = ByteArray(1024)
                try {
                    byt = bis.read(byteArray)
                    while (byt != -1) {
                        fos.write(byteArray, 0, byt)
                        fos.flush()
                        byt = bis.read(byteArray)
                    }
                } finally {
                    // All three streams are closed quietly, so an error while closing is
                    // swallowed, and only read or write errors reach the caller of writeStream.
                    stream.closeQuietly()
                    fos.closeQuietly()
                    bis.closeQuietly()
                }
            }
        }
    }

    //默认实现
    class DefaultOkHttpDownloadClient : DownloadClient {

        override fun startDownload(downloadBuilder: FileDownloadBuilder, fileSaver: FileDataSaver) {
            // A new client is built per download. PublicHeaderInterceptor is added first, so it
            // receives the response after ProgressInterceptor has wrapped the body. With retries
            // off, a failed connection goes straight to onFailure.
            val client = OkHttpClient.Builder()
                .addInterceptor(PublicHeaderInterceptor())
                .retryOnConnectionFailure(false)
                .addInterceptor(ProgressInterceptor(downloadBuilder, fileSaver))
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            val requestBuilder = Request.Builder()
            //拼接Header参数
            if (downloadBuilder.headers.isNotEmpty()) {
                downloadBuilder.headers.entries.forEach {
                    requestBuilder.header(it.key, it.value)
                }
            }
            //根据请求方式处理参数
            when (downloadBuilder.method) {
                "POST" -> {
                    //拼接body参数
                    val body = downloadBuilder.params.toJson()
                        .toRequestBody("application/json".toMediaTypeOrNull())
                    requestBuilder.url(downloadBuilder.url).post(body)
                }
                "GET" -> {
                    //拼接GET参数
                    if (downloadBuilder.params.isNotEmpty()) {
                        // toHttpUrl() throws IllegalArgumentException for a malformed URL, and so
                        // does Request.Builder.url() in the no-params branch. The exception leaves
                        // startDownload synchronously and is not routed to onError.
                        val httpUrl = downloadBuilder.url.toHttpUrl()
                        val httpUrlBuilder = httpUrl.newBuilder()
                        downloadBuilder.params.entries.forEach {
                            // Keys and values are taken as already percent-encoded, so callers
                            // must encode them; existing % escapes are kept rather than escaped
                            // again.
                            httpUrlBuilder.addEncodedQueryParameter(it.key, it.value)
                        }
                        requestBuilder.url(httpUrlBuilder.build()).get()
                    } else {
                        requestBuilder.url(downloadBuilder.url).get()
                    }
                }
                else -> {
                    //拼接GET参数
                    if (downloadBuilder.params.isNotEmpty()) {
                        // Any method other than POST is sent as GET with query params, because the
                        // method field is a public var that can hold other strings.
                        val httpUrl = downloadBuilder.url.toHttpUrl()
                        val httpUrlBuilder = httpUrl.newBuilder()
                        downloadBuilder.params.entries.forEach {
                            httpUrlBuilder.addEncodedQueryParameter(it.key, it.value)
                        }
                        requestBuilder.url(httpUrlBuilder.build()).get()
                    } else {
                        requestBuilder.url(downloadBuilder.url).get()
                    }
                }
            }
            //发送下载请求。
            client.newCall(requestBuilder.build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Connection errors, timeouts and cancellation arrive here, and a null
                    // exception message becomes "Unknown error".
                    fileSaver.onError(e.message ?: "Unknown error")
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // isSuccessful covers codes 200 to 299; every other code goes to the error
                    // branch.
                    if (response.isSuccessful) {
                        // The whole body is written to disk here on OkHttp's callback thread
                        // before completion is posted, so onComplete only sees a fully written
                        // file. If writing throws, the error is reported instead of completion.
                        try {
                            // A response without a body passes null, which writeStream treats as
                            // nothing to write.
                            fileSaver.writeStream(response.body?.byteStream())
                        } catch (e: IOException) {
                            fileSaver.onError(e.message ?: "Unknown error")
                            return
                        }
                        appLaunchOnMain {
                            // onCompleted itself also goes through appLaunchOnMain, so the
                            // listener is dispatched through it twice.
                            fileSaver.onCompleted()
                        }
                    } else {
                        appLaunchOnMain {
                            // A 401 becomes a string resource looked up through getStringFromTop.
                            // Any other code uses the HTTP reason phrase, which OkHttp leaves
                            // empty for HTTP/2 responses.
                            if (response.code == 401) {
                                fileSaver.onError(
                                    getStringFromTop(
                                        R.string.no_operation_permission
                                    )
                                )
                            } else {
                                fileSaver.onError(response.message)
                            }
                        }
                    }
                }
            })
        }

        /**
         * The interceptor wraps the response so that the bytes writeStream reads pass through
         * ProgressResponseBody, which drives progress callbacks.
         */
        class ProgressInterceptor(
            private val downloadBuilder: FileDownloadBuilder,
            private val fileSaver: FileDataSaver
        ) : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // The request proceeds first, and only the response is changed; headers and status
                // are copied unchanged by newBuilder().
                val proceed = chain.proceed(request)
                val build = proceed.newBuilder()
                // A response without a body is rebuilt unchanged, so no progress is reported for
                // it.
                proceed.body?.let {
                    build.body(
                        ProgressResponseBody(
                            request.url.toString(),
                            downloadBuilder.timeout,
                            it,
                            DownloadProgressListener(fileSaver)
                        )
                    )
                }
                return build.build()
            }
        }

        class DownloadProgressListener(private val fileSaver: FileDataSaver) :
            com.telvono.and.baselib.glide.ProgressListener {

            override fun onError(url: String, throwable: Throwable) {
                // A failed read also throws out of writeStream, and onResponse reports it there.
            }

            override fun onProgress(
                url: String,
                bytesRead: Long,
                contentLength: Long,
                done: Boolean
            ) {
                // Progress is a percentage from 0 to 100: 512 bytes read of a 2048-byte body gives
                // 512 * 100 / 2048 = 25.0.
                fileSaver.onProgress(bytesRead * 100f / contentLength)
            }
        }
    }

    //自建下载器
    interface DownloadClient {
        /**
         * An implementation receives the builder's settings and must report its result through
         * fileSaver's onProgress, onError and onCompleted. download() catches nothing, so anything
         * thrown here reaches the caller of start().
         */
        @Throws(Throwable::class)
        fun startDownload(downloadBuilder: FileDownloadBuilder, fileSaver: FileDataSaver)
    }

}
