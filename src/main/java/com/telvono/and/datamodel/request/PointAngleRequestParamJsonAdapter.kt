/*
 * Reads and writes PointAngleRequestParam as a JSON object with numeric x, y and angle keys, all
 * required. One float adapter handles all three fields. fromJson collects them into nullable
 * locals and builds the object only after endObject, so any missing or null key throws instead of
 * defaulting to zero.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PointAngleRequestParamJsonAdapter(moshi: Moshi) : JsonAdapter<PointAngleRequestParam>() {
  /**
   * Order fixes the indices used by fromJson: 0 is x, 1 is y, 2 is angle.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "angle")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "x")

  /**
   * Capacity 44 is 21 prefix characters, 22 for the class name and one parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PointAngleRequestParam").append(')')
    }

  override fun fromJson(reader: JsonReader): PointAngleRequestParam {
    var x: Float? = null
    var y: Float? = null
    var angle: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        1 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        2 -> angle = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle", "angle",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested objects or arrays under an
          // unknown key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PointAngleRequestParam(
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader),
        angle = angle ?: throw Util.missingProperty("angle", "angle", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PointAngleRequestParam?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    floatAdapter.toJson(writer, value.x)
    writer.name("y")
    floatAdapter.toJson(writer, value.y)
    writer.name("angle")
    floatAdapter.toJson(writer, value.angle)
    writer.endObject()
  }
}
