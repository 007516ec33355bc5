/*
 * Room access to cached API request records, all as suspend calls. Reads return rows newest first
 * by timestamp, whole or paged by LIMIT and OFFSET, with counts to size the pages; rows are
 * deleted all at once or when their expiredTime falls below a given time.
 */
package com.telvono.and.baselib.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telvono.and.datamodel.db.ApiCacheDBEntity

@Dao
interface ApiCacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ApiCacheDBEntity): Long

    @Query("SELECT COUNT(*) FROM API_REQUEST_RECORDS")
    suspend fun count(): Int

    @Query("SELECT COUNT(*) FROM API_REQUEST_RECORDS WHERE timestamp <=:timestamp")
    suspend fun countBefore(timestamp: Long): Int

    @Query("SELECT * FROM API_REQUEST_RECORDS ORDER BY timestamp DESC LIMIT :pageSize OFFSET :startIndex")
    suspend fun getPage(pageSize: Int, startIndex: Int ): List<ApiCacheDBEntity>

    @Query("SELECT * FROM API_REQUEST_RECORDS ORDER BY timestamp DESC")
    suspend fun getAll(): List<ApiCacheDBEntity>

    @Query("DELETE FROM API_REQUEST_RECORDS")
    suspend fun deleteAll()

    @Query("DELETE FROM API_REQUEST_RECORDS WHERE expiredTime<:timestamp")
    suspend fun deleteExpired(timestamp: Long)

    /**
     * Fixing the cutoff keeps offsets steady while newer rows arrive, because rows after it are
     * excluded; countBefore gives the matching total.
     */
    @Query("SELECT * FROM API_REQUEST_RECORDS WHERE timestamp<=:timestamp ORDER BY timestamp DESC LIMIT :pageSize OFFSET :startIndex")
    suspend fun getPageBefore(timestamp: Long, pageSize: Int, startIndex: Int ): List<ApiCacheDBEntity>

}
