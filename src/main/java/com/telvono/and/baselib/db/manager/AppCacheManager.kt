/*
 * Keeps app-wide string values in a lazily created singleton that holds an in-memory
 * ConcurrentHashMap, and separately persists values through AppDBCacheOperator. Every companion
 * function reaches the same instance, so all memory reads and writes share one map. The database
 * functions hand their work to appLaunch and report back through error and success callbacks. An
 * optional callback can run once, during first creation.
 */
package com.telvono.and.baselib.db.manager

import com.telvono.and.baselib.db.operator.AppDBCacheOperator
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.baselib.extensions.printLog
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 缓存功能的类，支持同步放到数据库缓存
 *
 * 用于存放应用全局数据
 *
 * 全局管理类采用 ConcurrentHashMap 实现
 */
class AppCacheManager private constructor() {

    private val cacheMemory: ConcurrentHashMap<String, String?> by lazy {
        ConcurrentHashMap()
    }

    init {
        printLog("AppCacheManager 初始化中", "AppCacheManager")
        // initCallback is only non-null while runWithInitCallback is forcing creation, so this
        // runs only when that call is what first builds the instance.
        initCallback?.invoke()
    }

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppCacheManager()
        }

        // Invoked once from the constructor when the instance is first created
        private var initCallback: (() -> Unit)? = null

        @JvmStatic
        fun runWithInitCallback(action: () -> Unit) {
            initCallback = action
            // Touching instance forces creation; if it already exists, nothing happens and action
            // never runs.
            instance
            // Resetting to null keeps action from running again on a later creation.
            initCallback = null
        }

        @JvmStatic
        fun putCache(key: String, value: String?) {
            // ConcurrentHashMap rejects null values, so a null value removes the key instead.
            if (value == null) instance.cacheMemory.remove(key) else instance.cacheMemory.put(key, value)
        }

        @JvmStatic
        fun getCache(key: String): String? {
            return instance.cacheMemory.get(key)
        }

        @JvmStatic
        fun removeCache(key: String) {
            if (instance.cacheMemory.containsKey(key)) {
                instance.cacheMemory.remove(key)
            }
        }

        @JvmStatic
        fun clearMemory() {
            instance.cacheMemory.clear()
        }

        @JvmStatic
        fun saveCacheToDB(
            key: String,
            value: String?,
            error: (Throwable) -> Unit = {},
            success: () -> Unit = {}
        ) {
            // The caller's success and error callbacks go to appLaunch along with the database
            // call.
            appLaunch(success, error) {
                AppDBCacheOperator.saveCacheValue(key, value)
            }
        }

        @JvmStatic
        fun deleteCacheFromDB(
            key: String,
            error: (Throwable) -> Unit = {},
            success: () -> Unit = {}
        ) {
            appLaunch(success, error) {
                AppDBCacheOperator.deleteCache(key)
            }
        }

        @JvmStatic
        fun deleteAllCacheFromDB(
            error: (Throwable) -> Unit = {},
            success: () -> Unit = {}
        ) {
            appLaunch(success, error) {
                AppDBCacheOperator.deleteAllCache()
            }
        }

        @JvmStatic
        fun getCacheFromDB(
            key: String,
            defaultValue: String = "",
            error: (Throwable) -> Unit = {},
            success: (String) -> Unit = {}
        ) {
            // appLaunch gets a no-op success here, because the caller's success must receive the
            // value read inside the block.
            appLaunch({}, error) {
                success.invoke(AppDBCacheOperator.getCacheValue(key, defaultValue))
            }
        }

    }

}
