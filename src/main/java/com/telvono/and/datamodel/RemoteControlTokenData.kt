/*
 * Holds an auth code, a code and an integer state, defaulting to empty strings and -1.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteControlTokenData(val authCode: String = "",
                             val code: String = "",
                             val state: Int = -1)
