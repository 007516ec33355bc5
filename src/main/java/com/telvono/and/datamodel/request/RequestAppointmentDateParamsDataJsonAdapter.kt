/*
 * Converts RequestAppointmentDateParamsData to and from a JSON object with two required string
 * fields, date and time, using one shared Moshi String adapter for both. fromJson accepts the
 * fields in any order, skips unknown names, and fails on a null value or an absent field. toJson
 * writes date and then time.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RequestAppointmentDateParamsDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RequestAppointmentDateParamsData>() {
  /**
   * The index in this list is what selectName returns, so 0 means date and 1 means time;
   * reordering it would swap the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "date")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RequestAppointmentDateParamsData").append(')') }

  override fun fromJson(reader: JsonReader): RequestAppointmentDateParamsData {
    reader.beginObject()
    var date: String? = null
    var time: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
        1 -> time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that never appeared stays null here and raises missingProperty, unlike an explicit
    // JSON null, which already failed with unexpectedNull.
    return RequestAppointmentDateParamsData(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        time = time ?: throw Util.missingProperty("time", "time", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RequestAppointmentDateParamsData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    stringAdapter.toJson(writer, value_.date)
    writer.name("time")
    stringAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
