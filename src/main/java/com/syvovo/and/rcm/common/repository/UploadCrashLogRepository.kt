/*
 * Sends a crash log string to the robot service. uploadCrashLog wraps the string as a text/plain
 * request body and posts it through the nested Retrofit interface, running the call inside
 * BaseRepository's request block.
 */
package com.syvovo.and.rcm.common.repository

import com.telvono.and.baselib.entity.BaseResp
import com.telvono.and.baselib.repository.BaseRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 上传崩溃日志
 */
class UploadCrashLogRepository : BaseRepository() {

    private val uploadCrashLogApi by lazy { getApi(UploadLogApi::class.java) }

    suspend fun uploadCrashLog(crashLog: String): Boolean {
        return request {
            val body = crashLog.toRequestBody("text/plain".toMediaTypeOrNull())
            // The block returns BaseResp<Boolean>, and request turns that into the plain Boolean
            // that uploadCrashLog returns.
            uploadCrashLogApi.upload(body)
        }
    }

    interface UploadLogApi {
        @POST("robot-service/robot/api/remote/upgrade/log")
        suspend fun upload(@Body body: RequestBody): BaseResp<Boolean>
    }

}
