/*
 * Holds one module's over-the-air status: a required model and an optional schedule.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RobotOTAModuleStatusData(
    val model: String,
    val schedule: Int? = null
)
