/*
 * Converts AppVersionFeatureLogData to and from a JSON object with four string keys and one long
 * key. fromJson matches each key against a fixed option list and records each property it reads by
 * clearing one bit of a mask. It then builds the object directly when every key was present, or
 * otherwise through the Kotlin defaults constructor. toJson writes all five properties back in the
 * same order. The only state shared between calls is a lazily cached reflective constructor.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppVersionFeatureLogDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppVersionFeatureLogData>() {
  /**
   * Key order fixes the index that selectName returns, and each index pairs with one mask bit in
   * fromJson: versionName is index 0 with bit 0x1, and time is index 4 with bit 0x10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("versionName", "versionCode",
      "upgradeDesc", "fileSize", "time")

  /**
   * One String adapter is shared by all four string properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "versionName")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "time")

  @Volatile
  private var constructorRef: Constructor<AppVersionFeatureLogData>? = null

  /**
   * Capacity 46 is the exact result length: 21 characters for the prefix, 24 for the type name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AppVersionFeatureLogData").append(')') }

  override fun fromJson(reader: JsonReader): AppVersionFeatureLogData {
    var versionName: String? = null
    var versionCode: String? = null
    var upgradeDesc: String? = null
    var fileSize: String? = null
    // time starts at 0L rather than null because the reflective constructor takes a primitive
    // long, which cannot receive null. When the key is absent, its bit stays set and the
    // constructor uses the declared default instead of this placeholder.
    var time: Long? = 0L
    // Every bit starts set, meaning not yet read. Each branch clears its own bit, and a repeated
    // key just overwrites the value while its bit is already clear.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          versionName = stringAdapter.fromJson(reader)
          // An explicit JSON null throws here rather than falling back to a default.
          if (versionName == null) {
            throw Util.unexpectedNull("versionName", "versionName", reader)
          }
          mask = mask and 0x1.inv()
        }
        1 -> {
          versionCode = stringAdapter.fromJson(reader)
          if (versionCode == null) {
            throw Util.unexpectedNull("versionCode", "versionCode", reader)
          }
          mask = mask and 0x2.inv()
        }
        2 -> {
          upgradeDesc = stringAdapter.fromJson(reader)
          if (upgradeDesc == null) {
            throw Util.unexpectedNull("upgradeDesc", "upgradeDesc", reader)
          }
          mask = mask and 0x4.inv()
        }
        3 -> {
          fileSize = stringAdapter.fromJson(reader)
          if (fileSize == null) {
            throw Util.unexpectedNull("fileSize", "fileSize", reader)
          }
          mask = mask and 0x8.inv()
        }
        4 -> {
          time = longAdapter.fromJson(reader)
          if (time == null) {
            throw Util.unexpectedNull("time", "time", reader)
          }
          mask = mask and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, so this holds only when all five keys
    // appeared. For example, if only time is missing, the mask is 0xfffffff0 and the else branch
    // runs.
    if (mask == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AppVersionFeatureLogData(
          versionName = versionName as kotlin.String,
          versionCode = versionCode as kotlin.String,
          upgradeDesc = upgradeDesc as kotlin.String,
          fileSize = fileSize as kotlin.String,
          time = time!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AppVersionFeatureLogData> = this.constructorRef ?:
          AppVersionFeatureLogData::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The final two arguments are the mask, whose set bits choose which parameters take their
      // defaults, and null for the marker parameter.
      return localConstructor.newInstance(
          versionName,
          versionCode,
          upgradeDesc,
          fileSize,
          time,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppVersionFeatureLogData?) {
    // Nulls are refused here and are left to the nullSafe wrapper that the message names.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("versionName")
    stringAdapter.toJson(writer, value_.versionName)
    writer.name("versionCode")
    stringAdapter.toJson(writer, value_.versionCode)
    writer.name("upgradeDesc")
    stringAdapter.toJson(writer, value_.upgradeDesc)
    writer.name("fileSize")
    stringAdapter.toJson(writer, value_.fileSize)
    writer.name("time")
    longAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
