/*
 * Reads and writes RemoteControlConfirmRequestData as a JSON object with the keys userName,
 * password and rid, all handled by one shared String adapter. fromJson collects the keys in any
 * order and skips unknown names. An explicit null throws unexpectedNull at once, while a key that
 * never appears throws missingProperty only after endObject. If a key repeats, the last value
 * wins. toJson writes the three keys in a fixed order and rejects a null value.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteControlConfirmRequestDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RemoteControlConfirmRequestData>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "userName",
    "password",
    "rid",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "userName")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("RemoteControlConfirmRequestData")
      append(')')
  }

  override fun fromJson(reader: JsonReader): RemoteControlConfirmRequestData {
    var userName: kotlin.String? = null
    var password: kotlin.String? = null
    var rid: kotlin.String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Calling skipName and then skipValue drops the whole unknown entry, including any
          // nested object or array.
          reader.skipValue()
        }
        0 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
            "userName", reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        2 -> rid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rid", "rid",
            reader)
      }
    }
    reader.endObject()
    // The missing-key checks run in parameter order, so if both userName and rid are absent the
    // error names userName.
    return RemoteControlConfirmRequestData(
      userName = userName ?: throw Util.missingProperty("userName", "userName", reader),
      password = password ?: throw Util.missingProperty("password", "password", reader),
      rid = rid ?: throw Util.missingProperty("rid", "rid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteControlConfirmRequestData?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("userName")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("rid")
    stringAdapter.toJson(writer, value_.rid)
    writer.endObject()
  }
}
