/*
 * Adds a "sign" header computed by ParamsSignUtils.signParams over the request's form fields plus
 * its timestamp, version and Authorization headers. Those headers are read from the incoming
 * request, so they carry values only if an earlier interceptor, such as PublicHeaderInterceptor,
 * has already set them.
 */
package com.telvono.and.baselib.interceptor

import com.telvono.and.baselib.utils.ParamsSignUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class ParameterSignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        val params = HashMap<String, String>()
        val requestBody = request.body
        if (requestBody is FormBody && requestBody.size > 0) {
            for (index in 0 until requestBody.size) {
                params[requestBody.name(index)] = requestBody.value(index)
            }
        }
        // Missing headers enter the map as empty strings, so all three keys are always signed, and
        // they replace any form fields with the same names.
        params["timestamp"] = request.header("timestamp") ?: ""
        params["version"] = request.header("version") ?: ""
        params["Authorization"] = request.header("Authorization") ?: ""
        val sign = ParamsSignUtils.signParams(params, "YOUR_PARAMS_SIGN_KEY")

        requestBuilder.addHeader("sign", sign)
        return chain.proceed(requestBuilder.build())
    }

}
