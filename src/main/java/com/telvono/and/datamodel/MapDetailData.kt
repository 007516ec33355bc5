/*
 * A single map's detail record, with every field defaulting to empty. It can be passed in an
 * Android Parcel and read from JSON by Moshi.
 */
package com.telvono.and.datamodel

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class MapDetailData(
    val rid: String = "",
    val name: String = "",
    val url: String = "",
    val mapInfo: MapInfoData = MapInfoData(),
    val mapSignature: String = "",
    val time: String = "",
) : Parcelable
