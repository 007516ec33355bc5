/*
 * Reads and writes RobotLatestModuleVersionInfoData as a JSON object through Moshi. fromJson
 * starts each local at the data class default, walks the object's keys, and matches each one by
 * index against a fixed name table. It passes each known value to one of two shared nullable
 * adapters and skips unknown keys. toJson writes all seven keys in the same fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RobotLatestModuleVersionInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<RobotLatestModuleVersionInfoData>() {
  /**
   * selectName returns the position of the key in this list, so the when branches in fromJson must
   * stay in the same order or values land in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mcuVerName", "mcuContent", "ncuVerName",
      "ncuContent", "serialCode", "mcuCode", "ncuCode")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mcuVerName")

  /**
   * Int::class.javaObjectType asks for the boxed Integer adapter, which returns null for JSON null
   * instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "serialCode")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RobotLatestModuleVersionInfoData")
      append(')') }

  override fun fromJson(reader: JsonReader): RobotLatestModuleVersionInfoData {
    reader.beginObject()
    // Keys missing from the JSON keep the data class defaults.
    var mcuVerName: String? = ""
    var mcuContent: String? = ""
    var ncuVerName: String? = ""
    var ncuContent: String? = ""
    // A JSON null sets the field to null, not back to 0; only an absent key keeps the 0 default.
    var serialCode: Int? = 0
    var mcuCode: Int? = 0
    var ncuCode: Int? = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // A key not in options gives -1; both its name and its value are consumed so the reader
          // stays in step for the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> mcuVerName = nullableStringAdapter.fromJson(reader)
        1 -> mcuContent = nullableStringAdapter.fromJson(reader)
        2 -> ncuVerName = nullableStringAdapter.fromJson(reader)
        3 -> ncuContent = nullableStringAdapter.fromJson(reader)
        4 -> serialCode = nullableIntAdapter.fromJson(reader)
        5 -> mcuCode = nullableIntAdapter.fromJson(reader)
        6 -> ncuCode = nullableIntAdapter.fromJson(reader)
      }
    }
    // Consumes the closing brace, leaving the reader just past this object for any enclosing
    // parser.
    reader.endObject()
    return RobotLatestModuleVersionInfoData(
        mcuVerName = mcuVerName,
        mcuContent = mcuContent,
        ncuVerName = ncuVerName,
        ncuContent = ncuContent,
        serialCode = serialCode,
        mcuCode = mcuCode,
        ncuCode = ncuCode
    )
  }

  override fun toJson(writer: JsonWriter, value: RobotLatestModuleVersionInfoData?) {
      // Unlike fromJson, which accepts null fields, a null object here throws instead of writing
      // JSON null.
      if (value == null) {
          throw NullPointerException(
              "value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // A default instance comes out as
      // {"mcuVerName":"","mcuContent":"","ncuVerName":"","ncuContent":"","serialCode":0,"mcuCode":0,"ncuCode":0}.
      writer.beginObject()
      writer.name("mcuVerName")
      nullableStringAdapter.toJson(writer, value.mcuVerName)
      writer.name("mcuContent")
      nullableStringAdapter.toJson(writer, value.mcuContent)
      writer.name("ncuVerName")
      nullableStringAdapter.toJson(writer, value.ncuVerName)
      writer.name("ncuContent")
      nullableStringAdapter.toJson(writer, value.ncuContent)
      writer.name("serialCode")
      nullableIntAdapter.toJson(writer, value.serialCode)
      writer.name("mcuCode")
      nullableIntAdapter.toJson(writer, value.mcuCode)
      writer.name("ncuCode")
      nullableIntAdapter.toJson(writer, value.ncuCode)
      writer.endObject()
  }
}
