/*
 * An x, y position with an angle, all non-null floats.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PointAngleRequestParam(
    val x: Float,
    val y: Float,
    val angle: Float,
)
