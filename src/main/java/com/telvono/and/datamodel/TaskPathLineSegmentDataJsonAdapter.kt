/*
 * Converts TaskPathLineSegmentData to and from a JSON object keyed radio, radius and pointList,
 * passing the values to Float and List<YJPoint> adapters taken from the supplied Moshi. fromJson
 * records which keys appeared in a bitmask. It then uses the primary constructor when all of them
 * appeared, and otherwise a cached reflective constructor that applies the declared defaults.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskPathLineSegmentDataJsonAdapter(moshi: Moshi) : JsonAdapter<TaskPathLineSegmentData>() {
  /**
   * The key order fixes the indices selectName returns, so it must match the numbered branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("radio", "radius", "pointList")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "radio")

  private val listOfYJPointAdapter: JsonAdapter<List<YJPoint>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, YJPoint::class.java), emptySet(),
      "pointList")

  /**
   * Looked up on the first read that lacks a key and reused afterwards; volatile so other threads
   * see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<TaskPathLineSegmentData>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TaskPathLineSegmentData").append(')') }

  override fun fromJson(reader: JsonReader): TaskPathLineSegmentData {
    var radio: Float? = 0f
    var radius: Float? = 0f
    var pointList: List<YJPoint>? = null
    // Every bit starts set; reading radio, radius or pointList clears bit 0x1, 0x2 or 0x4
    // respectively.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present key holding JSON null throws here instead of falling back to the default.
          radio = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radio", "radio",
              reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          radius = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radius", "radius",
              reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          pointList = listOfYJPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointList",
              "pointList", reader)
          mask = mask and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when all three bits were cleared, meaning every key appeared.
    if (mask == 0x7.inv()) {
      return TaskPathLineSegmentData(
        radio = radio!!,
        radius = radius!!,
        pointList = pointList as List<YJPoint>
      )
    }
    // Set bits tell Kotlin's default-argument constructor which parameters to replace with their
    // defaults: for {"radius":2.5} the mask is 0x2.inv(), so bits 0x1 and 0x4 remain set and radio
    // becomes 0f and pointList an empty list.
    val localConstructor = constructorRef ?: TaskPathLineSegmentData::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
      radio,
      radius,
      pointList,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TaskPathLineSegmentData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are written for every value, in the same order as options.
    writer.beginObject()
    writer.name("radio")
    floatAdapter.toJson(writer, value_.radio)
    writer.name("radius")
    floatAdapter.toJson(writer, value_.radius)
    writer.name("pointList")
    listOfYJPointAdapter.toJson(writer, value_.pointList)
    writer.endObject()
  }
}
