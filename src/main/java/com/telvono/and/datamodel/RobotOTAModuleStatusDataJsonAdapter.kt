/*
 * Converts RobotOTAModuleStatusData to and from a JSON object with the keys model and schedule.
 * fromJson reads each name, records in mask0 whether schedule was seen, and then builds the
 * object. It calls the plain constructor when schedule was present, and otherwise calls the
 * reflectively found defaults constructor, which it caches in constructorRef.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RobotOTAModuleStatusDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RobotOTAModuleStatusData>() {
    /**
     * selectName maps model to 0, schedule to 1, and any other name to -1, which picks the branch
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("model", "schedule")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "model")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "schedule")

    /**
     * Looked up on the first reflective build and reused afterwards; threads racing on first use
     * each store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RobotOTAModuleStatusData>? = null

    override fun toString(): String {
        // 46 is the exact length of the built string.
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("RobotOTAModuleStatusData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RobotOTAModuleStatusData {
        reader.beginObject()
        var _model: String? = null
        var _schedule: Int? = null
        // Bit 1 stands for schedule, the only defaulted parameter; a set bit tells the defaults
        // constructor to use the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _model = stringAdapter.fromJson(reader)
                    // An explicit JSON null for model fails here, while an absent model fails
                    // later with missingProperty.
                    if (_model == null) {
                        throw Util.unexpectedNull("model", "model", reader)
                    }
                }
                1 -> {
                    _schedule = nullableIntAdapter.fromJson(reader)
                    // Cleared even when the value read is null, so an explicit null is passed as
                    // given.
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
        // For example, {"model":"x"} leaves mask0 at -1, so the object is built through the
        // reflective path.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return RobotOTAModuleStatusData(
                _model ?: throw Util.missingProperty("model", "model", reader),
                _schedule
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    RobotOTAModuleStatusData::class.java.getDeclaredConstructor(
                String::class.java, java.lang.Integer::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                _model ?: throw Util.missingProperty("model", "model", reader),
                _schedule,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Both keys are written every time, and a null schedule is handed to the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value: RobotOTAModuleStatusData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("model")
        stringAdapter.toJson(writer, value.model)
        writer.name("schedule")
        nullableIntAdapter.toJson(writer, value.schedule)
        writer.endObject()
    }
}
