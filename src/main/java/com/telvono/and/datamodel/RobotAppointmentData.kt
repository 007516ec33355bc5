package com.telvono.and.datamodel

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

/**
 * 预约任务实体类。periodDate 与 startPoint 以 JSON 文本下发，
 * 由仓库解析后放入 realPeriodDate 与 realStartPoint。
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RobotAppointmentData(
    val id: String = "",
    val rid: String = "",
    val creator: String = "",
    val sceneType: Int = 0,
    val createTime: String = "",
    val isSwitch: Int = 0,
    val execMode: Int = 0,
    val name: String = "",
    val taskName: String = "",
    val taskType: Int = 0,
    val mapName: String = "",
    val repeatCount: Int = 0,
    val details: String? = null,
    val periodDate: String = "",
    var realPeriodDate: List<PeriodDateData> = emptyList(),
    val mapDetail: MapDetailData? = null,
    val startPoint: String = "",
    var realStartPoint: YJPoint = YJPoint(),
    val taskStatus: Int = 0,
) : Parcelable
