/*
 * Holds timing, area, repeat, completion and map details of a task execution record; every
 * property has a default, so JSON may omit any key.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskExecuteRecordDetailData(
    val cleanTime: Float = 0f,
    val totalArea: Float = 0.0f,
    val cleanArea: Float = 0.0f,
    val repeatCount: Int = 1,
    val completionRate: Int = 0,
    val beginTime: Long = 0,

    val mapName: String = "",
    val taskName: String = "",
    val taskType: Int = 0,
    val mapUrl: String = "",
    val endTime: Long = 0
)
