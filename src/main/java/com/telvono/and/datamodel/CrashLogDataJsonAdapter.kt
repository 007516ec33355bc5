/*
 * Converts CrashLogData to and from a six-field JSON object using Moshi. Delegate adapters for
 * String, Long and Int come from the Moshi instance at construction. fromJson matches each key
 * against a fixed name table, reads the value through the matching delegate, rejects JSON null and
 * clears one bit of a mask for each field read. If every field arrived it calls the data class
 * constructor directly; otherwise it calls a reflectively found constructor that takes the mask,
 * caching it after the first lookup. toJson writes the same six names in a fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CrashLogDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CrashLogData>() {
  /**
   * selectName returns a name's index in this list, so the order here must match the branch
   * numbers 0 to 5 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("threadName", "threadId",
      "threadPriority", "threadGroup", "crashTime", "crashLog")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "threadName")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "threadId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "threadPriority")

  @Volatile
  private var constructorRef: Constructor<CrashLogData>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CrashLogData").append(')') }

  override fun fromJson(reader: JsonReader): CrashLogData {
    var threadName: String? = null
    var threadPriority: Int? = 0
    var threadId: Long? = 0L
    var threadGroup: String? = null
    var crashTime: Long? = 0L
    var crashLog: String? = null
    // Starts with all bits set; field n clears bit n, so a set bit among the low six marks a field
    // that was absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well as the name so the reader moves past unknown keys,
          // including nested objects or arrays.
          reader.skipValue()
        }
        0 -> {
          threadName = stringAdapter.fromJson(reader)
          if (threadName == null) {
            throw Util.unexpectedNull("threadName", "threadName", reader)
          }
          // Clears bit 0, which is threadName's position in options.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          threadId = longAdapter.fromJson(reader)
          if (threadId == null) {
            throw Util.unexpectedNull("threadId", "threadId", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          threadPriority = intAdapter.fromJson(reader)
          if (threadPriority == null) {
            throw Util.unexpectedNull("threadPriority", "threadPriority", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          threadGroup = stringAdapter.fromJson(reader)
          if (threadGroup == null) {
            throw Util.unexpectedNull("threadGroup", "threadGroup", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          crashTime = longAdapter.fromJson(reader)
          if (crashTime == null) {
            throw Util.unexpectedNull("crashTime", "crashTime", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          crashLog = stringAdapter.fromJson(reader)
          if (crashLog == null) {
            throw Util.unexpectedNull("crashLog", "crashLog", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // All parameters were read, invoke the constructor directly
    if (mask0 == 0xffffffc0.toInt()) {
      return CrashLogData(
          threadName = threadName as String,
          threadId = threadId as Long,
          threadPriority = threadPriority as Int,
          threadGroup = threadGroup as String,
          crashTime = crashTime as Long,
          crashLog = crashLog as String
      )
    }
    // For example, JSON with only threadName and crashLog leaves mask0 as 0xffffffde, so bits 1 to
    // 4 stay set and this path runs.
    val localConstructorRef = constructorRef
    val constructor: Constructor<CrashLogData> = localConstructorRef ?:
        CrashLogData::class.java.getDeclaredConstructor(String::class.java, Long::class.java,
            Int::class.java, String::class.java, Long::class.java, String::class.java,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // The mask tells the constructor which parameters to replace with their declared defaults; the
    // trailing null fills the marker parameter.
    return constructor.newInstance(
        threadName,
        threadId,
        threadPriority,
        threadGroup,
        crashTime,
        crashLog,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: CrashLogData?) {
    // A null value is rejected here; writing null needs the adapter wrapped with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("threadName")
    stringAdapter.toJson(writer, value.threadName)
    writer.name("threadId")
    longAdapter.toJson(writer, value.threadId)
    writer.name("threadPriority")
    intAdapter.toJson(writer, value.threadPriority)
    writer.name("threadGroup")
    stringAdapter.toJson(writer, value.threadGroup)
    writer.name("crashTime")
    longAdapter.toJson(writer, value.crashTime)
    writer.name("crashLog")
    stringAdapter.toJson(writer, value.crashLog)
    writer.endObject()
  }
}
