/*
 * Reads and writes MapInfoData as a JSON object with two int keys and three float keys. fromJson
 * reads the object in one pass. It matches each key by its index in options, decodes the value
 * through the int or float adapter, and clears one mask bit per key it sees. If every key was
 * present, it calls the constructor directly. Otherwise it passes the mask to a cached reflective
 * default-argument constructor, so absent keys take MapInfoData's own defaults. toJson writes all
 * five keys in a fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MapInfoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapInfoData>() {
    /**
     * selectName returns a key's index in this list, so this order must match the branch numbers
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gridHeight",
        "gridWidth", "resolution", "originY", "originX")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "gridHeight")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "resolution")

    /**
     * Cached across calls; if two threads race here, each only repeats the lookup and stores the
     * same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MapInfoData>? = null

    /**
     * The capacity of 33 is the exact length of the text built: 21 for the prefix, 11 for the
     * class name, 1 for the bracket.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("MapInfoData").append(')')
    }

    override fun fromJson(reader: JsonReader): MapInfoData {
        // Locals start at zero rather than null, so the !! calls below cannot fail; a missing
        // key's zero is passed only as a placeholder that the default constructor ignores.
        var gridHeight: Int? = 0
        var gridWidth: Int? = 0
        var resolution: Float? = 0.0f
        var originY: Float? = 0.0f
        var originX: Float? = 0.0f
        // A set bit means the field at that index in options was not read; a duplicate key
        // overwrites the value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null throws rather than falling back to the default.
                    gridHeight = this.intAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("gridHeight", "gridHeight", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    gridWidth = this.intAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("gridWidth", "gridWidth", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    resolution = this.floatAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("resolution", "resolution", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    originY = this.floatAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("originY", "originY", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    originX = this.floatAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("originX", "originX", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // An unknown key is skipped together with its value, name first.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five low bits clear gives 0xffffffe0; for example, reading only gridHeight and
        // resolution leaves 0xfffffffa, with bits 1, 3 and 4 set, so gridWidth, originY and
        // originX take their defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            return MapInfoData(
                gridHeight!!,
				gridWidth!!,
				resolution!!,
				originY!!,
				originX!!
            )
        } else {
            @Suppress("UNCHECKED_CAST") var localConstructor: Constructor<MapInfoData>? = this.constructorRef
            return if (localConstructor == null) {
                // The parameters are the five fields, the int mask and the marker type of Kotlin's
                // synthetic default-argument constructor; the trailing null fills the marker slot.
                localConstructor = MapInfoData::class.java.getDeclaredConstructor(
                    Int::class.java, Int::class.java, Float::class.java,
                    Float::class.java, Float::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
                localConstructor.newInstance(gridHeight, gridWidth, resolution, originY, originX, mask0, null)
            } else {
                localConstructor.newInstance(gridHeight, gridWidth, resolution, originY, originX, mask0, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MapInfoData?) {
        if (value == null) {
            // A null value is rejected here instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gridHeight")
        this.intAdapter.toJson(writer, value.gridHeight)
        writer.name("gridWidth")
        this.intAdapter.toJson(writer, value.gridWidth)
        writer.name("resolution")
        this.floatAdapter.toJson(writer, value.resolution)
        writer.name("originY")
        this.floatAdapter.toJson(writer, value.originY)
        writer.name("originX")
        this.floatAdapter.toJson(writer, value.originX)
        writer.endObject()
    }
}
