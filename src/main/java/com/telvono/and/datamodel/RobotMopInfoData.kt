/*
 * Describes one mop entry as seven strings; numeric-looking fields default to "0", the rest to "".
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RobotMopInfoData(
    val code: String = "",
    val codeDesc: String = "",
    val count: String = "0",
    val lifeSpan: String = "0",
    val usedTime: String = "0",
    val unit: String = "",
    val updateTime: String = "0",
)
