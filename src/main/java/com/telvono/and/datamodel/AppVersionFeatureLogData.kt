/*
 * A version entry of name, code, upgrade text, file size and time, defaulting to empty text or
 * zero; opened stays out of JSON.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppVersionFeatureLogData(
    val versionName: String = "",
    val versionCode: String="",
    val upgradeDesc:String="",
    val fileSize:String="",
    val time: Long=0
) {
    @Transient
    var opened: Boolean = false
}
