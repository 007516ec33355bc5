/*
 * Holds a snapshot of app, device, OS and network details for a crash record. Every property has a
 * default, so a JSON object missing fields still reads, and @Parcelize supplies the Parcelable
 * implementation for passing it between Android components.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CrashBaseInfoData(
    val recordTime: Long = 0L,
    val userName: String = "",
    val appVersionName: String = "",
    val appVersionCode: Int = 0,
    val appId: Int = 0,
    val appName: String = "",
    val appDebuggable: Boolean = false,
    val osVersion: String = "",
    val osLanguage: String = "",
    val brand: String = "",
    val model: String = "",
    val mobileID: String = "",
    val mobileABI: String = "",
    val mobileIsRoot: Boolean = false,
    val networkType: String = "",
    val networkName: String = "",
    val nightTheme: Boolean = false,
    val mobileBattery: Int = 0
) : Parcelable
