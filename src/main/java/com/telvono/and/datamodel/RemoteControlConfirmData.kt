/*
 * Carries one nullable message id, empty by default, read and written as JSON through Moshi.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteControlConfirmData(val msgId: String? = "")
