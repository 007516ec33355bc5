/*
 * Holds a realtime snapshot of a running cleaning task: its map, task name and type, timing, area
 * and speed figures, status, and map data. Moshi reads it from JSON, and Android passes it between
 * components as a Parcelable.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so a key missing from the JSON keeps that value; mapInfo is the
 * only property that can hold a JSON null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class TaskInfoRealtimeData(
    /**
     * 地图名
     */
    val mapName: String = "",
    /**
     * 地图图片url
     */
    val mapUrl: String = "",
    /**
     * 任务名称
     */
    val taskName: String = "",
    /**
     * 任务类型
     */
    val taskType: Int = 0,
    /**
     * 开始时间
     */
    val startTime: Long = 0,
    /**
     * 清扫总面积
     */
    val totalArea: Float = 0f,
    /**
     * 已清扫面积
     */
    val cleanArea: Float = 0f,
    /**
     * 运行时间
     */
    val cleanTime: Float = 0f,
    /**
     * 完成率
     */
    val completionRate: Int = 0,
    /**
     * 扫地机线速度
     */
    val linearSpeed: Float = 0f,
    /**
     * 扫地机角速度
     */
    val angleSpeed: Float = 0f,
    /**
     * 扫地机实时运动状态
     */
    val taskStatus: Int = 0,
    /**
     * 任务所在数据地图信息
     */
    val mapInfo: MapInfoData? = MapInfoData()
): Parcelable
