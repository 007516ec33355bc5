/*
 * Converts TaskExecuteRecordDetailData to and from JSON objects with Moshi. fromJson matches each
 * key against options and reads its value with one of four shared type adapters. It clears one bit
 * in mask0 for every field it sees, and the final mask decides between the primary constructor and
 * Kotlin's synthetic defaults constructor, which is reached by reflection and cached in
 * constructorRef. toJson writes all eleven fields in a fixed order with the same adapters. The
 * order of options, the when branches and the mask bits must stay aligned.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskExecuteRecordDetailDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TaskExecuteRecordDetailData>() {
  /**
   * selectName returns a key's position in this list, so cleanTime is 0 and endTime is 10. These
   * positions are the branch numbers in fromJson and the bit positions in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cleanTime", "totalArea",
      "cleanArea", "repeatCount", "completionRate", "beginTime", "mapName", "taskName", "taskType",
      "mapUrl", "endTime")

  /**
   * Shared by cleanTime, totalArea and cleanArea; the int, long and string adapters below are
   * shared across their fields the same way.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "cleanTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "repeatCount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "beginTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mapName")

  @Volatile
  private var constructorRef: Constructor<TaskExecuteRecordDetailData>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("TaskExecuteRecordDetailData").append(')') }

  override fun fromJson(reader: JsonReader): TaskExecuteRecordDetailData {
    // These starting values are placeholders. mask0, not these values, records which fields were
    // present, and a placeholder only reaches a constructor where its bit is still set.
    var cleanTime: Float? = 0.0f
    var totalArea: Float? = 0.0f
    var cleanArea: Float? = 0.0f
    var repeatCount: Int? = 0
    var completionRate: Int? = 0
    var beginTime: Long? = 0L
    var mapName: String? = null
    var taskName: String? = null
    var taskType: Int? = 0
    var mapUrl: String? = null
    var endTime: Long? = 0L
    // One bit per property; a bit is cleared once that property has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value, and its bit is already
      // cleared. A JSON null for any known key throws through Util.unexpectedNull instead of
      // falling back to a default.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // cleanTime was annotated as non-null but was null.
          cleanTime = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cleanTime",
              "cleanTime", reader)
          // Option index n clears bit n, from 1 for cleanTime up to 0x400 for endTime.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // totalArea was annotated as non-null but was null.
          totalArea = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalArea",
              "totalArea", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // cleanArea was annotated as non-null but was null.
          cleanArea = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cleanArea",
              "cleanArea", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          // repeatCount was annotated as non-null but was null.
          repeatCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeatCount",
              "repeatCount", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          // completionRate was annotated as non-null but was null.
          completionRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completionRate",
              "completionRate", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          // beginTime was annotated as non-null but was null.
          beginTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginTime",
              "beginTime", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          // mapName was annotated as non-null but was null.
          mapName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapName",
              "mapName", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          // taskName was annotated as non-null but was null.
          taskName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskName",
              "taskName", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          // taskType was annotated as non-null but was null.
          taskType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskType",
              "taskType", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          // mapUrl was annotated as non-null but was null.
          mapUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapUrl", "mapUrl",
              reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          // endTime was annotated as non-null but was null.
          endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "endTime",
              reader)
          mask0 = mask0 and 0x400.inv()
        }
      }
    }
    reader.endObject()
    // -2048 has every bit set except the low eleven, so it means all eleven fields were read. For
    // example, an object lacking only mapUrl leaves bit 0x200 set, giving mask0 = -1536, and the
    // else branch runs.
    return if (mask0 == -2048) {
      // All parameters with defaults are set, invoke the constructor directly
      TaskExecuteRecordDetailData(cleanTime!!, totalArea!!, cleanArea!!, repeatCount!!,
          completionRate!!, beginTime!!, mapName as String, taskName as String, taskType!!,
          mapUrl as String, endTime!!)
    } else {
      // Some values were missing, use the synthetic constructor that fills in defaults
      val localConstructor: Constructor<TaskExecuteRecordDetailData>? = constructorRef
          ?: TaskExecuteRecordDetailData::class.java.getDeclaredConstructor(Float::class.java,
          Float::class.java, Float::class.java, Int::class.java, Int::class.java, Long::class.java,
          String::class.java, String::class.java, Int::class.java, String::class.java,
          Long::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it }
      // The synthetic constructor takes the eleven values, the mask and a null marker. Kotlin
      // replaces each parameter whose bit is set with its declared default, so the null
      // placeholders for missing strings are not used as values.
      val result = localConstructor!!.newInstance(
          cleanTime,
          totalArea,
          cleanArea,
          repeatCount,
          completionRate,
          beginTime,
          mapName,
          taskName,
          taskType,
          mapUrl,
          endTime,
          mask0,
          null
      )
      result
    }
  }

  /**
   * Every field is written, so reading the output back with fromJson clears all eleven bits and
   * takes the direct-constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: TaskExecuteRecordDetailData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cleanTime")
    floatAdapter.toJson(writer, value_.cleanTime)
    writer.name("totalArea")
    floatAdapter.toJson(writer, value_.totalArea)
    writer.name("cleanArea")
    floatAdapter.toJson(writer, value_.cleanArea)
    writer.name("repeatCount")
    intAdapter.toJson(writer, value_.repeatCount)
    writer.name("completionRate")
    intAdapter.toJson(writer, value_.completionRate)
    writer.name("beginTime")
    longAdapter.toJson(writer, value_.beginTime)
    writer.name("mapName")
    stringAdapter.toJson(writer, value_.mapName)
    writer.name("taskName")
    stringAdapter.toJson(writer, value_.taskName)
    writer.name("taskType")
    intAdapter.toJson(writer, value_.taskType)
    writer.name("mapUrl")
    stringAdapter.toJson(writer, value_.mapUrl)
    writer.name("endTime")
    longAdapter.toJson(writer, value_.endTime)
    writer.endObject()
  }
}
