/*
 * Wraps the crash-log DAO in suspend functions that each switch to the IO dispatcher, so callers
 * can use the table from any coroutine without blocking their thread. The DAO is fetched from the
 * shared database instance on first use and reused after that. Paging clamps its inputs and caps
 * the offset at the row count.
 */
package com.telvono.and.baselib.db.operator

import com.telvono.and.baselib.db.AppDataBase
import com.telvono.and.baselib.db.dao.AppCrashLogDao
import com.telvono.and.datamodel.db.AppCrashLogDBEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AppCrashLogDBOperator private constructor() {
    companion object {
        /**
         * The DAO is resolved only on first access, so the database instance is not touched when
         * the class loads.
         */
        private val daoLazy: Lazy<AppCrashLogDao> = lazy {
            return@lazy AppDataBase.instance.getAppCrashLogDao()
        }

        private val dao: AppCrashLogDao by daoLazy

        suspend fun saveRecord(entity: AppCrashLogDBEntity): Long {
            return withContext(Dispatchers.IO) {
                return@withContext dao.insert(entity)
            }
        }

        suspend fun updateRecord(entity: AppCrashLogDBEntity) {
            return withContext(Dispatchers.IO) {
                 dao.update(entity)
            }
        }

        suspend fun getRecordByID(crashID: String): AppCrashLogDBEntity {
            return withContext(Dispatchers.IO) {
                // The result is asserted non-null, so an unknown crash ID throws
                // NullPointerException instead of returning null.
                return@withContext dao.getByCrashId(crashID)!!
            }
        }

        suspend fun getAllRecords(): List<AppCrashLogDBEntity> {
            return withContext(Dispatchers.IO) {
                return@withContext dao.getAll()
            }
        }

        suspend fun getAllCanUploadRecord(): List<AppCrashLogDBEntity> {
            return withContext(Dispatchers.IO) {
                // Returns only rows not yet uploaded, and a null result from the DAO becomes an
                // empty list.
                return@withContext dao.getByUploaded(false).orEmpty()
            }
        }

        suspend fun getRecordsByPage(pageIndex: Int, pageSize: Int): List<AppCrashLogDBEntity> {
            return withContext(Dispatchers.IO) {
                val safePageSize = if (pageSize < 0) 0 else pageSize
                // pageIndex is one-based: page 1 maps to index 0, and zero or negative values also
                // map to 0.
                val safePageIndex = if (pageIndex - 1 < 0) 0 else pageIndex - 1
                val deferred = async {
                    dao.count()
                }
                val count = deferred.await()
                // For example, page 3 with size 10 gives offset 20; with 15 rows the offset is
                // capped to 15, so the page comes back empty.
                var offset = safePageIndex * pageSize
                if (offset > count) offset = count
                return@withContext dao.getPage(offset, safePageSize)
            }
        }

        suspend fun deleteAllRecords() {
            return withContext(Dispatchers.IO) {
                dao.deleteAll()
            }
        }
    }

}
