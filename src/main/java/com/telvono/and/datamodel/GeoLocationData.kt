package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * desc    : 经纬度数据类
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class GeoLocationData(
    val lat: Double,
    val lng: Double,
    val keyword: String,
    val address: String

): Parcelable
