/*
 * Converts MapFunctionData to and from a JSON object with the keys angle, pointName, type, gridX
 * and gridY, using Moshi's Float, String and Int adapters. Reading walks the object's keys and
 * records in a bit mask which of the five were present. It then builds the result with the primary
 * constructor, or with the default-argument constructor when any key was absent; that constructor
 * is found by reflection and cached. Writing emits all five keys in a fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class MapFunctionDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapFunctionData>() {
    /**
     * The key order here fixes the indexes that selectName returns below: 0 is angle and 4 is
     * gridY.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("angle", "pointName", "type",
        "gridX", "gridY")

    /**
     * One Float adapter serves angle, gridX and gridY.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
        "angle")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "pointName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    /**
     * Filled on the first read that misses a key; a concurrent first read may look it up again and
     * would find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MapFunctionData>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("MapFunctionData").append(')')
    }

    override fun fromJson(reader: JsonReader): MapFunctionData {
        // These starting values only fill the slots of absent keys, and the default-argument
        // constructor ignores them because their mask bits stay set.
        var angle: Float? = 0f
        var pointName: String? = null
        var type: Int? = 0
        var gridX: Float? = 0f
        var gridY: Float? = 0f
        reader.beginObject()
        // All bits start set, and reading key n clears bit n, so a low bit still set means that
        // key was absent and takes its default. A repeated key overwrites the earlier value and
        // clears the same bit again.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    angle = floatAdapter.fromJson(reader)
                    if (angle == null) {
                        // An explicit JSON null fails here with an exception naming the key; only
                        // a missing key falls back to a default.
                        throw Util.unexpectedNull("angle", "angle", reader)
                    }
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    pointName = stringAdapter.fromJson(reader)
                    if (pointName == null) {
                        throw Util.unexpectedNull("pointName", "pointName", reader)
                    }
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    gridX = floatAdapter.fromJson(reader)
                    if (gridX == null) {
                        throw Util.unexpectedNull("gridX", "gridX", reader)
                    }
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    gridY = floatAdapter.fromJson(reader)
                    if (gridY == null) {
                        throw Util.unexpectedNull("gridY", "gridY", reader)
                    }
                    mask = mask and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // All five low bits cleared means every key was read: -1 with bits 0 to 4 cleared is
        // 0xffffffe0.
        if (mask == 0xffffffe0.toInt()) {
            // Every property was read, so the primary constructor is called directly.
            @Suppress("UNCHECKED_CAST")
            return MapFunctionData(
                angle!!,
                pointName as String,
                type!!,
                gridX!!,
                gridY!!
            )
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                MapFunctionData::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
					DefaultConstructorMarker::class.java).also {
                    this.constructorRef = it
                }
            // The mask tells the default-argument constructor which parameters to replace with
            // defaults. For example, if only angle and pointName are present, the mask is
            // 0xfffffffc, so type, gridX and gridY take defaults. The trailing null fills the
            // DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                angle,
                pointName,
                type,
                gridX,
                gridY,
                mask,
				null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MapFunctionData?) {
        if (value_ == null) {
            // A null value is rejected rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("angle")
        floatAdapter.toJson(writer, value_.angle)
        writer.name("pointName")
        stringAdapter.toJson(writer, value_.pointName)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("gridX")
        floatAdapter.toJson(writer, value_.gridX)
        writer.name("gridY")
        floatAdapter.toJson(writer, value_.gridY)
        writer.endObject()
    }
}
