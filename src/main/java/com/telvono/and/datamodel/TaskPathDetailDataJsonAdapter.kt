/*
 * Converts TaskPathDetailData to and from a JSON object with six named fields. fromJson accepts
 * the fields in any order, skips unknown names, and records in a bitmask which fields it has read.
 * If all six were read, it calls the normal constructor. Otherwise it calls Kotlin's synthetic
 * defaults constructor, found by reflection, so that absent fields take the data class defaults.
 * toJson writes all six fields every time.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskPathDetailDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskPathDetailData>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson match on that
     * index, so the two must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mapName",
            "taskName", "taskType", "executeCount", "createTime", "taskData")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mapName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "taskType")

    private val listOfTaskDataInfoAdapter: JsonAdapter<List<TaskDataInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TaskDataInfo::class.java),
            emptySet(), "taskData")

    /**
     * Caches the reflected defaults constructor. It is volatile so other threads see the cached
     * value, and a race between threads only means the lookup runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<TaskPathDetailData>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("TaskPathDetailData").append(')') }

    override fun fromJson(reader: JsonReader): TaskPathDetailData {
        var mapName: String? = null
        var taskName: String? = null
        // The int placeholders are 0 rather than null because the reflective call passes them to
        // primitive parameters, which reject null. Their value is ignored whenever the mask marks
        // the field as absent.
        var taskType: Int? = 0
        var executeCount: Int? = 0
        var createTime: String? = null
        var taskData: List<TaskDataInfo>? = null
        // Bit i set means field i has not been read yet, so starting at -1 marks every field as
        // missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          // selectName gives the field's index in options, or -1 for a name that is not listed
          // there.
          when (reader.selectName(options)) {
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
            0 -> {
              // A JSON null is rejected rather than replaced by the default, and the error names
              // the field and the reader's path.
              mapName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapName",
                  "mapName", reader)
              // Clears bit 0 so that the constructor keeps the value just read instead of the
              // default.
              mask0 = mask0 and 1.inv()
            }
            1 -> {
              taskName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskName",
                  "taskName", reader)
              mask0 = mask0 and 2.inv()
            }
            2 -> {
              taskType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskType",
                  "taskType", reader)
              mask0 = mask0 and 4.inv()
            }
            3 -> {
              executeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("executeCount",
                  "executeCount", reader)
              mask0 = mask0 and 8.inv()
            }
            4 -> {
              createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
                  "createTime", reader)
              mask0 = mask0 and 16.inv()
            }
            5 -> {
              taskData = listOfTaskDataInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskData",
                  "taskData", reader)
              mask0 = mask0 and 32.inv()
            }
            else -> {
            }
          }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with its low six bits cleared, which means all six fields were read.
        // For example, if only mapName and taskName arrived, mask0 is 0xfffffffc, so this branch
        // is skipped and executeCount gets its default of 1 rather than the placeholder 0.
        if (mask0 == 0xffffffc0.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          return TaskPathDetailData(
              mapName = mapName as String,
              taskName = taskName as String,
              taskType = taskType!!,
              executeCount = executeCount!!,
              createTime = createTime as String,
              taskData = taskData as List<TaskDataInfo>
          )
        } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.constructorRef ?:
              TaskPathDetailData::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it } 
          // The mask tells the synthetic constructor which arguments to replace with defaults, and
          // the trailing null fills its marker parameter.
          return localConstructor.newInstance(
              mapName,
              taskName,
              taskType,
              executeCount,
              createTime,
              taskData,
              mask0,
          null
          )
        }
    }

    /**
     * A null value is refused here, and wrapping the adapter with nullSafe() writes JSON null
     * instead.
     */
    override fun toJson(writer: JsonWriter, value_: TaskPathDetailData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written in the same order as options, including fields that still hold their
        // default values.
        writer.beginObject()
        writer.name("mapName")
        stringAdapter.toJson(writer, value_.mapName)
        writer.name("taskName")
        stringAdapter.toJson(writer, value_.taskName)
        writer.name("taskType")
        intAdapter.toJson(writer, value_.taskType)
        writer.name("executeCount")
        intAdapter.toJson(writer, value_.executeCount)
        writer.name("createTime")
        stringAdapter.toJson(writer, value_.createTime)
        writer.name("taskData")
        listOfTaskDataInfoAdapter.toJson(writer, value_.taskData)
        writer.endObject()
    }
}
