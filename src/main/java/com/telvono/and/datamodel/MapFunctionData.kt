package com.telvono.and.datamodel

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class MapFunctionData(
    val angle: Float = 0f,
    val pointName: String = "",
    val type: Int = 0,
    val gridX: Float = 0f,
    val gridY: Float = 0f,
) : Parcelable {

    /**
     * These fields are excluded from JSON. Parcelize writes only constructor properties, so they
     * reset after parceling.
     */
    @Json(ignore = true)
    var innerDirectionScreenX = 0f

    @Json(ignore = true)
    var innerDirectionScreenY = 0f

    @Json(ignore = true)
    var innerDirectionImageX = 0f

    @Json(ignore = true)
    var innerDirectionImageY = 0f

    @Json(ignore = true)
    var innerScreenX = 0f

    @Json(ignore = true)
    var innerScreenY = 0f

    @Json(ignore = true)
    var innerSelected = false

    @Json(ignore = true)
    var innerImageX = -1f

    @Json(ignore = true)
    var innerImageY = -1f
}
