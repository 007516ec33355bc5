/*
 * Holds one navigation task path, read from JSON by Moshi and passed between Android components as
 * a Parcelable; taskList nests child tasks of the same type, so one object can carry a whole tree.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TaskPathDetailOriginData(
    val mapName:String="",
    val taskName:String="",
    val taskType:Int=0,
    val leftBlowType:Int=0,
    val rightBlowType:Int=0,
    val referLineSourceName:String?="",//同一幅图，也就是同一层级下，引导线绘制的名称
    val executeCount:Int=0, //执行次数
    val direction:Float=0.0f,  //绘制的方向
    val directionPoint:YJPoint?, //绘制的方向点
    val pointList: List<YJPoint>?,  //导航点列表
    val lineList:List<TaskPathLineSegmentData>?, //导航线段列表
    val taskList:List<TaskPathDetailOriginData>?//子任务列表
):Parcelable
