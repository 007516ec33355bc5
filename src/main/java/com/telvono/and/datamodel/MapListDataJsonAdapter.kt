/*
 * Reads and writes MapListData as a JSON object with three string keys and one nested MapInfoData.
 * fromJson clears a mask bit for each key it reads. If all four keys were present, it calls the
 * constructor directly. Otherwise it passes the mask to a cached reflective default-argument
 * constructor, so absent keys take MapListData's defaults. toJson writes all four keys in a fixed
 * order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MapListDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapListData>() {
    /**
     * Index order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mapName",
        "mapUrl", "fileTime", "mapInfo")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "mapName")

    /**
     * Handles the nested object; its result is stored without a null check.
     */
    private val nullableMapInfoDataAdapter: JsonAdapter<MapInfoData?> =
        moshi.adapter(MapInfoData::class.java, emptySet(), "mapInfo")

    @Volatile
    private var constructorRef: Constructor<MapListData>? = null

    override fun toString(): String= buildString(33) {
       append("GeneratedJsonAdapter(").append("MapListData").append(')')
    }

    override fun fromJson(reader: JsonReader): MapListData {
        var mapName: String? = null
        var mapUrl: String? = null
        var fileTime: String? = null
        // Locals start null; an unread one is passed only as a placeholder while its mask bit
        // stays set.
        var mapInfo: MapInfoData? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for any of the three strings throws rather than falling back to
                    // "".
                    mapName = this.stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("mapName", "mapName", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    mapUrl = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("mapUrl", "mapUrl", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    fileTime = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("fileTime", "fileTime", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    // Whatever this adapter returns, null included, is kept and clears bit 3, so
                    // it replaces the MapInfoData() default; only an absent key keeps that
                    // default.
                    mapInfo = this.nullableMapInfoDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four low bits clear gives 0xfffffff0; for example, reading only mapName leaves
        // 0xfffffffe, so mapUrl and fileTime default to "" and mapInfo to MapInfoData().
        if (mask0 == 0xfffffff0.toInt()) {
            return MapListData(mapName!!, mapUrl!!, fileTime!!, mapInfo)
        } else {
            @Suppress("UNCHECKED_CAST") var localConstructor: Constructor<MapListData>? = this.constructorRef
            return if (localConstructor == null) {
                // Looked up once and then reused from constructorRef; the arguments are the four
                // fields, the int mask and a null marker.
                localConstructor = MapListData::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, MapInfoData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
                localConstructor.newInstance(mapName, mapUrl, fileTime, mapInfo, mask0, null)
            } else {
                localConstructor.newInstance(mapName, mapUrl, fileTime, mapInfo, mask0, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MapListData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mapName")
        this.stringAdapter.toJson(writer, value.mapName)
        writer.name("mapUrl")
        this.stringAdapter.toJson(writer, value.mapUrl)
        writer.name("fileTime")
        this.stringAdapter.toJson(writer, value.fileTime)
        writer.name("mapInfo")
        this.nullableMapInfoDataAdapter.toJson(writer, value.mapInfo)
        writer.endObject()
    }
}
