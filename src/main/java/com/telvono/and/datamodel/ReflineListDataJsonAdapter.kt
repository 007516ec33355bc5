/*
 * Serializes ReflineListData as a JSON object with lineName and createTime, both through one
 * String adapter. fromJson marks the keys that appeared in a mask and builds the object directly
 * when both did. Otherwise it uses a cached reflective constructor that fills in the missing one
 * with its default. Unknown keys are skipped.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReflineListDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReflineListData>() {
  @Volatile
  private var constructorRef: Constructor<ReflineListData>? = null
  private val options: JsonReader.Options = JsonReader.Options.of("lineName", "createTime")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lineName")

  public override fun toString(): String {
    // 37 = 21 prefix characters + 15 for the class name + 1.
    val s = StringBuilder(37).append("GeneratedJsonAdapter(").append("ReflineListData")
        .append(')').toString()
    return s
  }

  public override fun fromJson(reader: JsonReader): ReflineListData {
    var lineName: String? = null
    var createTime: String? = null
    // Bit 1 tracks lineName and bit 2 tracks createTime, and a set bit means the key is absent.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of falling back to the default.
          lineName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineName", "lineName", reader
          )
          mask = mask and 1.inv()
        }
        1 -> {
          createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "createTime", reader)
          mask = mask and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means both bits are cleared. An object with only createTime leaves the mask at -2, so
    // lineName is passed as null and the constructor substitutes its default.
    return if (mask == -4) {
      // All defaulted parameters are present
      ReflineListData(
          lineName!!,
          createTime!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
      val localConstructor = this.constructorRef ?:
          ReflineListData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The arguments are both strings, then the mask, then null for the marker parameter.
      localConstructor.newInstance(
          lineName,
          createTime,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ReflineListData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, even when they hold their defaults.
    writer.beginObject()
    writer.name("lineName")
    stringAdapter.toJson(writer, value_.lineName)
    writer.name("createTime")
    stringAdapter.toJson(writer, value_.createTime)
    writer.endObject()
  }
}
