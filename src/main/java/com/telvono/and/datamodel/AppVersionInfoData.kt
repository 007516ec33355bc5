package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

// app升级信息数据
@JsonClass(generateAdapter = true)
@Parcelize
data class AppVersionInfoData(
    val targetVersionCode: Int = 0,
    val targetVersionName: String = "",
    val forceUpgrade: Boolean = false,
    val upgradeDesc: String = "",
    val upgradeType: Int = 0,
    val upgradeUrl: String = "",
    val fileSize: String = ""
) : Parcelable
