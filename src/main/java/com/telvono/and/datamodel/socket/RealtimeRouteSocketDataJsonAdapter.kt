/*
 * Reads and writes RealtimeRouteSocketData as a JSON object with trackPointList and mapInfo keys,
 * passing each value to an adapter taken from the Moshi instance at construction. fromJson accepts
 * the keys in any order, skips unrecognised ones, and requires both keys to be present with
 * non-null values. toJson rejects a null object, then writes trackPointList first and mapInfo
 * second.
 */
package com.telvono.and.datamodel.socket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.telvono.and.datamodel.MapInfoData
import com.telvono.and.datamodel.YJPoint
import com.squareup.moshi.internal.Util

internal class RealtimeRouteSocketDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RealtimeRouteSocketData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("trackPointList", "mapInfo")

    /**
     * Built from the parameterized type List<YJPoint>, so the element type is kept despite erasure
     * and each list item is decoded by whatever adapter Moshi has for YJPoint.
     */
    private val listOfYJPointAdapter: JsonAdapter<List<YJPoint>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, YJPoint::class.java),
                    emptySet(), "trackPointList")

    private val mapInfoDataAdapter: JsonAdapter<MapInfoData> =
            moshi.adapter(MapInfoData::class.java, emptySet(), "mapInfo")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RealtimeRouteSocketData").append(')') }

    override fun fromJson(reader: JsonReader): RealtimeRouteSocketData {
        reader.beginObject()
        var trackPointList: List<YJPoint>? = null
        var mapInfo: MapInfoData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws immediately, while an empty array is accepted and yields
                // an empty list.
                0 -> trackPointList = listOfYJPointAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("trackPointList", "trackPointList", reader)
                1 -> mapInfo = mapInfoDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mapInfo", "mapInfo", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run only after endObject, so a payload lacking mapInfo is read to
        // its end before failing.
        return RealtimeRouteSocketData(
                trackPointList = trackPointList ?:
                        throw Util.missingProperty("trackPointList", "trackPointList", reader),
                mapInfo = mapInfo ?: throw Util.missingProperty("mapInfo", "mapInfo", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RealtimeRouteSocketData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trackPointList")
        listOfYJPointAdapter.toJson(writer, value_.trackPointList)
        writer.name("mapInfo")
        mapInfoDataAdapter.toJson(writer, value_.mapInfo)
        writer.endObject()
    }
}
