/*
 * Carries an authCode, an integer type and a MoveSpeedData payload; Moshi generates its JSON
 * adapter.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonClass
import com.telvono.and.datamodel.MoveSpeedData

@JsonClass(generateAdapter = true)
data class RemoteControlMoveRequestData(
    val authCode: String,
    val type: Int,
    val data: MoveSpeedData,
)
