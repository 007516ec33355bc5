/*
 * Realtime route payload pairing a list of track points with map info, both required in JSON.
 */
package com.telvono.and.datamodel.socket

import com.squareup.moshi.JsonClass
import com.telvono.and.datamodel.MapInfoData
import com.telvono.and.datamodel.YJPoint

@JsonClass(generateAdapter = true)
data class RealtimeRouteSocketData (
    val trackPointList: List<YJPoint>,
    val mapInfo: MapInfoData
)
