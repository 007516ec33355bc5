/*
 * Parcelable, JSON-serializable value holding two Floats, radio and radius, and a YJPoint list,
 * all defaulting to zero or empty.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TaskPathLineSegmentData(
    //当前运动轨迹所跑长度
    val radio: Float = 0f,
    //当前运动轨迹所有点的平均精确度
    val radius: Float = 0f,
    //经纬度集合
    val pointList: List<YJPoint> = emptyList()
) : Parcelable
