/*
 * Holds overall over-the-air state: whether an upgrade runs, plus per-module progress entries.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RobotOTAStatusData(
    val upgrading: Boolean? = false,
    val progress: List<RobotOTAModuleStatusData>? = listOf()
)
