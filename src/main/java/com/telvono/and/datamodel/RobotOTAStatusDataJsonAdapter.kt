/*
 * Converts RobotOTAStatusData to and from a JSON object with the keys upgrading and progress. Both
 * constructor parameters have defaults, so fromJson tracks each one with its own bit in mask0.
 * When both keys appear, fromJson calls the plain constructor. Otherwise it calls the cached
 * reflective defaults constructor, which fills in the missing ones. Each progress element is read
 * and written through the module adapter Moshi supplies for RobotOTAModuleStatusData.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RobotOTAStatusDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RobotOTAStatusData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("upgrading", "progress")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "upgrading")

    /**
     * The parameterized List type makes Moshi return a list adapter whose elements go through the
     * RobotOTAModuleStatusData adapter.
     */
    private val nullableListOfRobotOTAModuleStatusDataAdapter:
            JsonAdapter<List<RobotOTAModuleStatusData>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RobotOTAModuleStatusData::class.java), emptySet(), "progress")

    /**
     * Cached after the first reflective lookup, so later partial objects skip
     * getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<RobotOTAStatusData>? = null

    override fun toString(): String {
        // 40 is the exact length of the built string.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("RobotOTAStatusData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RobotOTAStatusData {
        reader.beginObject()
        var _upgrading: Boolean? = null
        var _progress: List<RobotOTAModuleStatusData>? = null
        // Bit 0 stands for upgrading and bit 1 for progress; all bits start set, meaning use the
        // defaults.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _upgrading = nullableBooleanAdapter.fromJson(reader)
                    // Cleared even for an explicit null, so {"upgrading":null} yields null rather
                    // than the default false.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    _progress = nullableListOfRobotOTAModuleStatusDataAdapter.fromJson(reader)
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
        // Both bits cleared gives 0xfffffffc; for example, only upgrading present leaves
        // 0xfffffffe, so progress takes its default through the reflective path.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return RobotOTAStatusData(
                _upgrading,
                _progress
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: RobotOTAStatusData::class.java.getDeclaredConstructor(
                java.lang.Boolean::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments whose bits are still set are replaced by their defaults inside the
            // constructor, whatever value is passed.
            return localConstructor.newInstance(
                _upgrading,
                _progress,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Both keys are written every time, in the order upgrading then progress.
     */
    override fun toJson(writer: JsonWriter, value: RobotOTAStatusData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("upgrading")
        nullableBooleanAdapter.toJson(writer, value.upgrading)
        writer.name("progress")
        nullableListOfRobotOTAModuleStatusDataAdapter.toJson(writer, value.progress)
        writer.endObject()
    }
}
