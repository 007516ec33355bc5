/*
 * Describes one robot product type as three strings, each with a default.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RobotTypeData(
    val code: String = "",
    val typeName: String = "",
    val value: String = ""
)
