/*
 * Stores string values by key through the cache DAO from AppDataBase, exposing only suspend
 * functions. Each function runs its single DAO call on Dispatchers.IO, so callers may invoke them
 * from the main thread. Expiry is kept per row as an absolute epoch-millisecond time and is
 * checked only by isExpired; reading a value does not consult it.
 */
package com.telvono.and.baselib.db.operator

import com.telvono.and.baselib.db.AppDataBase
import com.telvono.and.datamodel.db.AppCacheDBEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 简单键值对缓存操作器
 */
@Suppress("MemberVisibilityCanBePrivate")
class AppDBCacheOperator private constructor() {

    companion object {

        /**
         * 获取[com.telvono.and.baselib.db.dao.AppCacheDao]
         */
        private val cacheDao by lazy {
            // Resolved on first use, so the database instance is not touched until one of these
            // functions runs.
            AppDataBase.instance.getAppCacheDao()
        }

        /**
         * 判断是否存在指定key
         */
        suspend fun isExist(key: String): Boolean {
            return withContext(Dispatchers.IO) {
                cacheDao.exists(key)
            }
        }

        /**
         * 判断指定key的缓存是否过期,不存在时判断为未过期
         */
        suspend fun isExpired(key: String): Boolean {
            return withContext(Dispatchers.IO) {
                val cacheEntity = cacheDao.getByKey(key)
                if (cacheEntity == null) {
                    false
                } else {
                    // A row saved with now plus 60000 reads as expired one minute later, and one
                    // saved with the default 0 reads as expired at once.
                    cacheEntity.expiredTime < System.currentTimeMillis()
                }
            }
        }

        /**
         * 保存数据,如果已存在则更新
         */
        suspend fun saveCacheValue(
            key: String,
            value: String?,
            expiredTimeTimeMillis: Long = 0
        ): Long {
            return withContext(Dispatchers.IO) {
                cacheDao.insert(AppCacheDBEntity(key, value, expiredTimeTimeMillis))
            }
        }

        /**
         * 根据key删除数据
         */
        suspend fun deleteCache(key: String) {
            withContext(Dispatchers.IO) {
                cacheDao.deleteByKey(key)
            }
        }

        /**
         * 删除所有缓存数据
         */
        suspend fun deleteAllCache() {
            withContext(Dispatchers.IO) {
                cacheDao.deleteAll()
            }
        }

        /**
         * 根据key获取value
         */
        suspend fun getCacheValue(
            key: String, defaultValue: String = ""
        ): String {
            return withContext(Dispatchers.IO) {
                val cacheEntity = cacheDao.getByKey(key)
                // A missing row and a stored null value both yield defaultValue, and an expired
                // row is still returned.
                cacheEntity?.value ?: defaultValue
            }
        }
    }
}
