/*
 * Reads and writes ExitRemoteControlRequestParam as a JSON object whose rid and authCode keys are
 * both required non-null strings. One string adapter serves both fields, and fromJson maps each
 * key to a field through the options table.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExitRemoteControlRequestParamJsonAdapter(moshi: Moshi) : JsonAdapter<ExitRemoteControlRequestParam>() {
  /**
   * Index order must match the when branches in fromJson: 0 is rid, 1 is authCode.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rid", "authCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "rid")

  /**
   * Capacity 51 is the 21-character prefix plus the 29-character class name plus the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ExitRemoteControlRequestParam").append(')')
    }

  override fun fromJson(reader: JsonReader): ExitRemoteControlRequestParam {
    var rid: String? = null
    var authCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, and a repeated key keeps its last value.
        0 -> rid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rid", "rid", reader)
        1 -> authCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authCode", "authCode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which throws a missing-property error here.
    return ExitRemoteControlRequestParam(
        rid = rid ?: throw Util.missingProperty("rid", "rid", reader),
        authCode = authCode ?: throw Util.missingProperty("authCode", "authCode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ExitRemoteControlRequestParam?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rid")
    stringAdapter.toJson(writer, value.rid)
    writer.name("authCode")
    stringAdapter.toJson(writer, value.authCode)
    writer.endObject()
  }
}
