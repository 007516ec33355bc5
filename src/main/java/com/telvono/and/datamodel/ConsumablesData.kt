/*
 * Describes one consumable's code, name, count, day counts, unit and last update time. Every field
 * has a default, so the generated Moshi adapter can fill in absent keys.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConsumablesData(
    /**
     * 耗材的code
     */
    val code: Int = 0,
    /**
     * 耗材的名称
     */
    val codeDesc: String = "",
    /**
     * 已经使用的耗材的数量
     */
    val count: Int = 0,
    /**
     * 耗材的剩余天数
     */
    val lifeSpan: Int = 0,
    /**
     * 耗材的已使用天数
     */
    val usedTime: Int = 0,
    /**
     * 天
     */
    val unit: String = "",
    /**
     * 上次更新的时间
     */
    val updateTime: Long = 0,
)
