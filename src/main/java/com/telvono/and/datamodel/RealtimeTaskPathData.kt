/*
 * Holds one trajectory segment's sequence number, flag and points. It is parcelable, and every
 * property has a default.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class RealtimeTaskPathData constructor(
    val index: Int = 0, //轨迹序号
    val flag: Int = 0, //轨迹标记
    val pointList: List<YJPoint> = emptyList() //轨迹点数据[YJPoint]
) : Parcelable{

}
