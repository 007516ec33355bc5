/*
 * Pairs a mapName and rid with a list of MapFunctionData, all defaulting to empty, for Moshi JSON
 * and Android parcels.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MapFunctionWrapData(
    val mapName: String = "",
    val rid: String = "",
    val pointList: List<MapFunctionData> = listOf()
): Parcelable
