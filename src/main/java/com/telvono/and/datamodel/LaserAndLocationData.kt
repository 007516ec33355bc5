/*
 * Wraps laser hit points, a heading angle, a grid position and map info into one JSON- and
 * Parcelable-ready value; getLocation stamps the angle onto the position.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * desc    : 激光点分布，网格位置，地图信息
 *           综合 包装
 */
@JsonClass(generateAdapter = true)  //指定ADAPTER
@Parcelize  //自动生成PARCELABLE方法
data class LaserAndLocationData(
    val gridPhits: List<YJPoint> = emptyList(),
    val rid: String = "",
    val angle: Float = 0f,
    val gridPosition: YJPoint = YJPoint(),
    val mapInfo: MapInfoData = MapInfoData(),

) : Parcelable{

    /**获取机身在地图上的位置*/
    fun getLocation(): YJPoint {
        // Writes the angle into the stored gridPosition itself, not a copy, so the returned point
        // and this field are the same object.
        gridPosition.angle = angle
        return gridPosition
    }

}
