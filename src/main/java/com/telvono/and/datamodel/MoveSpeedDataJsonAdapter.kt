/*
 * Reads and writes MoveSpeedData as a JSON object with linearSpeed and angularSpeed. Unlike the
 * robot adapter, it has no defaults to fall back on: each property must be present and non-null.
 * Both properties are read and written through the one double adapter.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MoveSpeedDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MoveSpeedData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("linearSpeed", "angularSpeed")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "linearSpeed")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("MoveSpeedData").append(')')
  }

  /**
   * Both locals start null, so after the loop a null means the name never appeared. A duplicate
   * name simply overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): MoveSpeedData {
    var linearSpeed: Double? = null
    var angularSpeed: Double? = null

    reader.beginObject() 
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          linearSpeed = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linearSpeed",
              "linearSpeed", reader)
        }
        1 -> {
          angularSpeed = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angularSpeed",
              "angularSpeed", reader)
        }
      }
    }
    reader.endObject() 
    // A missing property throws missingProperty here, after the whole object is consumed; an
    // explicit null has already thrown unexpectedNull inside the loop.
    return MoveSpeedData(
      linearSpeed = linearSpeed ?: throw Util.missingProperty("linearSpeed", "linearSpeed", reader),
      angularSpeed = angularSpeed ?: throw Util.missingProperty("angularSpeed", "angularSpeed",
          reader)
    )
  }

  /**
   * Writes both properties in a fixed order.
   */
  override fun toJson(writer: JsonWriter, value_: MoveSpeedData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("linearSpeed")
    doubleAdapter.toJson(writer, value_.linearSpeed)
    writer.name("angularSpeed")
    doubleAdapter.toJson(writer, value_.angularSpeed)
    writer.endObject()
  }
}
