/*
 * Request body pairing a required rid with a required authCode.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExitRemoteControlRequestParam(
    val rid: String,
    val authCode: String,
)
