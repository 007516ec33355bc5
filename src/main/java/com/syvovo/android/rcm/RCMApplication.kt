/*
 * Application entry point that excludes tags from request logging and registers an OkHttp
 * configuration hook before the base class's onCreate runs.
 */
package com.syvovo.android.rcm

import com.telvono.and.baselib.BaseApplication
import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.interceptor.log.LogInterceptor

class RCMApplication : BaseApplication() {
    override fun onCreate() {
        // 日志排除
        LogInterceptor.excludeTags()
        OkHttpClientManager.configure {
            // The lambda prints a message and returns the value it received unchanged.
            println("初始化OKHttp配置")
            it
        }
        super.onCreate()
    }
}
