package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonClass

/**
 *
 * @param userId 用户ID
 */
@JsonClass(generateAdapter = true)
data class PushRegistrationBindRequestParams(
    val userId: String = "",
    val regId: String = "",
    val type: Int = 0,
)
