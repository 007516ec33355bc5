/*
 * Reads and writes ConsumablesData as a JSON object with seven fixed names, using one shared
 * adapter per value type (Int, String, Long). fromJson walks the object once, records in a bitmask
 * which of the seven names appeared, and rejects any that carry JSON null. When all seven are
 * present it calls the normal constructor; otherwise it reflectively looks up the defaults
 * constructor once, caches it, and passes the mask so absent properties take their declared
 * defaults. toJson always writes all seven names, so its output reads back on the direct path.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConsumablesDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConsumablesData>() {

    /**
     * Filled on the first read that lacks a property; two threads may both look it up, and each
     * stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ConsumablesData>? = null

    /**
     * selectName returns the position of the matched name in this list, so the order here fixes
     * both the branch numbers in fromJson and which mask bit each property owns.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "code",
            "codeDesc",
            "count",
            "lifeSpan",
            "usedTime",
            "unit",
            "updateTime"
        )

    /**
     * One adapter reads and writes all four Int properties; Int::class.javaPrimitiveType asks for
     * primitive int handling.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "codeDesc")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "updateTime")

    /**
     * The capacity 37 is exactly the length of the text built below.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ConsumablesData").append(')')
    }

    override fun fromJson(reader: JsonReader): ConsumablesData {
        // These starting values are only placeholders: a property whose mask bit is still set is
        // replaced by its default in the constructor.
        var code: Int? = 0
        var codeDesc: String? = null
        var count: Int? = 0
        var lifeSpan: Int? = 0
        var usedTime: Int? = 0
        var unit: String? = null
        var updateTime: Long? = 0L
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unmatched names yield -1; a name matched twice simply overwrites the earlier value
            // and clears the same bit again.
            when (reader.selectName(options)) {
                0 -> {
                    code =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "code",
                            "code",
                            reader
                        )
                    // Branch i clears bit i (1, 2, 4, up to 0x40), leaving set only the bits of
                    // properties not yet seen.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    codeDesc =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "codeDesc",
                            "codeDesc",
                            reader
                        )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    count =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "count",
                            "count",
                            reader
                        )
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    lifeSpan =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "lifeSpan",
                            "lifeSpan",
                            reader
                        )
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    usedTime =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "usedTime",
                            "usedTime",
                            reader
                        )
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    unit =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "unit",
                            "unit",
                            reader
                        )
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    updateTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "updateTime",
                            "updateTime",
                            reader
                        )
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 through 6 of -1 leaves -128, so this holds only when all seven names
        // were read.
        if (mask0 == -128) {
            // All properties were present, so no defaults are needed.
            return ConsumablesData(
                code = code as Int,
                codeDesc = codeDesc as String,
                count = count as Int,
                lifeSpan = lifeSpan as Int,
                usedTime = usedTime as Int,
                unit = unit as String,
                updateTime = updateTime as Long
            )
        }
        // Missing properties take their defaults through the synthetic constructor.
        val localConstructor: Constructor<ConsumablesData> =
            this.constructorRef ?: ConsumablesData::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The final two arguments are the mask and a null marker; for example, if only "code"
        // arrived, mask0 is -2, bits 1 through 6 stay set, and those six properties take their
        // defaults.
        return localConstructor.newInstance(
            code,
            codeDesc,
            count,
            lifeSpan,
            usedTime,
            unit,
            updateTime,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ConsumablesData?) {
        // A null value is rejected here, not written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names go out in the same order as the read options, with no null checks, because every
        // property is non-null.
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("codeDesc")
        stringAdapter.toJson(writer, value.codeDesc)
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("lifeSpan")
        intAdapter.toJson(writer, value.lifeSpan)
        writer.name("usedTime")
        intAdapter.toJson(writer, value.usedTime)
        writer.name("unit")
        stringAdapter.toJson(writer, value.unit)
        writer.name("updateTime")
        longAdapter.toJson(writer, value.updateTime)
        writer.endObject()
    }
}
