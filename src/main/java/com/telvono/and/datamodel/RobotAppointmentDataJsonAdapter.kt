/*
 * Converts RobotAppointmentData to and from JSON objects with Moshi, handing each property to a
 * delegate adapter built once from the Moshi instance. fromJson reads keys in any order and
 * records in a bitmask which of the 19 properties were seen. When every property was seen it calls
 * the primary constructor directly. Otherwise it calls the Kotlin defaults constructor, found by
 * reflection and cached, and the mask tells that constructor which parameters to fill from their
 * defaults. toJson writes all 19 properties in a fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The JSON Moshi [JsonAdapter] implementation for [RobotAppointmentData]
 */
@Suppress("unused")
class RobotAppointmentDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RobotAppointmentData>() {

  /**
   * The position of each name here is the index that selectName returns, so the branches of the
   * when in fromJson must keep exactly this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "rid",
      "creator", "sceneType", "createTime", "isSwitch", "execMode", "name",
      "taskName", "taskType", "mapName", "repeatCount", "details", "periodDate",
      "realPeriodDate", "mapDetail", "startPoint", "realStartPoint",
      "taskStatus")

  /**
   * The last argument is the property name Moshi puts in error messages. This one adapter is
   * shared by every non-null String property, not only id.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  /**
   * Resolved for the primitive int type, so it is shared by every Int property.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "sceneType")

  /**
   * Kept apart from stringAdapter because details accepts a JSON null, while the non-null String
   * properties throw on one.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "details")

  /**
   * The element type is spelled out with Types.newParameterizedType because a Kotlin class literal
   * loses the generic argument of the list.
   */
  private val listOfPeriodDateDataAdapter: JsonAdapter<List<PeriodDateData>> =
      moshi.adapter<List<PeriodDateData>>(Types.newParameterizedType(List::class.java,
      PeriodDateData::class.java), emptySet(), "realPeriodDate")

  private val nullableMapDetailDataAdapter: JsonAdapter<MapDetailData?> =
      moshi.adapter<MapDetailData?>(MapDetailData::class.java, emptySet(), "mapDetail")

  private val yJPointAdapter: JsonAdapter<YJPoint> = moshi.adapter<YJPoint>(YJPoint::class.java,
      emptySet(), "realStartPoint")

