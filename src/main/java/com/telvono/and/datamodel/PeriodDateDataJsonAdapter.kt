/*
 * Converts PeriodDateData to and from JSON objects keyed "date" and "time", using one shared
 * String adapter for both fields. fromJson matches each key against the prebuilt options, skips
 * unknown keys and rejects an explicit null value. Keys that never appear fall back to the data
 * class defaults through a synthetic constructor, which is looked up by reflection on first need
 * and cached. toJson always writes both keys and rejects a null object.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as JsonAdapterUtil

class PeriodDateDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PeriodDateData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("date", "time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "date")

  @Volatile
  private var constructorRef: Constructor<PeriodDateData>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PeriodDateData").append(')')
  }

  override fun fromJson(reader: JsonReader): PeriodDateData {
    var date: String? = null
    var time: String? = null
    // One bit per property; a cleared bit means the property was read from the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          date = stringAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("date", "date",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          time = stringAdapter.fromJson(reader) ?: throw JsonAdapterUtil.unexpectedNull("time", "time",
              reader)
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has only bits 0 and 1 cleared, so this matches only when both keys were read;
    // JSON holding just "date" leaves 0xfffffffe and takes the defaulting constructor.
    if (mask0 == 0xfffffffc.toInt()) {
      return PeriodDateData(
        date as String,
        time as String
      )
    } else {
      // The volatile cache means the reflective lookup normally runs once; racing first calls may
      // each look it up, which only repeats work.
      val constructorRef = this.constructorRef ?:
          PeriodDateData::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.java, JsonAdapterUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return constructorRef.newInstance(
          date,
          time,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PeriodDateData?) {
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
