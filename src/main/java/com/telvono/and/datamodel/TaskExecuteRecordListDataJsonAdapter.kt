/*
 * Converts TaskExecuteRecordListData to and from a JSON object with eight fixed keys, using Moshi.
 * fromJson reads the object once and matches each key against the options table. It keeps each
 * decoded value in a local and clears one bit of a mask for every key it sees. After the loop, the
 * mask decides between the plain constructor and a cached reflective defaults constructor. toJson
 * writes the same eight keys in the same order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @Desc: moshi扫描生成，慎改
 */
class TaskExecuteRecordListDataJsonAdapter(moshi: Moshi) : JsonAdapter<TaskExecuteRecordListData>() {
  /**
   * Each name's position here is both its branch number in fromJson and the mask bit it clears, so
   * reordering or inserting names must be matched there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "beginTime", "cleanArea", "cleanTime",
      "completionRate", "mapName", "taskName", "taskType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "beginTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "completionRate")

  /**
   * Filled on first use of the defaults constructor; threads that race here each do the same
   * lookup and store an equivalent Constructor.
   */
  @Volatile
  private var constructorRef: Constructor<TaskExecuteRecordListData>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("TaskExecuteRecordListData").append(')')
    }

  override fun fromJson(reader: JsonReader): TaskExecuteRecordListData {
    var id: String? = null
    var beginTime: Long? = 0L
    var cleanArea: String? = null
    var cleanTime: String? = null
    var completionRate: Int? = 0
    var mapName: String? = null
    var taskName: String? = null
    var taskType: Int? = 0
    // All bits start set and reading the key at index n clears bit n, so any bit still set marks a
    // field absent from the JSON.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any key throws instead of falling back to a default; only a missing
          // key leaves the default in place.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          beginTime = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("beginTime", "beginTime", reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          cleanArea = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cleanArea", "cleanArea", reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          cleanTime = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cleanTime", "cleanTime", reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          completionRate = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("completionRate", "completionRate", reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          mapName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("mapName", "mapName", reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          taskName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("taskName", "taskName", reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          taskType = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("taskType", "taskType", reader)
          mask = mask and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all eight keys present, bits 0 to 7 are cleared, leaving 0xffffff00; if beginTime is
    // missing, bit 1 stays set, the mask is 0xffffff02, and the else branch runs.
    if (mask == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TaskExecuteRecordListData(
        id = id as String,
        beginTime = beginTime ?: 0L,
        cleanArea = cleanArea as String,
        cleanTime = cleanTime as String,
        completionRate = completionRate ?: 0,
        mapName = mapName as String,
        taskName = taskName as String,
        taskType = taskType ?: 0
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TaskExecuteRecordListData> =
          this.constructorRef ?:
              TaskExecuteRecordListData::class.java.getDeclaredConstructor(String::class.java,
              Long::class.javaPrimitiveType, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
      // The mask goes to the Kotlin defaults constructor, which uses the declared default for each
      // parameter whose bit is still set and ignores the value passed in that slot.
      return localConstructor.newInstance(
          id,
          beginTime ?: 0L,
          cleanArea,
          cleanTime,
          completionRate ?: 0,
          mapName,
          taskName,
          taskType ?: 0,
          mask,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value throws here; writing null requires wrapping this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: TaskExecuteRecordListData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("beginTime")
    longAdapter.toJson(writer, value_.beginTime)
    writer.name("cleanArea")
    stringAdapter.toJson(writer, value_.cleanArea)
    writer.name("cleanTime")
    stringAdapter.toJson(writer, value_.cleanTime)
    writer.name("completionRate")
    intAdapter.toJson(writer, value_.completionRate)
    writer.name("mapName")
    stringAdapter.toJson(writer, value_.mapName)
    writer.name("taskName")
    stringAdapter.toJson(writer, value_.taskName)
    writer.name("taskType")
    intAdapter.toJson(writer, value_.taskType)
    writer.endObject()
  }
}
