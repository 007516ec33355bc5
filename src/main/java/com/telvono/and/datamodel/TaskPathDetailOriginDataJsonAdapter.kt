/*
 * Converts TaskPathDetailOriginData to and from JSON for Moshi. fromJson reads keys in any order,
 * matches them through the options table and fills local variables using per-type delegate
 * adapters. It records in a bit mask which of the eight defaulted parameters arrived. It then
 * calls the primary constructor, or, if any of them is missing, the Kotlin defaults constructor,
 * which is looked up once and cached. toJson writes all twelve keys in declaration order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every delegate adapter is resolved once, here, from the given Moshi instance, so adapters for
 * YJPoint and TaskPathLineSegmentData must be obtainable from it when this adapter is built.
 */
class TaskPathDetailOriginDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskPathDetailOriginData>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson rely on this exact order; inserting or moving a name shifts every branch after
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mapName", "taskName", "taskType",
            "leftBlowType", "rightBlowType", "referLineSourceName", "executeCount", "direction",
            "directionPoint", "pointList", "lineList", "taskList")

    /**
     * Shared by mapName and taskName; the last argument is only the field name Moshi uses when
     * reporting a lookup problem.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mapName")

    /**
     * Serves all four Int fields; it yields a boxed Int, so a JSON null comes back as null and the
     * callers turn that into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "taskType")

    /**
     * Only referLineSourceName may be null, so only its branch in fromJson has no unexpectedNull
     * check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "referLineSourceName")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "direction")

    private val nullableYJPointAdapter: JsonAdapter<YJPoint?> = moshi.adapter(YJPoint::class.java,
            emptySet(), "directionPoint")

    private val nullableListOfYJPointAdapter: JsonAdapter<List<YJPoint>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, YJPoint::class.java),
            emptySet(), "pointList")

    private val nullableListOfTaskPathLineSegmentDataAdapter:
            JsonAdapter<List<TaskPathLineSegmentData>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TaskPathLineSegmentData::class.java), emptySet(), "lineList")

    /**
     * This asks Moshi for an adapter of this same data type, so child tasks in taskList are parsed
     * recursively, to whatever depth the JSON holds.
     */
    private val nullableListOfTaskPathDetailOriginDataAdapter:
            JsonAdapter<List<TaskPathDetailOriginData>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TaskPathDetailOriginData::class.java), emptySet(), "taskList")

    @Volatile
    private var constructorRef: Constructor<TaskPathDetailOriginData>? = null

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("TaskPathDetailOriginData").append(')') }

    /**
     * A key that is absent is allowed and ends in its default or null, but JSON null for any
     * non-nullable field throws through Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): TaskPathDetailOriginData {
        var mapName: String? = null
        var taskName: String? = null
        // These primitive placeholders stay in the argument list when a key is absent; the
        // matching mask bit is still set, so the defaults constructor replaces them with the
        // declared defaults.
        var taskType: Int? = 0
        var leftBlowType: Int? = 0
        var rightBlowType: Int? = 0
        var referLineSourceName: String? = null
        var executeCount: Int? = 0
        var direction: Float? = 0f
        var directionPoint: YJPoint? = null
        var pointList: List<YJPoint>? = null
        var lineList: List<TaskPathLineSegmentData>? = null
        var taskList: List<TaskPathDetailOriginData>? = null
        // Bits 0 to 7 stand, in order, for the defaulted parameters from mapName to direction;
        // each bit starts set, meaning missing, and is cleared when its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop can go on
                    // to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mapName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("mapName", "mapName", reader)
                    // 0xfffffffe clears bit 0; each later branch clears the next bit up, ending
                    // with 0xffffff7f for bit 7.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    taskName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("taskName", "taskName", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    taskType = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("taskType", "taskType", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    leftBlowType = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("leftBlowType", "leftBlowType", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    rightBlowType = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("rightBlowType", "rightBlowType", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // A JSON null is kept and still counts as present, so the defaults constructor
                    // will not replace it with the empty string.
                    referLineSourceName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    executeCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("executeCount", "executeCount", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    direction = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("direction", "direction", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                // These four parameters have no defaults in the data class, so they get no mask
                // bit and simply stay null when absent.
                8 -> directionPoint = nullableYJPointAdapter.fromJson(reader)
                9 -> pointList = nullableListOfYJPointAdapter.fromJson(reader)
                10 -> lineList = nullableListOfTaskPathLineSegmentDataAdapter.fromJson(reader)
                11 -> taskList = nullableListOfTaskPathDetailOriginDataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // 0xff.inv() is 0xFFFFFF00, with all eight low bits cleared, meaning every defaulted key
        // was read. For example, reading only mapName and taskType leaves 0xFFFFFFFA and takes the
        // else branch.
        if (mask0 == 0xff.inv().toInt()) {
            // The !! operators cannot fail here, because each cleared bit means its variable was
            // assigned a non-null value.
            return TaskPathDetailOriginData(
                mapName = mapName!!,
                taskName = taskName!!,
                taskType = taskType!!.toInt(),
                leftBlowType = leftBlowType!!.toInt(),
                rightBlowType = rightBlowType!!.toInt(),
                referLineSourceName = referLineSourceName,
                executeCount = executeCount!!.toInt(),
                direction = direction!!,
                directionPoint = directionPoint,
                pointList = pointList,
                lineList = lineList,
                taskList = taskList
            )
        } else {
            // Some defaulted parameters are missing: use the synthetic defaults constructor
            val localConstructor: Constructor<TaskPathDetailOriginData> =
                this.constructorRef ?:
                TaskPathDetailOriginData::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                        Int::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                        YJPoint::class.java, MutableList::class.java, MutableList::class.java,
                        MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stored so that later calls skip the reflective lookup.
                    this.constructorRef = it }
            // The mask tells the constructor which arguments to ignore in favour of defaults. With
            // 0xFFFFFFFA, taskName, leftBlowType, rightBlowType, referLineSourceName, executeCount
            // and direction take their declared defaults. The trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                mapName,
                taskName,
                taskType,
                leftBlowType,
                rightBlowType,
                referLineSourceName,
                executeCount,
                direction,
                directionPoint,
                pointList,
                lineList,
                taskList,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the names in the same order as the data class; a null property is passed to its
     * nullable adapter rather than skipped here.
     */
    override fun toJson(writer: JsonWriter, value_: TaskPathDetailOriginData?) {
        // A null object itself is rejected; callers needing that case wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mapName")
        stringAdapter.toJson(writer, value_.mapName)
        writer.name("taskName")
        stringAdapter.toJson(writer, value_.taskName)
        writer.name("taskType")
        intAdapter.toJson(writer, value_.taskType)
        writer.name("leftBlowType")
        intAdapter.toJson(writer, value_.leftBlowType)
        writer.name("rightBlowType")
        intAdapter.toJson(writer, value_.rightBlowType)
        writer.name("referLineSourceName")
        nullableStringAdapter.toJson(writer, value_.referLineSourceName)
        writer.name("executeCount")
        intAdapter.toJson(writer, value_.executeCount)
        writer.name("direction")
        floatAdapter.toJson(writer, value_.direction)
        writer.name("directionPoint")
        nullableYJPointAdapter.toJson(writer, value_.directionPoint)
        writer.name("pointList")
        nullableListOfYJPointAdapter.toJson(writer, value_.pointList)
        writer.name("lineList")
        nullableListOfTaskPathLineSegmentDataAdapter.toJson(writer, value_.lineList)
        writer.name("taskList")
        // Each child task in the list is written by the list adapter calling back into this type's
        // adapter.
        nullableListOfTaskPathDetailOriginDataAdapter.toJson(writer, value_.taskList)
        writer.endObject()
    }
}
