/*
 * Converts AppVersionInfoData to and from a JSON object with seven keys: two ints, one boolean and
 * four strings. fromJson reads keys in any order, skips unknown ones and clears one mask bit per
 * property it sees. If all seven keys were present, it calls the data class constructor directly;
 * otherwise it calls the Kotlin defaults constructor, which fills each missing property from the
 * default declared in AppVersionInfoData. toJson always writes every property. Three type adapters
 * are resolved once per instance, and the reflective constructor is cached after its first use.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppVersionInfoDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppVersionInfoData>() {
  /**
   * Position in this list is both the selectName index and the mask bit. For example, fileSize is
   * index 6 and clears bit 0x40.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("targetVersionCode",
      "targetVersionName", "forceUpgrade", "upgradeDesc", "upgradeType", "upgradeUrl", "fileSize")

  /**
   * This Int adapter serves both targetVersionCode and upgradeType, and the String adapter below
   * serves all four string properties.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "targetVersionCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "targetVersionName")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "forceUpgrade")

  @Volatile
  private var constructorRef: Constructor<AppVersionInfoData>? = null

  /**
   * 40 is the exact length of the output: 21 for the prefix, 18 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AppVersionInfoData").append(')') }

  override fun fromJson(reader: JsonReader): AppVersionInfoData {
    // The Int and Boolean locals start at 0 and false instead of null because the defaults
    // constructor takes primitive int and boolean, which cannot receive null. When a key is
    // missing, its placeholder is ignored.
    var targetVersionCode: Int? = 0
    var targetVersionName: String? = null
    var forceUpgrade: Boolean? = false
    var upgradeDesc: String? = null
    var upgradeType: Int? = 0
    var upgradeUrl: String? = null
    var fileSize: String? = null
    // Starts as -1, all bits set. Reading a key clears its bit, so the set bits left at the end
    // mark exactly the absent keys.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          targetVersionCode = intAdapter.fromJson(reader)
          // An explicit JSON null for any property throws instead of using the data class default.
          if (targetVersionCode == null) {
            throw Util.unexpectedNull("targetVersionCode", "targetVersionCode", reader)
          }
          mask = mask and 0x1.inv()
        }
        1 -> {
          targetVersionName = stringAdapter.fromJson(reader)
          if (targetVersionName == null) {
            throw Util.unexpectedNull("targetVersionName", "targetVersionName", reader)
          }
          mask = mask and 0x2.inv()
        }
        2 -> {
          forceUpgrade = booleanAdapter.fromJson(reader)
          if (forceUpgrade == null) {
            throw Util.unexpectedNull("forceUpgrade", "forceUpgrade", reader)
          }
          mask = mask and 0x4.inv()
        }
        3 -> {
          upgradeDesc = stringAdapter.fromJson(reader)
          if (upgradeDesc == null) {
            throw Util.unexpectedNull("upgradeDesc", "upgradeDesc", reader)
          }
          mask = mask and 0x8.inv()
        }
        4 -> {
          upgradeType = intAdapter.fromJson(reader)
          if (upgradeType == null) {
            throw Util.unexpectedNull("upgradeType", "upgradeType", reader)
          }
          mask = mask and 0x10.inv()
        }
        5 -> {
          upgradeUrl = stringAdapter.fromJson(reader)
          if (upgradeUrl == null) {
            throw Util.unexpectedNull("upgradeUrl", "upgradeUrl", reader)
          }
          mask = mask and 0x20.inv()
        }
        6 -> {
          fileSize = stringAdapter.fromJson(reader)
          if (fileSize == null) {
            throw Util.unexpectedNull("fileSize", "fileSize", reader)
          }
          mask = mask and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName moves past the unknown key and skipValue past its
          // entire value, nested objects or arrays included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared, so it matches only when every key was
    // read. A body lacking only upgradeUrl leaves 0xffffffa0, and upgradeUrl then defaults to an
    // empty string.
    if (mask == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AppVersionInfoData(
          targetVersionCode = targetVersionCode!!,
          targetVersionName = targetVersionName as kotlin.String,
          forceUpgrade = forceUpgrade!!,
          upgradeDesc = upgradeDesc as kotlin.String,
          upgradeType = upgradeType!!,
          upgradeUrl = upgradeUrl as kotlin.String,
          fileSize = fileSize as kotlin.String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AppVersionInfoData> = this.constructorRef ?:
          AppVersionInfoData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          targetVersionCode,
          targetVersionName,
          forceUpgrade,
          upgradeDesc,
          upgradeType,
          upgradeUrl,
          fileSize,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppVersionInfoData?) {
    // A null value throws; the nullSafe wrapper named in the message is the way to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven keys are written in the same order as the options list, including values that
    // equal their defaults.
    writer.beginObject()
    writer.name("targetVersionCode")
    intAdapter.toJson(writer, value_.targetVersionCode)
    writer.name("targetVersionName")
    stringAdapter.toJson(writer, value_.targetVersionName)
    writer.name("forceUpgrade")
    booleanAdapter.toJson(writer, value_.forceUpgrade)
    writer.name("upgradeDesc")
    stringAdapter.toJson(writer, value_.upgradeDesc)
    writer.name("upgradeType")
    intAdapter.toJson(writer, value_.upgradeType)
    writer.name("upgradeUrl")
    stringAdapter.toJson(writer, value_.upgradeUrl)
    writer.name("fileSize")
    stringAdapter.toJson(writer, value_.fileSize)
    writer.endObject()
  }
}
