/*
 * Defines the Room database for the app cache, API cache and crash log tables, and hands out one
 * shared instance. The first access to instance builds the database file from AndLib.context, so
 * that context must be set beforehand; later accesses reuse the same object.
 */
package com.telvono.and.baselib.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.telvono.and.baselib.AndLib
import com.telvono.and.baselib.db.dao.ApiCacheDao
import com.telvono.and.baselib.db.dao.AppCacheDao
import com.telvono.and.baselib.db.dao.AppCrashLogDao
import com.telvono.and.baselib.db.dao.AppCrashLogDaoImpl
import com.telvono.and.datamodel.db.ApiCacheDBEntity
import com.telvono.and.datamodel.db.AppCacheDBEntity
import com.telvono.and.datamodel.db.AppCrashLogDBEntity

@Database(
    entities = [AppCacheDBEntity::class, ApiCacheDBEntity::class, AppCrashLogDBEntity::class],
    version = 1, exportSchema = false
)
abstract class AppDataBase : RoomDatabase() {

    // 配置
    abstract fun getAppCacheDao(): AppCacheDao

    // 缓存
    abstract fun getApiCacheDao(): ApiCacheDao


    // 日志; the checked-in AppCrashLogDaoImpl serves it, so Room generates no second copy.
    fun getAppCrashLogDao(): AppCrashLogDao = AppCrashLogDaoImpl(this)


    companion object {

        private const val DATABASE_NAME = "yj_app_db"

        // The synchronized lazy lets concurrent first calls build only one database, on first
        // access rather than at class load.
        val instance: AppDataBase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            buildDatabase()
        }


        private fun buildDatabase(): AppDataBase {
            val templateArray = Room.databaseBuilder(
                AndLib.context,
                AppDataBase::class.java, DATABASE_NAME
            )

            return templateArray.build()
        }

    }
}
