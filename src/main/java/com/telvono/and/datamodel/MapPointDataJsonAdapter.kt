/*
 * Reads and writes MapPointData as a JSON object with keys x and y, using one float adapter for
 * both. A bit mask tracks which keys were read. With both keys present, the constructor is called
 * directly; otherwise a cached reflective default-argument constructor fills the gaps from
 * MapPointData's defaults. toJson always writes x before y.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MapPointDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapPointData>() {
    /**
     * selectName returns 0 for x and 1 for y, matching the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "x")

    @Volatile
    private var constructorRef: Constructor<MapPointData>? = null

    /**
     * The capacity of 34 is the exact length of the text built, since this class name is one
     * character longer than the other adapters'.
     */
    override fun toString(): String = buildString(34) {
		append("GeneratedJsonAdapter(").append("MapPointData").append(')')
	}

    override fun fromJson(reader: JsonReader): MapPointData {
        var x: Float? = 0.0f
        var y: Float? = 0.0f
        // Bit 0 tracks x and bit 1 tracks y; a set bit means that key was not read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for either coordinate throws rather than falling back to 0.
                    x = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x",
						"x", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    y = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y",
						"y", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits clear gives 0xfffffffc; for example, reading only y leaves 0xfffffffe, so x
        // takes its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            MapPointData(
                x = x!!,
                y = y!!
            )
        } else {
            @Suppress("UNCHECKED_CAST") var localConstructor: Constructor<MapPointData>? = this.constructorRef
            if (localConstructor == null) {
                // Looked up once and cached in constructorRef; the trailing null fills the marker
                // parameter.
                localConstructor = MapPointData::class.java.getDeclaredConstructor(Float::class.java,
                    Float::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
                localConstructor.newInstance(x, y, mask0, null)
            } else {
                localConstructor.newInstance(x, y, mask0, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MapPointData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        this.floatAdapter.toJson(writer, value.x)
        writer.name("y")
        this.floatAdapter.toJson(writer, value.y)
        writer.endObject()
    }
}
