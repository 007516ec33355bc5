/*
 * Every property has a default, so the Moshi adapter generated for this class can build it when
 * JSON keys are absent.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskExecuteRecordListData(
    val id: String = "",
    val beginTime: Long = 0,
    val cleanArea: String = "",
    val cleanTime: String = "",
    val completionRate: Int = 0,
    val mapName: String = "",
    val taskName: String = "",
    val taskType: Int = 0
)
