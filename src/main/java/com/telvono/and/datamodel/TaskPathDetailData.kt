/*
 * Holds one task path's map name, task name, type, run count, creation time and data entries, and
 * can be parcelled or read and written as JSON.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class TaskPathDetailData(
    val mapName: String = "",
    val taskName: String = "",
    val taskType: Int = 0,
    val executeCount: Int = 1,
    val createTime: String = "",
    val taskData: List<TaskDataInfo> = emptyList()
) : Parcelable
