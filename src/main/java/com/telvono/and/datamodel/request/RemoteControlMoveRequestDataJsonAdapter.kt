/*
 * Reads and writes RemoteControlMoveRequestData as a JSON object with the keys authCode, type and
 * data. Each value is delegated to a Moshi adapter for String, Int or MoveSpeedData. fromJson
 * takes the keys in any order and skips unknown ones. An explicit null fails at once, and a key
 * that never appears fails after endObject. Every key is required, so unlike the push-registration
 * adapter there is no mask and no reflective constructor.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.telvono.and.datamodel.MoveSpeedData
import com.squareup.moshi.internal.Util

class RemoteControlMoveRequestDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RemoteControlMoveRequestData>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "authCode",
    "type",
    "data",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "authCode")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "type")

  /**
   * Resolved once when this adapter is built, so if moshi has no adapter for MoveSpeedData,
   * building this adapter throws.
   */
  private val moveSpeedDataAdapter: JsonAdapter<MoveSpeedData> =
      moshi.adapter<MoveSpeedData>(MoveSpeedData::class.java, emptySet(), "data")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("RemoteControlMoveRequestData")
      append(')')
  }

  override fun fromJson(reader: JsonReader): RemoteControlMoveRequestData {
    var authCode: kotlin.String? = null
    // Held as a boxed Int? so that null can mean "not yet read", which lets missingProperty fire
    // when the key is absent.
    var type: kotlin.Int? = null
    var data_: MoveSpeedData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> authCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authCode",
            "authCode", reader)
        1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // Errors report the property as data_ and the JSON key as data.
        2 -> data_ = moveSpeedDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)
      }
    }
    reader.endObject()
    return RemoteControlMoveRequestData(
      authCode = authCode ?: throw Util.missingProperty("authCode", "authCode", reader),
      type = type ?: throw Util.missingProperty("type", "type", reader),
      data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteControlMoveRequestData?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("authCode")
    stringAdapter.toJson(writer, value_.authCode)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("data")
    moveSpeedDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
