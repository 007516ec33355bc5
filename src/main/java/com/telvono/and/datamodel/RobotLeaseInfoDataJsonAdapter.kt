/*
 * Converts RobotLeaseInfoData to and from a JSON object through Moshi. fromJson starts each field
 * at its data class default and overwrites it for every key it recognises, skipping the rest. The
 * three strings and allocationType must not be null: a JSON null for any of them raises an error
 * through unexpectedNull, while beginDate and endDate accept null. toJson writes all six keys in
 * the order of the options table.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as JsonUtil

class RobotLeaseInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<RobotLeaseInfoData>() {
  /**
   * The when branches in fromJson depend on this order, because selectName returns the index of
   * the matched name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rid", "orgId", "orgName", "allocationType",
      "beginDate", "endDate")

  /**
   * One adapter is shared by rid, orgId and orgName; a JSON null gives null here, and fromJson
   * turns that into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "rid")

  /**
   * Int::class.java is the primitive int type, while the dates use the boxed Long from
   * javaObjectType.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "allocationType")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "beginDate")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RobotLeaseInfoData").append(')') }

  override fun fromJson(reader: JsonReader): RobotLeaseInfoData {
    // Keys missing from the JSON keep the data class defaults.
    var rid = ""
    var orgId: String = ""
    var orgName: String = ""
    var allocationType: Int = 0
    // The dates keep 0 when the key is absent but become null when the JSON holds null.
    var beginDate: Long? = 0L
    var endDate: Long? = 0L

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Skips an unknown key together with its value, so the loop moves on to the next name.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for rid throws a JsonDataException that names the field and the reader path
        // instead of storing null.
        0 -> rid = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("rid",
            "rid", reader)
        1 -> orgId = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("orgId",
            "orgId", reader)
        2 -> orgName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("orgName",
            "orgName", reader)
        // For example, {"allocationType":null} fails here rather than falling back to 0.
        3 -> allocationType = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
            "allocationType", "allocationType", reader)
        4 -> beginDate = nullableLongAdapter.fromJson(reader)
        5 -> endDate = nullableLongAdapter.fromJson(reader)
      }
    }
    // Consumes the closing brace so the reader is positioned after this object.
    reader.endObject()
    return RobotLeaseInfoData(
        rid = rid,
        orgId = orgId,
        orgName = orgName,
        allocationType = allocationType,
        beginDate = beginDate,
        endDate = endDate
    )
  }

  override fun toJson(writer: JsonWriter, value: RobotLeaseInfoData?) {
      // A null object throws here, even though fromJson never returns null.
      if (value == null) {
          throw NullPointerException(
              "value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // A default instance is written as
      // {"rid":"","orgId":"","orgName":"","allocationType":0,"beginDate":0,"endDate":0}.
      writer.beginObject()
      writer.name("rid")
      stringAdapter.toJson(writer, value.rid)
      writer.name("orgId")
      stringAdapter.toJson(writer, value.orgId)
      writer.name("orgName")
      stringAdapter.toJson(writer, value.orgName)
      writer.name("allocationType")
      intAdapter.toJson(writer, value.allocationType)
      writer.name("beginDate")
      nullableLongAdapter.toJson(writer, value.beginDate)
      writer.name("endDate")
      nullableLongAdapter.toJson(writer, value.endDate)
      writer.endObject()
  }
}
