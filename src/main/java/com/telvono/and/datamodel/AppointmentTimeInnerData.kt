/*
 * Immutable appointment time, with a date string with and without the year, hour, minute, type and
 * next-day flag, marked for a Moshi adapter.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppointmentTimeInnerData(

    /**
     * 含有年的日期格式
     */
    val date: String = "",

    /**
     * 不含年的日期格式
     */
    val noYearDate: String = "",

    /**
     * 时
     */
    val hour: Int = 0,

    /**
     * 分
     */
    val minute: Int = 0,

    /**
     * 类型
     */
    val type: Int = 0,

    val isNextDay: Boolean = false
)
