package com.telvono.and.datamodel.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *  描述：应用缓存数据库实体
 */
@Entity(tableName = "app_cache_kv")
data class AppCacheDBEntity(
    /**
     * 键
     */
    @ColumnInfo(name = "key")
    @PrimaryKey val key: String,

    /**
     * 值
     */
    @ColumnInfo(name = "value") val value: String?,

    /**
     * 过期时间
     */
    @ColumnInfo(name = "expiredTime") val expiredTime: Long = 0,
)
