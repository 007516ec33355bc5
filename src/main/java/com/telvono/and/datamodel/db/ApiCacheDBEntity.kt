package com.telvono.and.datamodel.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *  描述： 接口缓存数据库实体
 *
 *  @see [Entity]
 */
@Entity(tableName = "api_request_records")
class ApiCacheDBEntity
{
    /**
     * 时间戳，作为api记录的主键来用，唯一标识。
     */
    @PrimaryKey
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0

    /**
     * 时间戳格式化字符串。
     */
    @ColumnInfo(name = "timestampFormat")
    var timestampFormat: String = ""

    /**
     * 接口请求地址
     */
    @ColumnInfo(name = "url")
    var url: String = ""

    /**
     * HTTP请求方法
     */
    @ColumnInfo(name = "method")
    var method: String = ""

    /**
     * HTTP URL协议
     */
    @ColumnInfo(name = "protocol")
    var protocol: String = ""

    /**
     * 请求Header序列化
     */
    @ColumnInfo(name = "header")
    var header: String = ""

    /**
     * 请求体序列化
     */
    @ColumnInfo(name = "requestBody")
    var requestBody: String = ""

    /**
     * 返回码
     */
    @ColumnInfo(name = "code")
    var code: Int = 0

    /**
     * 响应时间
     */
    @ColumnInfo(name = "responseTime")
    var responseTime: Long = -1L

    /**
     * 响应结果描述
     */
    @ColumnInfo(name = "msg")
    var msg: String = ""

    /**
     * 响应Header序列化
     */
    @ColumnInfo(name = "responseHeader")
    var responseHeader: String = ""

    /**
     * 响应体序列化
     */
    @ColumnInfo(name = "responseBody")
    var responseBody: String = ""

    /**
     * 过期时间
     */
    @ColumnInfo(name = "expiredTime")
    var expiredTime: Long = 0
}
