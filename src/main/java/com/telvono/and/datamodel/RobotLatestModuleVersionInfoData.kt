/*
 * Holds version names, contents and codes for two modules plus a serial code, all nullable with
 * empty or zero defaults.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RobotLatestModuleVersionInfoData(
    val mcuVerName: String? = "",
    val mcuContent: String? = "",
    val ncuVerName: String? = "",
    val ncuContent: String? = "",
    val serialCode: Int? = 0,
    val mcuCode: Int? = 0,
    val ncuCode: Int? = 0
)
