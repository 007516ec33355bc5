/*
 * Reads and writes MineRobotData as a JSON object with nine named properties. fromJson matches
 * each name against options and reads its value with the adapter for that type. For each property
 * it sees, it clears one bit of mask0, and it skips unknown names. When all nine properties
 * arrive, it calls the primary constructor directly. Otherwise it finds the data class's
 * default-argument constructor by reflection, caches it in constructorRef, and passes it the mask
 * so that absent properties take their declared defaults. toJson always writes all nine properties
 * in a fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MineRobotDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MineRobotData>() {
  /**
   * Each name's position here is the index that selectName returns, so this list must stay in step
   * with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rid", "code", "name", "online",
      "location", "robotIconUrl", "available", "unavailableReason", "deviceState")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "rid")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "online")

  /**
   * Used only for location and unavailableReason, the two properties that may be null in JSON.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "location")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "deviceState")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("MineRobotData").append(')')
  }

  /**
   * Looked up on the first fallback and reused afterwards; Volatile makes a value stored by one
   * thread visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<MineRobotData>? = null

  override fun fromJson(reader: JsonReader): MineRobotData {
    var rid: String? = null
    var code: String? = null
    var name: String? = null
    var online: Boolean? = false
    var location: String? = null
    var robotIconUrl: String? = null
    var available: Boolean? = false
    var unavailableReason: String? = null
    // These starting values are placeholders. A property that is never read keeps its mask bit
    // set, so the constructor substitutes the declared default: deviceState becomes -1, not 0.
    var deviceState: Int? = 0
    // Each bit still set marks a property that was not present and takes its default value
    var mask0 = -1

    reader.beginObject() 
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // For an unknown name, both the name and its value are skipped so the loop reaches the
          // next property.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null property throws instead of falling back to the default.
          // Clearing bit 0 marks rid as present.
          rid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rid", "rid", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          online = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("online", "online",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // Null is accepted here, and the bit is still cleared, so an explicit null is kept
          // instead of the empty-string default.
          location = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          robotIconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("robotIconUrl",
              "robotIconUrl", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          available = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("available",
              "available", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          unavailableReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          deviceState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceState",
              "deviceState", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject() 
    // 0xfffffe00 is -1 with bits 0 to 8 cleared, which happens only when every property was read.
    // For example, JSON lacking only deviceState leaves mask0 at 0xffffff00, so the reflective
    // path runs.
    if (mask0 == 0xfffffe00.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return MineRobotData(
        rid = rid as String,
        code = code as String,
        name = name as String,
        online = online as Boolean,
        location = location,
        robotIconUrl = robotIconUrl as String,
        available = available as Boolean,
        unavailableReason = unavailableReason,
        deviceState = deviceState as Int
      )
    } else {
      // The parameter list is the nine property types, then an Int for the mask, then the marker
      // type.
      val localConstructor = this.constructorRef
          ?: MineRobotData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Passing mask0 makes the constructor use the default for each set bit, so the placeholder
      // local is ignored there.
      return localConstructor.newInstance(rid, code, name, online, location, robotIconUrl, available,
          unavailableReason, deviceState, mask0, null)
    }
  }


  override fun toJson(writer: JsonWriter, value_: MineRobotData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rid")
    stringAdapter.toJson(writer, value_.rid)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("online")
    booleanAdapter.toJson(writer, value_.online)
    writer.name("location")
    nullableStringAdapter.toJson(writer, value_.location)
    writer.name("robotIconUrl")
    stringAdapter.toJson(writer, value_.robotIconUrl)
    writer.name("available")
    booleanAdapter.toJson(writer, value_.available)
    writer.name("unavailableReason")
    nullableStringAdapter.toJson(writer, value_.unavailableReason)
    writer.name("deviceState")
    intAdapter.toJson(writer, value_.deviceState)
    writer.endObject()
  }
}
