/*
 * Defines the Room table app_crash_log, where each row holds one crash: its log text and time,
 * plus the app, device, network, battery and thread details recorded with it. Each property names
 * its column explicitly, so Kotlin and column names can differ, as crashID is stored in crashId
 * and uploaded in isUpload.
 */
package com.telvono.and.datamodel.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows are keyed by recordTime alone, which defaults to 0, so callers must give each crash a
 * distinct value or records share one key. Uploaded is the only var, so the upload flag can change
 * on an instance while every other field stays fixed.
 */
@Entity(tableName = "app_crash_log")
data class AppCrashLogDBEntity(
    @PrimaryKey
    @ColumnInfo(name = "recordTime")
    val recordTime: Long = 0,

    @ColumnInfo(name = "crashId")
    val crashID: String,

    @ColumnInfo(name = "userName")
    val userName: String = "",

    @ColumnInfo(name = "appVersionName")
    val appVersionName: String = "",

    @ColumnInfo(name = "appVersionCode")
    val appVersionCode: Int = 0,

    @ColumnInfo(name = "appId")
    val appId: Int = 0,

    @ColumnInfo(name = "appName")
    val appName: String = "",

    @ColumnInfo(name = "appDebuggable")
    val appDebuggable: Boolean = false,

    @ColumnInfo(name = "osVersion")
    val osVersion: String = "",

    @ColumnInfo(name = "osLanguage")
    val osLanguage: String = "",

    @ColumnInfo(name = "brand")
    val brand: String = "",

    @ColumnInfo(name = "model")
    val model: String = "",

    @ColumnInfo(name = "mobileID")
    val mobileID: String = "",

    @ColumnInfo(name = "mobileABI")
    val mobileABI: String = "",

    @ColumnInfo(name = "mobileIsRoot")
    val mobileIsRoot: Boolean = false,

    @ColumnInfo(name = "networkType")
    val networkType: String = "",

    @ColumnInfo(name = "networkName")
    val networkName: String = "",

    @ColumnInfo(name = "nightTheme")
    val nightTheme: Boolean = false,

    @ColumnInfo(name = "mobileBattery")
    val mobileBattery: Int = 0,

    @ColumnInfo(name = "threadName")
    val threadName: String = "",

    @ColumnInfo(name = "threadID")
    val threadID: Long = 0,

    @ColumnInfo(name = "threadPriority")
    val threadPriority: Int = 0,

    @ColumnInfo(name = "threadGroup")
    val threadGroup: String = "",

    @ColumnInfo(name = "crashTime")
    val crashTime: Long = 0,

    @ColumnInfo(name = "crashLog")
    val crashLog: String = "",

    @ColumnInfo(name = "isUpload")
    var uploaded: Boolean = false
)
