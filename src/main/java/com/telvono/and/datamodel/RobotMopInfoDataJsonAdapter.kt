/*
 * Converts RobotMopInfoData to and from JSON objects with Moshi, using one string adapter for all
 * seven properties. fromJson matches each key by its position in a name table and clears a mask
 * bit for every property it reads. When all seven are present it calls the primary constructor.
 * Otherwise it passes the mask to Kotlin's defaults constructor, which is looked up by reflection
 * once and cached in constructorRef. toJson writes the seven properties in the same order as the
 * name table.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class RobotMopInfoDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RobotMopInfoData>() {

    /**
     * The position of each name is the index selectName returns. Branches 0 to 6 and mask bits 0
     * to 6 depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code",
            "codeDesc",
            "count",
            "lifeSpan",
            "usedTime",
            "unit",
            "updateTime")

    /**
     * Every property is a String, so this one adapter reads and writes all of them. Moshi's string
     * reading also accepts a JSON number and returns its text, which suits fields such as count.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<RobotMopInfoData>? = null

    override fun fromJson(reader: JsonReader): RobotMopInfoData {
        // All bits start set. Bit n is cleared when the property at index n of the name table is
        // read, so set bits among 0 to 6 mark the properties to default.
        var componentMask = -1

        var code: String? = null

        var codeDesc: String? = null

        var count: String? = null

        var lifeSpan: String? = null

        var usedTime: String? = null

        var unit: String? = null

        var updateTime: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is left unread by selectName, so it must be skipped before
                    // its value, whatever that value's type is.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws JsonDataException naming the property rather than using
                    // the default "". A duplicate key keeps the last value.
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                    // Each mask is ~(1 shl n): -2 clears bit 0, and the masks go down to -65,
                    // which clears bit 6 for updateTime.
                    componentMask = componentMask and -2
                }
                1 -> {
                    codeDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codeDesc", "codeDesc", reader)
                    componentMask = componentMask and -3
                }
                2 -> {
                    count = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                    componentMask = componentMask and -5
                }
                3 -> {
                    lifeSpan = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lifeSpan",
                        "lifeSpan",
                        reader)
                    componentMask = componentMask and -9
                }
                4 -> {
                    usedTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usedTime",
                        "usedTime",
                        reader)
                    componentMask = componentMask and -17
                }
                5 -> {
                    unit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit", "unit", reader)
                    componentMask = componentMask and -33
                }
                6 -> {
                    updateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime",
                        "updateTime",
                        reader)
                    componentMask = componentMask and -65
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor, otherwise the defaults constructor fills the rest
        return if (componentMask == -128) {
            // The mask equals -1 & ~127 = -128 only after all seven bits are cleared, so every
            // cast here is on an assigned value.
            RobotMopInfoData(code as String, codeDesc as String, count as String, lifeSpan as String,
                usedTime as String, unit as String, updateTime as String)
        } else {
            // The defaults constructor takes seven Strings, the Int mask and the marker type as
            // its last parameter; the null passed for the marker fills that slot.
            val localConstructor = constructorRef ?: RobotMopInfoData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // Missing strings arrive as null and are replaced by their declared defaults because
            // their bits are still set. Example: JSON with only code and count gives mask -1 & -2
            // & -5 = -6, so codeDesc and unit become "", while lifeSpan, usedTime and updateTime
            // become "0".
            localConstructor.newInstance(code,
                codeDesc,
                count,
                lifeSpan,
                usedTime,
                unit,
                updateTime,
                componentMask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RobotMopInfoData?) {
        // A null value fails here with IllegalArgumentException; use nullSafe() to emit JSON null.
        requireNotNull(value_) {
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        }

        // Every property is written, even when it holds its default, so the output always has all
        // seven keys in name-table order.
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("codeDesc")
        stringAdapter.toJson(writer, value_.codeDesc)
        writer.name("count")
        stringAdapter.toJson(writer, value_.count)
        writer.name("lifeSpan")
        stringAdapter.toJson(writer, value_.lifeSpan)
        writer.name("usedTime")
        stringAdapter.toJson(writer, value_.usedTime)
        writer.name("unit")
        stringAdapter.toJson(writer, value_.unit)
        writer.name("updateTime")
        stringAdapter.toJson(writer, value_.updateTime)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 38 matches the result exactly: 21 for "GeneratedJsonAdapter(", 16 for
        // "RobotMopInfoData" and 1 for ")".
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(").append("RobotMopInfoData").append(')')
        return sb.toString()
    }
}
