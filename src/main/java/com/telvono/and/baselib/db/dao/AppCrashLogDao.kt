/*
 * Room access to crash log records in APP_CRASH_LOG, all as suspend calls. Rows are inserted or
 * updated in place; reads come newest first by recordTime, either whole, paged by LIMIT and
 * OFFSET, or filtered by isUpload, and a single row can be found by crashId.
 */
package com.telvono.and.baselib.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.telvono.and.datamodel.db.AppCrashLogDBEntity

@Dao
interface AppCrashLogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: AppCrashLogDBEntity): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(entity: AppCrashLogDBEntity)

    @Query("SELECT COUNT(*) FROM APP_CRASH_LOG")
    suspend fun count(): Int

    @Query("SELECT COUNT(*) FROM APP_CRASH_LOG WHERE recordTime <=:timestamp")
    suspend fun countBefore(timestamp: Long): Int

    @Query("SELECT * FROM APP_CRASH_LOG ORDER BY recordTime DESC LIMIT :pageSize OFFSET :startIndex")
    suspend fun getPage(pageSize: Int, startIndex: Int ): List<AppCrashLogDBEntity>

    @Query("SELECT * FROM APP_CRASH_LOG ORDER BY recordTime DESC")
    suspend fun getAll(): List<AppCrashLogDBEntity>

    /**
     * Room binds the Boolean as an integer, so true matches rows whose isUpload is 1.
     */
    @Query("SELECT * FROM APP_CRASH_LOG WHERE isUpload =:uploaded ORDER BY recordTime DESC")
    suspend fun getByUploaded(uploaded: Boolean): List<AppCrashLogDBEntity>?


    @Query(value ="""SELECT * FROM APP_CRASH_LOG WHERE crashId = :crashID""")
    suspend fun getByCrashId(crashID: String): AppCrashLogDBEntity?


    @Query("DELETE FROM APP_CRASH_LOG")
    suspend fun deleteAll()

}
