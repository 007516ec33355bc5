/*
 * Describes one map entry with name, URL, file time and optional MapInfoData, all defaulted and
 * parcelable.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MapListData(
    val mapName: String = "",
    val mapUrl: String = "",
    val fileTime: String = "",
    val mapInfo: MapInfoData? = MapInfoData()
) : Parcelable
