/*
 * Sets up process-wide services in onCreate in a fixed order: crash logging, the AndLib context,
 * toasts, routing, the HTTP client with its interceptors and exception handler, theme and
 * language. It then loads cached authorization and user data from the database through
 * AppCacheManager's init callback. On RK3288 devices, each activity's window callback is wrapped
 * by a monitoring callback, except for an activity named ScreensaverActivity. Request failures
 * reach GlobalExceptionHandler, which sends the user to login on AppException code 10000 or HTTP
 * 401.
 */
package com.telvono.and.baselib

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.hjq.toast.Toaster
import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.router.RouteTables
import com.telvono.and.baselib.constant.getApiUrl
import com.telvono.and.baselib.constant.isRk3288Device
import com.telvono.and.baselib.db.manager.ApiRequestManager
import com.telvono.and.baselib.db.manager.AppCacheManager
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.exception.ExceptionEngine
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.baselib.extensions.logError
import com.telvono.and.baselib.extensions.logInfo
import com.telvono.and.baselib.extensions.navigateToLogin
import com.telvono.and.baselib.extensions.setLogEnabled
import com.telvono.and.baselib.extensions.setNightTheme
import com.telvono.and.baselib.interceptor.ApiRecordInterceptor
import com.telvono.and.baselib.interceptor.CacheInterceptor
import com.telvono.and.baselib.interceptor.PublicHeaderInterceptor
import com.telvono.and.baselib.manager.ActivityMonitorWindowCallback
import com.telvono.and.baselib.manager.CrashLogManager
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.repository.RequestConfig
import com.telvono.and.baselib.utils.FileMan
import com.telvono.and.baselib.utils.LanguageUtils
import com.telvono.and.baselib.utils.ToastUtils.showToastMessage
import com.telvono.and.baselib.widgets.LoadMoreViewProvider
import retrofit2.HttpException

open class BaseApplication : Application() {

    override fun onCreate() {
        // The lifecycle listener is registered only when isRk3288Device is true; other devices get
        // no window callback wrapping.
        if (isRk3288Device) {
            registerLifecycleCallbacks()
        }
        CrashLogManager.initialize(this)
        setLogEnabled(false)
        // Runs before the remaining setup, since AndLib.context throws IllegalStateException until
        // this call.
        AndLib.init(this)

        initToast()
        initArouter()
        initNetworkConfig()
        initReserved()
        applyNightMode()
        LanguageUtils.setAppLanguage(this, LanguageUtils.getAppLanguage(this))
        // These reads are handed to runWithInitCallback rather than run inline, because they
        // depend on AppCacheManager's database.
        AppCacheManager.runWithInitCallback {
            // The first callback ignores the outcome; the second copies the stored value into the
            // in-memory cache under the same key.
            AppCacheManager.getCacheFromDB(
                "Authorization",
                "",
                {},
                {
                    AppCacheManager.putCache("Authorization", it)
                })
            // The stored user info string is both cached and passed to UserManager.parseUserInfo.
            AppCacheManager.getCacheFromDB(
                "userInfo",
                "",
                {},
                {
                    AppCacheManager.putCache("userInfo", it)
                    UserManager.parseUserInfo(it)
                })
            // The first callback logs a cleanup failure with its message and the second logs
            // completion, both under the ApiRecord tag.
            ApiRequestManager.deleteExpiredRecords({
                logInfo("清除过期Api记录失败, ${it.message}", "ApiRecord")
            }, {
                logInfo("清除过期Api记录完成", "ApiRecord")
            })
        }
        FileMan.init(this)
        initLoadMoreView()
        super.onCreate()
    }

    private fun applyNightMode() {
        // Masks uiMode down to its night bits, so any other mode flags do not affect the
        // comparison. The night theme is only ever switched on here, never off.
        val isNightMode =
            applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        if (isNightMode) {
            setNightTheme(true)
        }
    }

    private fun initArouter() {
        // Route tables are registered before ARouter.init is called.
        RouteTables.register()
        ARouter.init(this)
    }

    private fun initReserved() {
    }

    private fun initLoadMoreView() {
        LoadMoreModuleConfig.defLoadMoreView = LoadMoreViewProvider()
    }

    private fun initNetworkConfig() {
        // The handler is registered before the HTTP client is built.
        ExceptionEngine.registerHandler(GlobalExceptionHandler())
        val requestConfig = RequestConfig.Builder()
        // Interceptors are added in this order: cache, public headers, API recording. The record
        // listener passes each record to ApiRequestManager.saveApiRecord inside appLaunch.
        requestConfig
            .setBaseUrl(getApiUrl())
            .addInterceptor(CacheInterceptor.getInterceptor())
            .addInterceptor(PublicHeaderInterceptor())
            .addInterceptor(ApiRecordInterceptor())
            .setCacheEnabled(true)
            .setRecordListener {
                appLaunch {
                    ApiRequestManager.saveApiRecord(it)
                }
            }
        OkHttpClientManager.init(requestConfig.build())
    }

    private fun initToast() {
        Toaster.init(this)
        // Toasts appear centered, with no x or y offset.
        Toaster.setGravity(Gravity.CENTER, 0, 0)
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(ActivityLifecycleListener())
    }

    /**
     * Only onActivityCreated does any work; every other lifecycle hook is empty.
     */
    class ActivityLifecycleListener : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Matching is by simple class name only, so an activity named ScreensaverActivity in
            // any package is left unwrapped.
            if (TextUtils.equals(activity::class.java.simpleName, "ScreensaverActivity")) {
                return
            }
            // Wraps the current callback rather than discarding it; ActivityMonitorWindowCallback
            // receives the previous callback as its argument.
            activity.window.callback =
                ActivityMonitorWindowCallback(activity.window.callback)
        }

        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
    }

    class GlobalExceptionHandler : ExceptionEngine.ExceptionHandler {
        /**
         * Returns true only for AppException code 10000 and HTTP 401, both of which redirect to
         * login. Every other exception returns false.
         */
        override fun handle(exception: Throwable): Boolean {
            when (exception) {
                is AppException -> {
                    logError("${exception.code}, ${exception.error}")
                    // 10000 is the only AppException code that triggers login; other codes are
                    // logged and fall through to return false.
                    if (exception.code == 10000) {
                        navigateToLogin()
                        return true
                    }
                }
                is HttpException -> {
                    // A 401 shows a "please log in again" toast before redirecting. Other HTTP
                    // codes return false without being logged.
                    if (exception.code() == 401) {
                        showToastMessage("请重新登录")
                        navigateToLogin()
                        return true
                    }
                }
                else -> {
                    // Exceptions without a message are not logged at all.
                    exception.message?.let { logError(it) }
                }
            }
            return false
        }
    }
}
