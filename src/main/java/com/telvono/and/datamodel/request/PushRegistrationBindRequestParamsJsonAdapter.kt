/*
 * Converts PushRegistrationBindRequestParams to and from a JSON object with the keys userId, regId
 * and type, using Moshi's String and Int adapters. fromJson accepts the keys in any order and
 * skips unknown ones. It throws on an explicit null and clears one mask bit for each key it reads.
 * When all three keys are present it calls the primary constructor. Otherwise it looks up, once, a
 * constructor that also takes the mask and a marker, caches it in constructorRef, and passes the
 * mask so the absent arguments can be told apart. toJson writes all three keys in a fixed order.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PushRegistrationBindRequestParamsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PushRegistrationBindRequestParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "userId",
    "regId",
    "type",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "userId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "type")

  @Volatile
  private var constructorRef: Constructor<PushRegistrationBindRequestParams>? = null

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("PushRegistrationBindRequestParams")
      append(')')
  }

  override fun fromJson(reader: JsonReader): PushRegistrationBindRequestParams {
    var userId: kotlin.String? = null
    var regId: kotlin.String? = null
    // Starts at 0 rather than null because a missing type is still passed to the reflective
    // constructor's primitive int slot, and reflection cannot unbox a null there.
    var type: kotlin.Int? = 0
    // Each bit cleared marks a property read from JSON; all three read means no defaults are needed
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          regId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regId", "regId",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Bits 0, 1 and 2 track userId, regId and type. Reading all three clears those bits from -1,
    // which gives 0xfffffff8. If type is missing the mask stays 0xfffffffc and the else branch
    // runs.
    if (mask0 == 0xfffffff8.toInt()) {
      return PushRegistrationBindRequestParams(
        userId = userId as kotlin.String,
        regId = regId as kotlin.String,
        type = type as kotlin.Int
      )
    } else {
      val localConstructor: Constructor<PushRegistrationBindRequestParams> =
          this.constructorRef ?: PushRegistrationBindRequestParams::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the looked-up signature: the three values, then the mask, then null
      // for the marker slot.
      return localConstructor.newInstance(
        userId,
        regId,
        type,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PushRegistrationBindRequestParams?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("regId")
    stringAdapter.toJson(writer, value_.regId)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
