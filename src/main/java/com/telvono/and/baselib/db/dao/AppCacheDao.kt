/*
 * Room key-value store over APP_CACHE_KV, all as suspend calls: insert replaces a conflicting row,
 * lookups by key return one row or null, and exists checks presence without loading the row.
 */
package com.telvono.and.baselib.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telvono.and.datamodel.db.AppCacheDBEntity

@Dao
interface AppCacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: AppCacheDBEntity): Long

    @Query(value = """SELECT EXISTS(SELECT * FROM APP_CACHE_KV WHERE `key` = :key LIMIT 1)""")
    suspend fun exists(key: String): Boolean

    @Query(value ="""SELECT * FROM APP_CACHE_KV WHERE `key` = :key LIMIT 1""")
    suspend fun getByKey(key: String): AppCacheDBEntity?

    @Query("DELETE FROM APP_CACHE_KV WHERE `key`=:key")
    suspend fun deleteByKey(key: String)

    @Query("DELETE FROM APP_CACHE_KV")
    suspend fun deleteAll()

}
