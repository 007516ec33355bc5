/*
 * Converts RobotModuleVersionInfoData to and from JSON objects with Moshi. fromJson matches keys
 * against a prebuilt name table and hands each value to a string or int adapter taken from the
 * given Moshi. It records which properties appeared in a bit mask, and that mask chooses between
 * the plain constructor and Kotlin's defaults constructor. The defaults constructor is found by
 * reflection on first need and cached in constructorRef. toJson writes all five properties back in
 * a fixed order. Apart from that cache the adapter keeps no state between calls.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class RobotModuleVersionInfoDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RobotModuleVersionInfoData>() {

    /**
     * selectName returns an index into this list. The when branches 0 to 4 and their mask bits
     * follow this order, so changing the order means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ncu", "mcu", "serialCode", "ncuCode", "mcuCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "ncu")

    /**
     * A single primitive int adapter serves all three Int properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "serialCode")

    @Volatile
    private var constructorRef: Constructor<RobotModuleVersionInfoData>? = null

    override fun fromJson(reader: JsonReader): RobotModuleVersionInfoData {
        // Starts with every bit set. Each property read clears its own bit, from bit 0 for ncu to
        // bit 4 for mcuCode, so a bit still set marks a property absent from the JSON.
        var componentMask = -1

        var ncu: String? = null

        var mcu: String? = null

        var serialCode = 0

        var ncuCode = 0

        var mcuCode = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unknown name, so the name and its whole value
                    // must both be skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws instead of falling back to the default. A repeated key
                    // overwrites the earlier value, and clearing the bit again changes nothing.
                    ncu = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ncu", "ncu", reader)
                    // -2 is ~1, so only bit 0 is cleared.
                    componentMask = componentMask and -2
                }
                1 -> {
                    mcu = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mcu", "mcu", reader)
                    componentMask = componentMask and -3
                }
                2 -> {
                    serialCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serialCode", "serialCode", reader)
                    componentMask = componentMask and -5
                }
                3 -> {
                    ncuCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ncuCode", "ncuCode", reader)
                    componentMask = componentMask and -9
                }
                4 -> {
                    mcuCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mcuCode", "mcuCode", reader)
                    componentMask = componentMask and -17
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor, otherwise the defaults constructor fills the rest
        return if (componentMask == -32) {
            // Only reached when the mask is -1 & ~31 = -32, meaning all five were read, so the
            // casts cannot fail.
            RobotModuleVersionInfoData(ncu as String, mcu as String, serialCode, ncuCode, mcuCode)
        } else {
            // The parameter types are the five properties followed by the int mask and the marker
            // type of Kotlin's synthetic defaults constructor.
            val localConstructor = constructorRef ?: RobotModuleVersionInfoData::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            // Each set bit makes that property take its default, which replaces the null passed
            // for a missing string. Example: if only ncu and serialCode are given, the mask is -1
            // & -2 & -5 = -6, so mcu becomes "" and ncuCode and mcuCode become 0.
            localConstructor.newInstance(ncu, mcu, serialCode, ncuCode, mcuCode, componentMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RobotModuleVersionInfoData?) {
        // A null value throws IllegalArgumentException; wrapping the adapter with nullSafe()
        // writes JSON null instead.
        requireNotNull(value_) {
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            }

        // All five properties are written every time, default values included, always in this
        // order.
        writer.beginObject()
        writer.name("ncu")
        stringAdapter.toJson(writer, value_.ncu)
        writer.name("mcu")
        stringAdapter.toJson(writer, value_.mcu)
        writer.name("serialCode")
        intAdapter.toJson(writer, value_.serialCode)
        writer.name("ncuCode")
        intAdapter.toJson(writer, value_.ncuCode)
        writer.name("mcuCode")
        intAdapter.toJson(writer, value_.mcuCode)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 48 is the exact result length: 21 for "GeneratedJsonAdapter(", 26 for the
        // class name and 1 for ")".
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("RobotModuleVersionInfoData").append(')')
        return sb.toString()
    }
}
