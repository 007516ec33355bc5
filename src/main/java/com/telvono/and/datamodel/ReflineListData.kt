/*
 * Pairs a line name with its creation time, and both default when absent from JSON.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReflineListData(
        val lineName: String = "",
        val createTime: String = ""
)
