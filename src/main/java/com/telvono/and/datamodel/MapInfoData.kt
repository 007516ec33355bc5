/*
 * An immutable value of five numeric fields, all defaulting to zero, with a generated Moshi JSON
 * adapter and Android Parcelable support.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MapInfoData(
    val gridHeight: Int = 0,
    val gridWidth: Int = 0,
    val resolution: Float = 0F,
    val originY: Float = 0F,
    val originX: Float = 0F,
): Parcelable
