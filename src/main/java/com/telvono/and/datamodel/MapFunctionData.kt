/*
 * A map function point holding an angle, name, type and grid coordinates, sent through a Parcel
 * and through Moshi JSON. The mutable inner fields lie outside the constructor and are marked
 * @Transient, so Parcelize, JSON and the data-class equals and copy all ignore them.
 */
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

    @Transient
    var innerDirectionScreenX = 0f

    @Transient
    var innerDirectionScreenY = 0f

    @Transient
    var innerDirectionImageX = 0f

    @Transient
    var innerDirectionImageY = 0f

    @Transient
    var innerScreenX = 0f

    @Transient
    var innerScreenY = 0f

    @Transient
    var innerSelected = false

    @Transient
    var innerImageX = -1f

    @Transient
    var innerImageY = -1f
}
