/*
 * Converts AppointmentExecutedRecordData to and from JSON objects with Moshi. Reading matches each
 * key against a fixed name table, hands value parsing to shared int, string and float adapters,
 * and clears one bit of a mask per field found. When all six fields appear, the primary
 * constructor is called; otherwise the mask goes to a defaults-aware constructor that is found by
 * reflection and cached. Writing emits all six fields in declaration order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppointmentExecutedRecordDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppointmentExecutedRecordData>() {
  /**
   * Index order here fixes the selectName results 0 to 5 used in fromJson and the mask bit each
   * field clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("taskState", "executedTime",
      "createTime", "resultCode", "executeTotalTime", "executeCount")

  /**
   * One int adapter is reused for taskState, resultCode and executeCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "taskState")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "executedTime")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "executeTotalTime")

  /**
   * Cached after the first partial read; a concurrent first use only repeats the reflective
   * lookup.
   */
  @Volatile
  private var constructorRef:
      Constructor<AppointmentExecutedRecordData>? = null

  /**
   * Capacity 51 is exactly the 21 + 29 + 1 characters appended.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("AppointmentExecutedRecordData").append(')') }

  override fun fromJson(reader: JsonReader): AppointmentExecutedRecordData {
    // Non-string slots start at zero and strings at null; any field left unset is overridden by
    // its declared default through the mask.
    var taskState: Int? = 0
    var executedTime: String? = null
    var createTime: String? = null
    var resultCode: Int? = 0
    var executeTotalTime: Float? = 0f
    var executeCount: Int? = 0
    reader.beginObject()
    // All bits start set; reading field i clears bit i, so a set bit means "use the default".
    var mask: Int = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed too, or the next selectName would read it as a name.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected with an error naming the field rather than falling
          // back to the default.
          taskState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskState",
              "taskState", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          executedTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("executedTime",
              "executedTime", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "createTime", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          resultCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultCode",
              "resultCode", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          executeTotalTime = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("executeTotalTime",
              "executeTotalTime", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          executeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("executeCount",
              "executeCount", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Only bits 0 to 5 cleared means every field was present, so no defaults are needed.
    if (mask == 0xffffffc0.toInt()) {
      return AppointmentExecutedRecordData(
          taskState = taskState as Int,
          executedTime = executedTime as String,
          createTime = createTime as String,
          resultCode = resultCode as Int,
          executeTotalTime = executeTotalTime as Float,
          executeCount = executeCount as Int
      )
    }
    // The parameter list is the six fields, then an int mask and a marker.
    val localConstructor: Constructor<AppointmentExecutedRecordData> = this.constructorRef ?:
        AppointmentExecutedRecordData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: with only taskState present, mask is 0xfffffffe, so the other five take defaults,
    // making resultCode -1.
    return localConstructor.newInstance(
        taskState,
        executedTime,
        createTime,
        resultCode,
        executeTotalTime,
        executeCount,
        mask,
        null
    )
  }

  /**
   * Null is refused here; callers needing null output must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: AppointmentExecutedRecordData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("taskState")
    intAdapter.toJson(writer, value_.taskState)
    writer.name("executedTime")
    stringAdapter.toJson(writer, value_.executedTime)
    writer.name("createTime")
    stringAdapter.toJson(writer, value_.createTime)
    writer.name("resultCode")
    intAdapter.toJson(writer, value_.resultCode)
    writer.name("executeTotalTime")
    floatAdapter.toJson(writer, value_.executeTotalTime)
    writer.name("executeCount")
    intAdapter.toJson(writer, value_.executeCount)
    writer.endObject()
  }
}
