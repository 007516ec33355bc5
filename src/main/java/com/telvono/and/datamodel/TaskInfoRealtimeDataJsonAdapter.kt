/*
 * Converts TaskInfoRealtimeData to and from a JSON object with thirteen named properties, using
 * one delegate adapter per value type obtained from the Moshi instance. fromJson stores each
 * recognised key in a local variable and records in a bit mask which keys arrived. It then builds
 * the object with the primary constructor when every key was seen. Otherwise it uses a
 * reflectively found default-argument constructor that fills in the missing properties. toJson
 * writes every property back in one fixed order, and the only shared mutable state is the cached
 * constructor, filled the first time a partial object is read.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskInfoRealtimeDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskInfoRealtimeData>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order; inserting a name would shift every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mapName",
            "mapUrl", "taskName", "taskType", "startTime", "totalArea", "cleanArea",
            "cleanTime", "completionRate", "linearSpeed", "angleSpeed", "taskStatus",
            "mapInfo")

    /**
     * Each delegate is shared by all properties of its type; this one reads and writes mapName,
     * mapUrl and taskName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "mapName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "taskType")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "startTime")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
            emptySet(), "totalArea")

    /**
     * Unlike the other delegates this one is typed as nullable, so a JSON null for mapInfo is
     * stored instead of rejected.
     */
    private val nullableMapInfoDataAdapter: JsonAdapter<MapInfoData?> =
            moshi.adapter(MapInfoData::class.java, emptySet(), "mapInfo")

    @Volatile
    private var constructorRef: Constructor<TaskInfoRealtimeData>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TaskInfoRealtimeData").append(')') }

    /**
     * Reads one JSON object: unknown keys are skipped, an explicit null for any property except
     * mapInfo throws, and absent keys are left to the class's defaults.
     */
    override fun fromJson(reader: JsonReader): TaskInfoRealtimeData {
        var mapName: String? = null
        var mapUrl: String? = null
        var taskName: String? = null
        // These starting values are placeholders; when a key is missing its mask bit stays set,
        // and the default-argument constructor ignores the passed value in favour of the class
        // default.
        var taskType: Int? = 0
        var startTime: Long? = 0L
        var totalArea: Float? = 0f
        var cleanArea: Float? = 0f
        var cleanTime: Float? = 0f
        var completionRate: Int? = 0
        var linearSpeed: Float? = 0f
        var angleSpeed: Float? = 0f
        var taskStatus: Int? = 0
        var mapInfo: MapInfoData? = null
        // All 32 bits start set, and reading a property clears its own bit, from bit 0 for mapName
        // up to 0x1000 for mapInfo. A repeated key overwrites the local and clears the same bit
        // again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws a data exception naming the property and the reader
                    // path, rather than putting null into a non-null field.
                    mapName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("mapName", "mapName", reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    mapUrl = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("mapUrl", "mapUrl", reader)

                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    taskName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("taskName", "taskName", reader)

                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    taskType = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("taskType", "taskType", reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    startTime = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("startTime", "startTime", reader)

                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    totalArea = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("totalArea", "totalArea", reader)

                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    cleanArea = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("cleanArea", "cleanArea", reader)

                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    cleanTime = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("cleanTime", "cleanTime", reader)

                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    completionRate = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("completionRate", "completionRate", reader)

                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    linearSpeed = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("linearSpeed", "linearSpeed", reader)

                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    angleSpeed = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("angleSpeed", "angleSpeed", reader)

                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    taskStatus = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("taskStatus", "taskStatus", reader)

                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    mapInfo = nullableMapInfoDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // After the loop mask0 equals ~0x1fff only if all thirteen low bits were cleared; a body
        // with just mapName and taskType leaves ~0x9, which falls through to the default-argument
        // path.
        reader.endObject()
        // All thirteen properties present: call the primary constructor directly.
        return if (mask0 == 0x00001fff.inv()) {
            TaskInfoRealtimeData(
                mapName = mapName as String,
                mapUrl = mapUrl as String,
                taskName = taskName as String,
                taskType = taskType as Int,
                startTime = startTime as Long,
                totalArea = totalArea as Float,
                cleanArea = cleanArea as Float,
                cleanTime = cleanTime as Float,
                completionRate = completionRate as Int,
                linearSpeed = linearSpeed as Float,
                angleSpeed = angleSpeed as Float,
                taskStatus = taskStatus as Int,
                mapInfo = mapInfo
            )
        } else {
            // The parameter list repeats the thirteen property types, then adds an int mask and
            // the marker type that Kotlin appends to its default-argument constructor; the lookup
            // runs once and the result is cached.
            val localConstructor: Constructor<TaskInfoRealtimeData> = this.constructorRef
                    ?: TaskInfoRealtimeData::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    MapInfoData::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments go in declaration order, then mask0, whose set bits select defaults,
            // then null for the marker slot; missing keys carry the placeholder values from the
            // start of the method.
            localConstructor.newInstance(
                mapName,
                mapUrl,
                taskName,
                taskType,
                startTime,
                totalArea,
                cleanArea,
                cleanTime,
                completionRate,
                linearSpeed,
                angleSpeed,
                taskStatus,
                mapInfo,
                mask0,
                null
            )
        }
    }

    /**
     * Writing a null value throws; callers wrap the adapter with nullSafe() to emit a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: TaskInfoRealtimeData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is emitted in the same order as options; mapInfo goes through the
        // nullable delegate, so a null value is passed on to the writer instead of rejected.
        writer.beginObject()
        writer.name("mapName")
        stringAdapter.toJson(writer, value.mapName)
        writer.name("mapUrl")
        stringAdapter.toJson(writer, value.mapUrl)
        writer.name("taskName")
        stringAdapter.toJson(writer, value.taskName)
        writer.name("taskType")
        intAdapter.toJson(writer, value.taskType)
        writer.name("startTime")
        longAdapter.toJson(writer, value.startTime)
        writer.name("totalArea")
        floatAdapter.toJson(writer, value.totalArea)
        writer.name("cleanArea")
        floatAdapter.toJson(writer, value.cleanArea)
        writer.name("cleanTime")
        floatAdapter.toJson(writer, value.cleanTime)
        writer.name("completionRate")
        intAdapter.toJson(writer, value.completionRate)
        writer.name("linearSpeed")
        floatAdapter.toJson(writer, value.linearSpeed)
        writer.name("angleSpeed")
        floatAdapter.toJson(writer, value.angleSpeed)
        writer.name("taskStatus")
        intAdapter.toJson(writer, value.taskStatus)
        writer.name("mapInfo")
        nullableMapInfoDataAdapter.toJson(writer, value.mapInfo)
        writer.endObject()
    }
}
