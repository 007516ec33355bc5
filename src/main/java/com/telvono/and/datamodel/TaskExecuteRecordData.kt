/*
 * Holds a task execution summary (time, area text, clean count, record list), with defaults used
 * when JSON omits a field.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskExecuteRecordData constructor(
    val totalTime: Float? = 0f,
    val totalArea: String? = "0",
    val cleanCount: Int = 1,
    val recordList: List<TaskExecuteRecordListData> = emptyList()
)
