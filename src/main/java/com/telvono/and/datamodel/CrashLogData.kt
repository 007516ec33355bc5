/*
 * A Parcelable crash record, serialisable to JSON, holding thread details, crash time and log
 * text, each with a default.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CrashLogData(
    val threadName: String = "",
    val threadId: Long = 0L,
    val threadPriority: Int = 0,
    val threadGroup: String = "",
    val crashTime: Long = 0L,
    val crashLog: String = ""
) : Parcelable
