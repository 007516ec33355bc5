/*
 * Converts RobotInfoData to and from JSON objects with Moshi, reading and writing 29 named
 * properties through five shared typed adapters and one nullable string adapter. fromJson matches
 * each key against a fixed name table, keeps the value in a local, and clears one bit of an int
 * mask for each property it sees; unknown keys are skipped. When every property was seen it calls
 * the primary constructor directly. Otherwise it looks up, caches and calls Kotlin's
 * default-argument constructor with that mask, so the class supplies values for the absent
 * properties. toJson writes all 29 names back in the same fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

/**
 * Moshi is used only while the adapter is built, to fetch the element adapters; afterwards the
 * cached constructor is the only state that changes between calls.
 */
public class RobotInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<RobotInfoData>() {

  /**
   * The position of each name is both the index selectName returns and the bit number cleared in
   * the mask. Names, when branches, mask constants and constructor arguments must therefore keep
   * one order; for example leaseType is index 20 and clears bit 1048576 (2^20).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rid",
      "code", "name", "chargeStatus", "battery", "deviceState", "angleSpeed", "linearSpeed",
      "errorCode", "errorCodeDesc", "productType", "productName", "type", "typeName", "available",
      "unavailableReason", "latitude", "longitude", "companyName", "companyId", "leaseType",
      "leaseLimitTime", "address", "online", "login", "defaultLatitude", "defaultLongitude",
      "defaultLocation", "locationDetails")

  /**
   * One adapter serves every property of its type; the last argument names only the first such
   * property. Non-null String fields read through it and turn a JSON null into an unexpectedNull
   * error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "rid")

  /**
   * Requested for the primitive int type, so a JSON null in any Int property ends in an exception
   * rather than being stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "chargeStatus")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "angleSpeed")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "available")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "leaseLimitTime")

  /**
   * Serves the four nullable properties from defaultLatitude onward: a JSON null is stored as null
   * instead of throwing, and toJson writes their nulls through it too.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "defaultLatitude")

  @Volatile
  private var constructorRef: Constructor<RobotInfoData>? = null

  /**
   * The capacity of 35 is exactly the length of the built text, so the builder never has to grow.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RobotInfoData").append(')') }

  /**
   * Reads one JSON object; the reader must be positioned at its start. The constructor path is
   * chosen only after endObject. A duplicate key overwrites the earlier value, and its bit is
   * simply cleared again.
   */
  override fun fromJson(reader: JsonReader): RobotInfoData {
    // -1 has all 32 bits set; bit i still set means property i has not been read.
    var _mask0 = -1
    reader.beginObject()
    var rid: String? = null
    var code: String? = null
    var name: String? = null
    // Zero, false and null here are placeholders. On the full path every one is overwritten, and
    // on the default path the still-set mask bit makes the constructor ignore the value passed for
    // that property.
    var chargeStatus: Int? = 0
    var battery: Int? = 0
    var deviceState: Int? = 0
    var angleSpeed: Float? = 0f
    var linearSpeed: Float? = 0f
    var errorCode: Int? = 0
    var errorCodeDesc: String? = null
    var productType: Int? = 0
    var productName: String? = null
    var type: String? = null
    var typeName: String? = null
    var available: Boolean? = false
    var unavailableReason: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var companyName: String? = null
    var companyId: String? = null
    var leaseType: Int? = 0
    var leaseLimitTime: Long? = 0L
    var address: String? = null
    var online: Boolean? = false
    var login: Boolean? = false
    var defaultLatitude: String? = null
    var defaultLongitude: String? = null
    var defaultLocation: String? = null
    var locationDetails: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown key: the name and its whole value, nested objects or arrays included, are
          // consumed so that the next hasNext starts at the following key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Non-null property: a JSON null throws a JsonDataException naming rid and the reader
          // path, so no null can reach the !! calls below.
          rid = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("rid",
              "rid", reader)
          // Clears bit 0 (value 1), since 1.inv() is all ones except that bit. Each later branch
          // clears bit n the same way by inverting 2^n.
          _mask0 = _mask0 and (1.inv())
        }
        1 -> {
          code = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("code",
              "code", reader)
          _mask0 = _mask0 and (2.inv())
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("name",
              "name", reader)
          _mask0 = _mask0 and (4.inv())
        }
        3 -> {
          chargeStatus = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("chargeStatus", "chargeStatus", reader)
          _mask0 = _mask0 and (8.inv())
        }
        4 -> {
          battery = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("battery",
              "battery", reader)
          _mask0 = _mask0 and (16.inv())
        }
        5 -> {
          deviceState = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("deviceState", "deviceState", reader)
          _mask0 = _mask0 and (32.inv())
        }
        6 -> {
          angleSpeed = floatAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("angleSpeed", "angleSpeed", reader)
          _mask0 = _mask0 and (64.inv())
        }
        7 -> {
          linearSpeed = floatAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("linearSpeed", "linearSpeed", reader)
          _mask0 = _mask0 and (128.inv())
        }
        8 -> {
          errorCode = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("errorCode", "errorCode", reader)
          _mask0 = _mask0 and (256.inv())
        }
        9 -> {
          errorCodeDesc = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("errorCodeDesc", "errorCodeDesc", reader)
          _mask0 = _mask0 and (512.inv())
        }
        10 -> {
          productType = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("productType", "productType", reader)
          _mask0 = _mask0 and (1024.inv())
        }
        11 -> {
          productName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("productName", "productName", reader)
          _mask0 = _mask0 and (2048.inv())
        }
        12 -> {
          type = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("type",
              "type", reader)
          _mask0 = _mask0 and (4096.inv())
        }
        13 -> {
          typeName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("typeName",
              "typeName", reader)
          _mask0 = _mask0 and (8192.inv())
        }
        14 -> {
          available = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("available", "available", reader)
          _mask0 = _mask0 and (16384.inv())
        }
        15 -> {
          unavailableReason = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("unavailableReason", "unavailableReason", reader)
          _mask0 = _mask0 and (32768.inv())
        }
        16 -> {
          latitude = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("latitude",
              "latitude", reader)
          _mask0 = _mask0 and (65536.inv())
        }
        17 -> {
          longitude = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("longitude",
              "longitude", reader)
          _mask0 = _mask0 and (131072.inv())
        }
        18 -> {
          companyName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("companyName",
              "companyName", reader)
          _mask0 = _mask0 and (262144.inv())
        }
        19 -> {
          companyId = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("companyId",
              "companyId", reader)
          _mask0 = _mask0 and (524288.inv())
        }
        20 -> {
          leaseType = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("leaseType",
              "leaseType", reader)
          _mask0 = _mask0 and (1048576.inv())
        }
        21 -> {
          leaseLimitTime = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("leaseLimitTime", "leaseLimitTime", reader)
          _mask0 = _mask0 and (2097152.inv())
        }
        22 -> {
          address = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("address",
              "address", reader)
          _mask0 = _mask0 and (4194304.inv())
        }
        23 -> {
          online = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("online",
              "online", reader)
          _mask0 = _mask0 and (8388608.inv())
        }
        24 -> {
          login = booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("login",
              "login", reader)
          _mask0 = _mask0 and (16777216.inv())
        }
        25 -> {
          // A null is accepted and stored, and the bit is still cleared. An explicit null
          // therefore counts as present and is passed on instead of being replaced by a default.
          defaultLatitude = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (33554432.inv())
        }
        26 -> {
          defaultLongitude = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (67108864.inv())
        }
        27 -> {
          defaultLocation = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (134217728.inv())
        }
        28 -> {
          locationDetails = nullableStringAdapter.fromJson(reader)
          // Bit 28 is the highest property bit; bits 29 to 31 are never cleared by any branch.
          _mask0 = _mask0 and (268435456.inv())
        }
        else -> {}
      }
    }
    // After all 29 reads the mask is -1 with bits 0 to 28 cleared, which is -2^29 = -536870912.
    // Missing only rid leaves bit 0 set, giving -536870911, which takes the else branch.
    reader.endObject()
    // All 29 properties were read, so the primary constructor can be called directly
    if (_mask0 == -536870912) {
      // None of the !! calls below can fail here: the mask proves every branch ran, and each
      // non-null branch either assigned a value or threw.
      @Suppress("UNCHECKED_CAST")
      return RobotInfoData(
        rid = rid!!,
        code = code!!,
        name = name!!,
        chargeStatus = chargeStatus!!,
        battery = battery!!,
        deviceState = deviceState!!,
        angleSpeed = angleSpeed!!,
        linearSpeed = linearSpeed!!,
        errorCode = errorCode!!,
        errorCodeDesc = errorCodeDesc!!,
        productType = productType!!,
        productName = productName!!,
        type = type!!,
        typeName = typeName!!,
        available = available!!,
        unavailableReason = unavailableReason!!,
        latitude = latitude!!,
        longitude = longitude!!,
        companyName = companyName!!,
        companyId = companyId!!,
        leaseType = leaseType!!,
        leaseLimitTime = leaseLimitTime!!,
        address = address!!,
        online = online!!,
        login = login!!,
        defaultLatitude = defaultLatitude,
        defaultLongitude = defaultLongitude,
        defaultLocation = defaultLocation,
        locationDetails = locationDetails
      )
    } else {
      // Missing properties fall back to their defaults through the synthetic constructor
      val localConstructor: Constructor<RobotInfoData> = this.constructorRef ?:
          RobotInfoData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup must list the 29 property types in constructor order, then Int for the mask
        // and the marker class; a mismatch throws NoSuchMethodException. Keeping the result means
        // later partial objects skip the reflective lookup.
        this.constructorRef = it
      }
      // Arguments follow the lookup's parameter order: the 29 values, then the mask, whose set
      // bits mark the parameters to default, then null for the marker. For a body holding only rid
      // the mask is -2, so every parameter except rid takes its default.
      return localConstructor.newInstance(
        rid,
        code,
        name,
        chargeStatus,
        battery,
        deviceState,
        angleSpeed,
        linearSpeed,
        errorCode,
        errorCodeDesc,
        productType,
        productName,
        type,
        typeName,
        available,
        unavailableReason,
        latitude,
        longitude,
        companyName,
        companyId,
        leaseType,
        leaseLimitTime,
        address,
        online,
        login,
        defaultLatitude,
        defaultLongitude,
        defaultLocation,
        locationDetails,
        _mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RobotInfoData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name() call is followed by exactly one value write, which every adapter call here
    // provides; all 29 pairs sit between beginObject and endObject.
    writer.beginObject()
    writer.name("rid")
    stringAdapter.toJson(writer, value_.rid)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("chargeStatus")
    intAdapter.toJson(writer, value_.chargeStatus)
    writer.name("battery")
    intAdapter.toJson(writer, value_.battery)
    writer.name("deviceState")
    intAdapter.toJson(writer, value_.deviceState)
    writer.name("angleSpeed")
    floatAdapter.toJson(writer, value_.angleSpeed)
    writer.name("linearSpeed")
    floatAdapter.toJson(writer, value_.linearSpeed)
    writer.name("errorCode")
    intAdapter.toJson(writer, value_.errorCode)
    writer.name("errorCodeDesc")
    stringAdapter.toJson(writer, value_.errorCodeDesc)
    writer.name("productType")
    intAdapter.toJson(writer, value_.productType)
    writer.name("productName")
    stringAdapter.toJson(writer, value_.productName)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("typeName")
    stringAdapter.toJson(writer, value_.typeName)
    writer.name("available")
    booleanAdapter.toJson(writer, value_.available)
    writer.name("unavailableReason")
    stringAdapter.toJson(writer, value_.unavailableReason)
    writer.name("latitude")
    stringAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    stringAdapter.toJson(writer, value_.longitude)
    writer.name("companyName")
    stringAdapter.toJson(writer, value_.companyName)
    writer.name("companyId")
    stringAdapter.toJson(writer, value_.companyId)
    writer.name("leaseType")
    intAdapter.toJson(writer, value_.leaseType)
    writer.name("leaseLimitTime")
    longAdapter.toJson(writer, value_.leaseLimitTime)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("online")
    booleanAdapter.toJson(writer, value_.online)
    writer.name("login")
    booleanAdapter.toJson(writer, value_.login)
    writer.name("defaultLatitude")
    // The four nullable fields may write a JSON null; whether their names stay in the output
    // depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.defaultLatitude)
    writer.name("defaultLongitude")
    nullableStringAdapter.toJson(writer, value_.defaultLongitude)
    writer.name("defaultLocation")
    nullableStringAdapter.toJson(writer, value_.defaultLocation)
    writer.name("locationDetails")
    nullableStringAdapter.toJson(writer, value_.locationDetails)
    writer.endObject()
  }
}