  /**
   * Filled lazily by fromJson the first time any property is missing. Volatile makes a cached
   * constructor visible to other threads; a race only causes a repeated lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RobotAppointmentData>? = null

  /**
   * The capacity of 42 fits the whole result: 21 characters for "GeneratedJsonAdapter(", 20 for
   * the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RobotAppointmentData").append(')')
  }

  /**
   * Each local stays null, or 0 for Int, until its key is read; the mask, not these values,
   * decides which properties count as present.
   */
  override fun fromJson(reader: JsonReader): RobotAppointmentData {
    var id: String? = null
    var rid: String? = null
    var creator: String? = null
    var sceneType: Int? = 0
    var createTime: String? = null
    var isSwitch: Int? = 0
    var execMode: Int? = 0
    var name: String? = null
    var taskName: String? = null
    var taskType: Int? = 0
    var mapName: String? = null
    var repeatCount: Int? = 0
    var details: String? = null
    var periodDate: String? = null
    var realPeriodDate: List<PeriodDateData>? = null
    var mapDetail: MapDetailData? = null
    var startPoint: String? = null
    var realStartPoint: YJPoint? = null
    var taskStatus: Int? = 0
    // Starts with all 32 bits set; bit n is cleared when the option at index n is read, so a set
    // bit among the low 19 means that property was absent.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input is read again and overwrites the earlier value; its bit is
      // simply cleared a second time.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a non-null property throws a JsonDataException naming the
          // property and path, rather than falling back to a default.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0x000001.inv()
        }
        1 -> {
          rid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rid", "rid", reader)
          mask0 = mask0 and 0x000002.inv()
        }
        2 -> {
          creator = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creator",
              "creator", reader)
          mask0 = mask0 and 0x000004.inv()
        }
        3 -> {
          sceneType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sceneType",
              "sceneType", reader)
          mask0 = mask0 and 0x000008.inv()
        }
        4 -> {
          createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "createTime", reader)
          mask0 = mask0 and 0x000010.inv()
        }
        5 -> {
          isSwitch = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSwitch",
              "isSwitch", reader)
          mask0 = mask0 and 0x000020.inv()
        }
        6 -> {
          execMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("execMode",
              "execMode", reader)
          mask0 = mask0 and 0x000040.inv()
        }
        7 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0x000080.inv()
        }
        8 -> {
          taskName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskName",
              "taskName", reader)
          mask0 = mask0 and 0x000100.inv()
        }
        9 -> {
          taskType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskType",
              "taskType", reader)
          mask0 = mask0 and 0x000200.inv()
        }
        10 -> {
          mapName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapName",
              "mapName", reader)
          mask0 = mask0 and 0x000400.inv()
        }
        11 -> {
          repeatCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeatCount",
              "repeatCount", reader)
          mask0 = mask0 and 0x000800.inv()
        }
        12 -> {
          // A JSON null is accepted here and still clears the bit, so an explicit null takes
          // precedence over any constructor default for details.
          details = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x001000.inv()
        }
        13 -> {
          periodDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("periodDate",
              "periodDate", reader)
          mask0 = mask0 and 0x002000.inv()
        }
        14 -> {
          realPeriodDate = listOfPeriodDateDataAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("realPeriodDate", "realPeriodDate", reader)
          mask0 = mask0 and 0x004000.inv()
        }
        15 -> {
          // Like details, an explicit null clears the bit and is passed on as null instead of
          // triggering the default.
          mapDetail = nullableMapDetailDataAdapter.fromJson(reader)
          mask0 = mask0 and 0x008000.inv()
        }
        16 -> {
          startPoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startPoint",
              "startPoint", reader)
          mask0 = mask0 and 0x010000.inv()
        }
        17 -> {
          realStartPoint = yJPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realStartPoint",
              "realStartPoint", reader)
          mask0 = mask0 and 0x020000.inv()
        }
        18 -> {
          taskStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskStatus",
              "taskStatus", reader)
          mask0 = mask0 and 0x040000.inv()
        }
      }
    }
    // Consumes the closing brace; a truncated object fails here or inside hasNext rather than
    // yielding a partial instance.
    reader.endObject()
    // With all 19 low bits cleared the mask is the bitwise inverse of 0x7FFFF, which is
    // 0xFFF80000. For example, input holding only id and rid leaves the mask at 0xFFFFFFFC, so the
    // reflective branch runs instead.
    return if (mask0 == 0xfff80000.toInt()) {
      // All parameters default by mask are present, don't call the constructor which would apply
      // the default values again.
      @Suppress("UNCHECKED_CAST")
      RobotAppointmentData(
          id = id!!,
          rid = rid!!,
          creator = creator!!,
          sceneType = sceneType!!,
          createTime = createTime!!,
          isSwitch = isSwitch!!,
          execMode = execMode!!,
          name = name!!,
          taskName = taskName!!,
          taskType = taskType!!,
          mapName = mapName!!,
          repeatCount = repeatCount!!,
          details = details,
          periodDate = periodDate!!,
          realPeriodDate = realPeriodDate!!,
          mapDetail = mapDetail,
          startPoint = startPoint!!,
          realStartPoint = realStartPoint!!,
          taskStatus = taskStatus!!
      )
    } else {
      // This parameter list must match the defaults constructor exactly: the 19 property types in
      // declaration order, one int for the mask, then the marker type. Any change to the
      // properties of RobotAppointmentData has to be mirrored here.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RobotAppointmentData> = this.constructorRef ?:
          RobotAppointmentData::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              String::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              String::class.java,
              Int::class.javaPrimitiveType,
              String::class.java,
              String::class.java,
              List::class.java,
              MapDetailData::class.java,
              String::class.java,
              YJPoint::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
          // Stores the constructor so getDeclaredConstructor runs at most once per adapter in the
          // normal case.
          this.constructorRef = it
        }
      // Absent non-null properties are passed as null or 0 here; the set mask bits make the
      // constructor ignore those values and use the defaults instead. The trailing null fills the
      // marker parameter.
      localConstructor.newInstance(
          id,
          rid,
          creator,
          sceneType,
          createTime,
          isSwitch,
          execMode,
          name,
          taskName,
          taskType,
          mapName,
          repeatCount,
          details,
          periodDate,
          realPeriodDate,
          mapDetail,
          startPoint,
          realStartPoint,
          taskStatus,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null value is rejected outright; callers that need null support must wrap this adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: RobotAppointmentData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every property name is written, including details and mapDetail when they are null; how a
    // null value appears in the output is left to the nullable adapters and the writer.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("rid")
    stringAdapter.toJson(writer, value_.rid)
    writer.name("creator")
    stringAdapter.toJson(writer, value_.creator)
    writer.name("sceneType")
    intAdapter.toJson(writer, value_.sceneType)
    writer.name("createTime")
    stringAdapter.toJson(writer, value_.createTime)
    writer.name("isSwitch")
    intAdapter.toJson(writer, value_.isSwitch)
    writer.name("execMode")
    intAdapter.toJson(writer, value_.execMode)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("taskName")
    stringAdapter.toJson(writer, value_.taskName)
    writer.name("taskType")
    intAdapter.toJson(writer, value_.taskType)
    writer.name("mapName")
    stringAdapter.toJson(writer, value_.mapName)
    writer.name("repeatCount")
    intAdapter.toJson(writer, value_.repeatCount)
    writer.name("details")
    nullableStringAdapter.toJson(writer, value_.details)
    writer.name("periodDate")
    stringAdapter.toJson(writer, value_.periodDate)
    writer.name("realPeriodDate")
    listOfPeriodDateDataAdapter.toJson(writer, value_.realPeriodDate)
    writer.name("mapDetail")
    nullableMapDetailDataAdapter.toJson(writer, value_.mapDetail)
    writer.name("startPoint")
    stringAdapter.toJson(writer, value_.startPoint)
    writer.name("realStartPoint")
    yJPointAdapter.toJson(writer, value_.realStartPoint)
    writer.name("taskStatus")
    intAdapter.toJson(writer, value_.taskStatus)
    writer.endObject()
  }
}
