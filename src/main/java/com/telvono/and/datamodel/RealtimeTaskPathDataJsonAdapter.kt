/*
 * Reads and writes RealtimeTaskPathData as a JSON object with index, flag and pointList, where the
 * list goes through a List<YJPoint> adapter. fromJson tracks the keys that appeared in a bit mask.
 * It uses the primary constructor when all three appeared and otherwise a cached reflective
 * defaults constructor. toJson always emits all three keys.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RealtimeTaskPathDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RealtimeTaskPathData>() {
    @Volatile
    private var constructorRef: Constructor<RealtimeTaskPathData>? = null
    /**
     * This order must match branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("index", "flag",
            "pointList")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "index")
    /**
     * The parameterized type lets Moshi choose the element adapter for YJPoint.
     */
    private val listOfYJPointAdapter: JsonAdapter<List<YJPoint>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, YJPoint::class.java),
            emptySet(), "pointList")

    public override fun toString(): String {
        // 42 = 21 prefix characters + 20 for the class name + 1.
        val s = StringBuilder(42).append("GeneratedJsonAdapter(").append("RealtimeTaskPathData")
            .append(')').toString()
        return s
    }

    public override fun fromJson(reader: JsonReader): RealtimeTaskPathData {
        var index: Int? = 0
        var flag: Int? = 0
        // index and flag start at 0 because the reflective constructor takes primitive ints.
        // pointList may stay null, since its bit then requests the default.
        var pointList: List<YJPoint>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index",
                            "index", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    flag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flag", "flag",
                            reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // A JSON null for the list throws rather than becoming an empty list.
                    pointList = listOfYJPointAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("pointList", "pointList", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 1, 2 and 4 cleared. An object holding only pointList gives -1 and not
        // 4 = -5, so index and flag take their declared default 0.
        return if (mask == -8) {
            // All defaulted parameters are present
            RealtimeTaskPathData(
                    index!!,
                    flag!!,
                    pointList!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
            val localConstructor = this.constructorRef ?:
            RealtimeTaskPathData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
            localConstructor.newInstance(
                    index,
                    flag,
                    pointList,
                    mask,
                    null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: RealtimeTaskPathData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written in fixed order whatever their values.
        writer.beginObject()
        writer.name("index")
        intAdapter.toJson(writer, value_.index)
        writer.name("flag")
        intAdapter.toJson(writer, value_.flag)
        writer.name("pointList")
        listOfYJPointAdapter.toJson(writer, value_.pointList)
        writer.endObject()
    }
}
