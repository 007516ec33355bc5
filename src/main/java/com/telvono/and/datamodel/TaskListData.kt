/*
 * A Parcelable task-list entry whose two properties both have defaults, so either may be absent
 * from JSON.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TaskListData(val taskName: String = "", val taskType: Int = 0): Parcelable
