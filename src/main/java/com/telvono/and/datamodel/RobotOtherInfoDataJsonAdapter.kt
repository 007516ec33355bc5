/*
 * Converts RobotOtherInfoData to and from a JSON object with the keys waterVolume and mop.
 * fromJson reads the keys into locals and records in mask0 which defaulted parameters appeared.
 * When both appeared, it calls the plain constructor. Otherwise it calls the defaults constructor,
 * found by reflection and cached in constructorRef. mop is read and written through Moshi's
 * adapter for RobotMopInfoData.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RobotOtherInfoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RobotOtherInfoData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("waterVolume", "mop")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "waterVolume")

    /**
     * Nullable so that an absent or null mop is accepted.
     */
    private val nullableRobotMopInfoDataAdapter: JsonAdapter<RobotMopInfoData?> =
        moshi.adapter(RobotMopInfoData::class.java, emptySet(), "mop")

    /**
     * Cached after the first reflective lookup and reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<RobotOtherInfoData>? = null

    override fun toString(): String {
        // 40 is the exact length of the built string.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("RobotOtherInfoData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RobotOtherInfoData {
        reader.beginObject()
        var _waterVolume: String? = null
        var _mop: RobotMopInfoData? = null
        // Bit 0 stands for waterVolume and bit 1 for mop; a set bit means take the declared
        // default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _waterVolume = stringAdapter.fromJson(reader)
                    // waterVolume may be absent, which uses its default, but an explicit JSON null
                    // is rejected here.
                    if (_waterVolume == null) {
                        throw Util.unexpectedNull("waterVolume", "waterVolume", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    _mop = nullableRobotMopInfoDataAdapter.fromJson(reader)
                    // Cleared even for an explicit null, so a null mop is passed as given.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching this branch means bit 0 was cleared, which happens only after the non-null
        // check, so the cast to String cannot fail.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return RobotOtherInfoData(
                _waterVolume as kotlin.String,
                _mop
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: RobotOtherInfoData::class.java.getDeclaredConstructor(
                String::class.java, RobotMopInfoData::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // _waterVolume may still be null here, but its bit is then set, so the constructor
            // substitutes the default.
            return localConstructor.newInstance(
                _waterVolume,
                _mop,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Both keys are written every time, with mop handed to the nullable adapter even when null.
     */
    override fun toJson(writer: JsonWriter, value: RobotOtherInfoData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("waterVolume")
        stringAdapter.toJson(writer, value.waterVolume)
        writer.name("mop")
        nullableRobotMopInfoDataAdapter.toJson(writer, value.mop)
        writer.endObject()
    }
}
