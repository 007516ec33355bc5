/*
 * Holds the userName, password and rid strings; Moshi generates its JSON adapter.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteControlConfirmRequestData(
    val userName: String,
    val password: String,
    val rid: String,
)
