/*
 * Converts TaskListData to and from a JSON object with the keys taskName and taskType. fromJson
 * records in a bit mask which keys were present and uses the primary constructor when both
 * arrived. Otherwise it uses a cached reflective default-argument constructor that applies the
 * class default for each missing key. toJson always writes both keys.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskListDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskListData>() {
    /**
     * Indices 0 and 1 here are the branch numbers in fromJson, so the two orders must match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("taskName",
            "taskType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "taskName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "taskType")

    @Volatile
    private var constructorRef: Constructor<TaskListData>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TaskListData").append(')') }

    /**
     * An explicit JSON null for either key throws, while unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): TaskListData {
        var taskName: String? = null
        var taskType: Int? = 0
        // Bit 0 marks taskName and bit 1 marks taskType, and each bit clears when its key is read.
        // For {"taskType":2} mask0 ends as ~0x2, not ~0x3, so the default-argument constructor
        // runs with taskName's bit still set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    taskName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("taskName", "taskName", reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    taskType = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("taskType", "taskType", reader)

                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties present: call the primary constructor directly.
        return if (mask0 == 0x00000003.inv()) {
            TaskListData(
                taskName = taskName as String,
                taskType = taskType as Int
            )
        } else {
            // The trailing int is the mask, and the last type is the marker that Kotlin adds to
            // its default-argument constructor.
            val localConstructor: Constructor<TaskListData> = this.constructorRef ?:
                    TaskListData::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // null fills the marker slot; taskName may itself be null here because its set mask
            // bit makes the constructor use the class default instead.
            localConstructor.newInstance(
                taskName,
                taskType,
                mask0,
                null
            )
        }
    }

    /**
     * Passing null throws; wrap the adapter with nullSafe() to write a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: TaskListData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("taskName")
        stringAdapter.toJson(writer, value.taskName)
        writer.name("taskType")
        intAdapter.toJson(writer, value.taskType)
        writer.endObject()
    }
}
