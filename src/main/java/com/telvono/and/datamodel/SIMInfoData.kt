/*
 * Moshi-parsed SIM card status; defaults fill absent fields, and the day and usage figures are
 * kept as strings.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SIMInfoData(
    val msisdn: String = "",
    val cardStatus: Int = 0,
    val leftPeriod: String = "0",   //剩余天数
    val packageCanUsage: String = "0",  //可用流量
    val packageHasUsage: String = "0",  //已用流量
    val cardEndTime: String = "-"   //套餐结束时间
)
