/*
 * Holds the robot's water volume setting and optional mop information.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RobotOtherInfoData (
    val waterVolume: String = "",
    val mop: RobotMopInfoData? = null
)
