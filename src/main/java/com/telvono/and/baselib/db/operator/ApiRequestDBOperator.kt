/*
 * Provides coroutine wrappers that run each API-cache DAO call on the IO dispatcher, exposed
 * through a companion object since the constructor is private. The DAO is fetched from the shared
 * database instance on first use and reused afterwards. The two paging methods turn a 1-based page
 * index into a row offset before querying, and loadMoreRecords limits both its count and its page
 * to records before a timestamp.
 */
package com.telvono.and.baselib.db.operator

import com.telvono.and.baselib.db.AppDataBase
import com.telvono.and.baselib.db.dao.ApiCacheDao
import com.telvono.and.datamodel.db.ApiCacheDBEntity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * 请求录制与缓存 - DB 操作类
 */
class ApiRequestDBOperator private constructor(){

    companion object{

        private val dao: ApiCacheDao by lazy { AppDataBase.instance.getApiCacheDao() }

        suspend fun saveApiRecord(entity: ApiCacheDBEntity): Long = withContext(Dispatchers.IO) {
            dao.insert(entity)
        }

        suspend fun deleteExpiredRecords(): Unit = withContext(Dispatchers.IO) {
            // Expiry is judged against the current wall-clock time in milliseconds.
            dao.deleteExpired(System.currentTimeMillis())
        }

        suspend fun deleteAllRecords(): Unit = withContext(Dispatchers.IO) {
            dao.deleteAll()
        }

        suspend fun getAllRecords(): List<ApiCacheDBEntity> = withContext(Dispatchers.IO) {
            dao.getAll()
        }

        suspend fun getRecordsByPage(pageIndex: Int, pageSize: Int): List<ApiCacheDBEntity> = withContext(Dispatchers.IO) {
            var realPageSize: Int = pageSize
            if (realPageSize < 0) realPageSize = 0
            // The page index is treated as 1-based: pageIndex 3 with pageSize 20 gives offset 40,
            // while 0 or 1 both give offset 0.
            var tempSI: Int = pageIndex - 1
            if (tempSI < 0) tempSI = 0
            // Starting async and awaiting it at once means the count finishes before the offset is
            // capped.
            val allCountAsync: Deferred<Int> = async {
                dao.count()
            }
            val allCount = allCountAsync.await()
            // offset is computed from the caller's page size, then capped at the total count
            var startIndex = pageSize * tempSI
            if (startIndex > allCount) startIndex = allCount
            dao.getPage(realPageSize, startIndex)
        }

        suspend fun loadMoreRecords(timestamp: Long, pageIndex: Int, pageSize: Int): List<ApiCacheDBEntity> = withContext(Dispatchers.IO) {
            var realPageSize: Int = pageSize
            if (realPageSize < 0) realPageSize = 0
            var tempSI: Int = pageIndex - 1
            if (tempSI < 0) tempSI = 0
            val allCountAsync: Deferred<Int> = async {
                // The count uses the same timestamp filter as the page query.
                dao.countBefore(timestamp)
            }
            val allCount = allCountAsync.await()
            // offset is computed from the caller's page size, then capped at the total count
            var startIndex = pageSize * tempSI
            if (startIndex > allCount) startIndex = allCount
            dao.getPageBefore(timestamp, realPageSize, startIndex)
        }

    }
}
