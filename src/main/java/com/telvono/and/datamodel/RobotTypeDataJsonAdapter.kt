/*
 * Moshi adapter for RobotTypeData, built on the same pattern. fromJson reads the three string keys
 * in any order into nullable locals and tracks in a three-bit mask which ones arrived. It calls
 * the constructor directly only when all three are present; otherwise it uses the cached
 * reflective defaults constructor. toJson writes all three keys.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RobotTypeDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RobotTypeData>() {
    /**
     * Indices 0 to 2 map to code, typeName and value in fromJson's when; unknown names return -1,
     * and the name and its value are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "typeName", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "code")

    @Volatile
    private var constructorRef: Constructor<RobotTypeData>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("RobotTypeData").append(')')
    }

    override fun fromJson(reader: JsonReader): RobotTypeData {
        var code: String? = null
        var typeName: String? = null
        var value: String? = null
        // Bits 0, 1 and 2 are cleared as code, typeName and value are read; a bit left set makes
        // that parameter take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    typeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeName", "typeName", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"code":"A","value":"B"} clears bits 0 and 2, leaving 0xfffffffa. That is not
        // 0xfffffff8, so the reflective constructor runs and typeName gets its default.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RobotTypeData(
                code = code as String,
                typeName = typeName as String,
                value = value as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<RobotTypeData> = this.constructorRef ?:
                    RobotTypeData::class.java.getDeclaredConstructor(String::class.java
                            , String::class.java, String::class.java, Int::class.javaPrimitiveType
                    , Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Passing mask0 and the null marker selects the synthetic defaults constructor, which
            // swaps in defaults for the parameters whose bits are set.
            localConstructor.newInstance(
                code,
                typeName,
                value,
                mask0,
                null
            )
        }
    }

    /**
     * Always emits all three keys, including values equal to their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: RobotTypeData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("typeName")
        stringAdapter.toJson(writer, value_.typeName)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
