/*
 * A two-dimensional point with float coordinates, both defaulting to zero, parcelable.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MapPointData(
    val x: Float = 0.0f,
    val y: Float = 0.0f
) : Parcelable
