/*
 * Converts MapFunctionWrapData to and from a JSON object with the keys mapName, rid and pointList.
 * The pointList entries go through whatever adapter Moshi supplies for MapFunctionData. Reading
 * tracks the present keys in a bit mask, the same way MapFunctionDataJsonAdapter does. A full set
 * of keys uses the primary constructor; otherwise the result comes from the cached
 * default-argument constructor, which fills in defaults for the missing keys. Writing always emits
 * all three keys.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class MapFunctionWrapDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapFunctionWrapData>() {
    /**
     * The key order gives selectName indexes 0 for mapName, 1 for rid and 2 for pointList.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mapName", "rid", "pointList")

    /**
     * mapName and rid share this one String adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "mapName")

    /**
     * The element type is built at runtime as List<MapFunctionData>, so Moshi can look up the list
     * adapter and its element adapter.
     */
    private val listOfMapFunctionDataAdapter:
            JsonAdapter<List<MapFunctionData>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        MapFunctionData::class.java), emptySet(), "pointList")

    /**
     * Set lazily the first time a read lacks a key, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<MapFunctionWrapData>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("MapFunctionWrapData").append(')')
    }

    override fun fromJson(reader: JsonReader): MapFunctionWrapData {
        var mapName: String? = null
        var rid: String? = null
        // These stay null for absent keys; the default-argument constructor then ignores the
        // passed null because that key's mask bit is still set.
        var pointList: List<MapFunctionData>? = null
        reader.beginObject()
        // Bit 0 stands for mapName, bit 1 for rid and bit 2 for pointList, and each is cleared
        // when its key is read.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the three known names are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mapName = stringAdapter.fromJson(reader)
                    if (mapName == null) {
                        throw Util.unexpectedNull("mapName", "mapName", reader)
                    }
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    rid = stringAdapter.fromJson(reader)
                    if (rid == null) {
                        throw Util.unexpectedNull("rid", "rid", reader)
                    }
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    pointList = listOfMapFunctionDataAdapter.fromJson(reader)
                    if (pointList == null) {
                        // A pointList given as JSON null is an error, not an empty list; only an
                        // absent key yields the default.
                        throw Util.unexpectedNull("pointList", "pointList", reader)
                    }
                    mask = mask and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared, meaning all three keys were read.
        if (mask == 0xfffffff8.toInt()) {
            // Every property was read, so the primary constructor is called directly.
            @Suppress("UNCHECKED_CAST")
            return MapFunctionWrapData(
                mapName as String,
                rid as String,
                pointList as List<MapFunctionData>
            )
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                MapFunctionWrapData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    List::class.java, Int::class.javaPrimitiveType,
					DefaultConstructorMarker::class.java).also {
                    this.constructorRef = it
                }
            // For example, JSON holding only mapName leaves the mask at 0xfffffffe, so rid and
            // pointList take their defaults. The trailing null fills the DefaultConstructorMarker
            // parameter.
            return localConstructor.newInstance(
                mapName,
                rid,
                pointList,
                mask,
				null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MapFunctionWrapData?) {
        if (value_ == null) {
            // Null is rejected here; nullSafe() is required to write a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mapName")
        stringAdapter.toJson(writer, value_.mapName)
        writer.name("rid")
        stringAdapter.toJson(writer, value_.rid)
        writer.name("pointList")
        listOfMapFunctionDataAdapter.toJson(writer, value_.pointList)
        writer.endObject()
    }
}
