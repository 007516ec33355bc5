/*
 * Required source rid, optional target rid and a required list of map names.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MapMigrateRequestParams(
    val sourceRid: String,
    val targetRid: String?,
    val mapNameList: List<String>,
)
