/*
 * Converts TaskDataInfo to and from JSON objects keyed by its seven property names, delegating
 * each value to a Moshi adapter fetched once from the Moshi instance at construction. fromJson
 * records in a bit mask which keys appeared. When all seven are present it calls the primary
 * constructor directly. Otherwise it calls the Kotlin default-argument constructor through
 * reflection, so absent properties take their declared defaults. That reflective constructor is
 * looked up on first need and cached, while toJson writes all seven names in a fixed order.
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
 * Moshi adapter for [TaskDataInfo].
 */
class TaskDataInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskDataInfo>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson are numbered
     * to match this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("taskName", "taskMode", "leftBlowType", "rightBlowType",
            "subTaskData", "pathData", "directionPoint")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "taskName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
            "taskMode")

    private val listOfTaskDataInfoAdapter: JsonAdapter<List<TaskDataInfo>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, TaskDataInfo::class.java), emptySet(),
            "subTaskData")

    private val listOfYJPointAdapter: JsonAdapter<List<YJPoint>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, YJPoint::class.java), emptySet(), "pathData")

    private val nullableYJPointAdapter: JsonAdapter<YJPoint?> = moshi.adapter<YJPoint?>(YJPoint::class.java,
            emptySet(), "directionPoint")

    /**
     * Volatile so a constructor stored by one thread is seen by others; concurrent first calls may
     * each perform the lookup and store it.
     */
    @Volatile
    private var constructorRef: Constructor<TaskDataInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TaskDataInfo)"
    override fun fromJson(reader: JsonReader): TaskDataInfo {
        var taskName: String? = null
        var taskMode: Int? = 0
        var leftBlowType: Int? = 0
        var rightBlowType: Int? = 0
        // Starts with all bits set, and each branch clears its property's bit (bit 0 for taskName
        // through bit 6 for directionPoint). A bit still set after the loop therefore marks a
        // property missing from the JSON.
        var mask = -1
        var subTaskData: List<TaskDataInfo>? = null
        var pathData: List<YJPoint>? = null
        var directionPoint: YJPoint? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null property throws instead of falling back
                    // to the declared default.
                    taskName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskName",
                            "taskName", reader)
                    mask = mask and (0xffffffff - 0x1).toInt()
                }
                1 -> {
                    taskMode = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskMode",
                            "taskMode", reader)
                    mask = mask and (0xffffffff - 0x2).toInt()
                }
                2 -> {
                    leftBlowType = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftBlowType",
                            "leftBlowType", reader)
                    mask = mask and (0xffffffff - 0x4).toInt()
                }
                3 -> {
                    rightBlowType = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rightBlowType",
                            "rightBlowType", reader)
                    mask = mask and (0xffffffff - 0x8).toInt()
                }
                4 -> {
                    subTaskData = this.listOfTaskDataInfoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("subTaskData", "subTaskData", reader)
                    mask = mask and (0xffffffff - 0x10).toInt()
                }
                5 -> {
                    pathData = this.listOfYJPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pathData",
                            "pathData", reader)
                    mask = mask and (0xffffffff - 0x20).toInt()
                }
                6 -> {
                    // Unlike the other properties, a JSON null is accepted here and still clears
                    // bit 6, so the null is passed on explicitly rather than treated as missing.
                    directionPoint = this.nullableYJPointAdapter.fromJson(reader)
                    mask = mask and (0xffffffff - 0x40).toInt()

                }
            }
        }
        reader.endObject()
        // 0xffffff80 has only the low seven bits cleared, meaning every key was seen. Example:
        // JSON with only taskName leaves mask at 0xfffffffe, so this branch is skipped and the
        // default constructor fills the other six.
        if (mask == 0xffffff80.toInt()) {
            // Every parameter was present in the JSON, call the constructor directly.
            return TaskDataInfo(
                    taskName = taskName as String,
                    taskMode = taskMode!!,
                    leftBlowType = leftBlowType!!,
                    rightBlowType = rightBlowType!!,
                    subTaskData = subTaskData as List<TaskDataInfo>,
                    pathData = pathData as List<YJPoint>,
                    directionPoint = directionPoint
            )
        }
        // The signature is the seven property types followed by an int mask and the
        // default-constructor marker, matching the synthetic constructor Kotlin emits for
        // parameters with defaults.
        val localConstructor: Constructor<TaskDataInfo> = this.constructorRef ?:
                    TaskDataInfo::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, List::class.java, List::class.java,
                    YJPoint::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Set bits in mask make the constructor use each property's default instead of the passed
        // value. Placeholders for missing properties, such as the initial 0 or null, therefore
        // never reach the object. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
                taskName,
                taskMode,
                leftBlowType,
                rightBlowType,
                subTaskData,
                pathData,
                directionPoint,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: TaskDataInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Every property is written, including a null directionPoint, which the writer emits or
        // drops according to its own null-serialization setting.
        writer.beginObject()
        writer.name("taskName")
        this.stringAdapter.toJson(writer, value.taskName)
        writer.name("taskMode")
        this.intAdapter.toJson(writer, value.taskMode)
        writer.name("leftBlowType")
        this.intAdapter.toJson(writer, value.leftBlowType)
        writer.name("rightBlowType")
        this.intAdapter.toJson(writer, value.rightBlowType)
        writer.name("subTaskData")
        this.listOfTaskDataInfoAdapter.toJson(writer, value.subTaskData)
        writer.name("pathData")
        this.listOfYJPointAdapter.toJson(writer, value.pathData)
        writer.name("directionPoint")
        this.nullableYJPointAdapter.toJson(writer, value.directionPoint)
        writer.endObject()
    }
}
