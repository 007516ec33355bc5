/*
 * Holds the two module version strings and three integer codes of a robot; Moshi generates its
 * JSON adapter.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RobotModuleVersionInfoData(
    val ncu: String = "",
    val mcu: String = "",
    val serialCode: Int = 0,
    val ncuCode: Int = 0,
    val mcuCode: Int = 0
)
