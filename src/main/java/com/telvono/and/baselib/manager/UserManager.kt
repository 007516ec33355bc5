/*
 * Holds the session in memory on a single lazily created instance: the token, the parsed user info
 * and a cached account, all reached through companion functions and top-level inline shortcuts.
 * Only the account is written to storage, as JSON in the account_cache preferences. It is read
 * back on the first getOrLoadAccountInfo call while the in-memory copy is null. clearSession
 * resets the in-memory fields but leaves the stored account, which clearAccountCache removes
 * separately.
 */
package com.telvono.and.baselib.manager

import com.google.gson.Gson
import com.telvono.and.baselib.db.manager.AppCacheManager
import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.extensions.getSpByName
import com.telvono.and.baselib.extensions.getStringPref
import com.telvono.and.baselib.extensions.putStringPrefIn
import com.telvono.and.baselib.extensions.toJson
import com.telvono.and.datamodel.CacheAccountInfo
import com.telvono.and.datamodel.UserInfoData
import kotlin.LazyThreadSafetyMode

/**
 * 管理 token、用户信息和缓存的账号（账号存于 sp）
 */
class UserManager private constructor() {
    /**
     * An empty token means logged out; isLoggedIn checks only for emptiness, so any non-empty
     * string counts as logged in.
     */
    private var token = ""
    private var userInfo : UserInfoData? = null
    private var userInfoJson = ""
    private var accountInfo: CacheAccountInfo? = null

    companion object {
        
        /**
         * SYNCHRONIZED makes concurrent first accesses create a single instance.
         */
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserManager()
        }

        @JvmStatic
        fun getAuthToken() = instance.token

        fun noOp() {

        }

        fun clearAccountCache() {
            // Removes every entry in the account_cache file, including the saved account, but
            // leaves the in-memory accountInfo, so getOrLoadAccountInfo returns the old account
            // until clearSession runs.
            getAppContext().getSpByName("account_cache").edit().clear().apply()
        }

        @JvmStatic
        fun getCurrentUserInfo() = instance.userInfo

        /**
         * 是否登录
         */
        fun isLoggedIn() = instance.token.isNotEmpty()

        /**
         * 登录成功之后保存用户信息
         */
        @JvmStatic
        fun updateUserInfo(user: UserInfoData) {
            saveUserInfo(user)
        }

        /**
         * 保存登录成功的账号和密码
         */
        fun saveAccount(account: String, pwd: String) {
            // Replaces the in-memory account first, then persists it as JSON under the same key
            // and file that loadCachedAccountInfo reads.
            instance.accountInfo = CacheAccountInfo(account,pwd)

            getAppContext().putStringPrefIn("key:Cache:Account:Info",instance.accountInfo!!.toJson(),"account_cache")
        }

        /**
         * Returns the in-memory copy when present; otherwise it loads from preferences and keeps
         * the result, so storage is read again only after clearSession nulls the field.
         */
        fun getOrLoadAccountInfo() : CacheAccountInfo {
            var info = instance.accountInfo
            if (info == null) {
                info = loadCachedAccountInfo()
                instance.accountInfo = info
            }
            return info
        }

        /**
         * 读取账号信息
         */
        private fun loadCachedAccountInfo() : CacheAccountInfo {
            // With nothing stored, the default {} parses to an object with none of its fields set
            // from JSON rather than failing.
            val json = getAppContext().getStringPref("key:Cache:Account:Info","account_cache","{}")
            return Gson().fromJson(json, CacheAccountInfo::class.java)
        }

        /**
         * 缓存用户的登录凭证
         */
        @JvmStatic
        fun setAuthToken(authToken: String) {
            instance.token = authToken
        }

        /**
         * Leaves stored preferences untouched, so the account can be loaded from storage again
         * afterwards.
         */
        fun clearSession() {
            instance.token = ""
            instance.userInfo = null
            instance.accountInfo = null
        }

        @Deprecated("暂时不用持久化存储")
        @JvmStatic
        fun sync(action:() -> Unit) {
            // Reads the token and then the user info from the database cache, putting each back
            // into AppCacheManager and into the instance; action runs whether or not the user info
            // JSON parses.
            AppCacheManager.getCacheFromDB("Authorization","",{}) { token->
                AppCacheManager.putCache("Authorization",token)
                instance.token = token

                AppCacheManager.getCacheFromDB("userInfo","",{}) { userInfo ->
                    AppCacheManager.putCache("userInfo", userInfo)
                    instance.userInfoJson = userInfo
                    try {
                        instance.userInfo = Gson().fromJson(userInfo, UserInfoData::class.java)
                        action.invoke()
                    } catch (error: Exception) {
                        action.invoke()
                    }
                }
            }
        }

        fun saveUserInfo(userInfo: UserInfoData) {
            instance.userInfo = userInfo
        }


        /**
         * 把 json 反序列化为 user
         */
        @Deprecated("暂时没有用到")
        fun parseUserInfo(userInfoString: String) {
            try {
                instance.userInfo = Gson().fromJson(userInfoString, UserInfoData::class.java)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }
}

/**
 * These top-level shortcuts delegate directly to the companion functions above.
 */
inline val getToken get() = UserManager.getAuthToken()

@JvmName("updateUserInfo")
inline fun UserInfoData.updateUserInfo() = UserManager.updateUserInfo(this)

inline fun UserInfoData.saveUserInfo() = UserManager.saveUserInfo(this)

inline val getUserInfo get() = UserManager.getCurrentUserInfo()

inline fun String.setToken() = UserManager.setAuthToken(this)
