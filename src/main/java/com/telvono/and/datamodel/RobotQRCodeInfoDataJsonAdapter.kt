/*
 * Converts RobotQRCodeInfoData to and from JSON objects with Moshi, handing each field to a
 * per-type adapter obtained once from the Moshi instance. fromJson accepts keys in any order,
 * skips unknown ones and records in a bit mask which of the five properties arrived. That mask
 * picks between the plain constructor and Kotlin's reflective defaults constructor. The reflective
 * constructor is looked up lazily and cached for later calls. toJson writes all five keys in a
 * fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RobotQRCodeInfoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RobotQRCodeInfoData>() {
    /**
     * The position of each name here is the index selectName returns, matching branches 0 to 4 of
     * the when in fromJson; any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "rid", "register",
        "robotName", "registerInfo")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "register")

    private val qRCodeRegisterInfoDataAdapter: JsonAdapter<QRCodeRegisterInfoData> =
        moshi.adapter(QRCodeRegisterInfoData::class.java, emptySet(), "registerInfo")

    @Volatile
    private var constructorRef: Constructor<RobotQRCodeInfoData>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RobotQRCodeInfoData").append(')')
    }

    override fun fromJson(reader: JsonReader): RobotQRCodeInfoData {
        var id: String? = null
        var rid: String? = null
        var register: Boolean? = false
        var robotName: String? = null
        var registerInfo: QRCodeRegisterInfoData? = null
        // Starts with every bit set; reading id clears bit 0, rid bit 1, register bit 2, robotName
        // bit 3 and registerInfo bit 4, so a bit still set marks a parameter that should take its
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default; only a
                    // missing key gets the default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    rid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rid", "rid", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    register = booleanAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("register", "register", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    robotName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("robotName", "robotName", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    registerInfo = qRCodeRegisterInfoDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("registerInfo", "registerInfo", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with all five keys present, bits 0 to 4 are cleared and mask0 equals
        // 0xffffffe0, so the direct constructor runs; if rid is absent, bit 1 stays set, mask0 is
        // 0xffffffe2 and the reflective branch builds the object.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RobotQRCodeInfoData(
                id = id as String,
                rid = rid as String,
                register = register as Boolean,
                robotName = robotName as String,
                registerInfo = registerInfo as QRCodeRegisterInfoData
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<RobotQRCodeInfoData> =
                this.constructorRef ?:
                RobotQRCodeInfoData::class.java.getDeclaredConstructor(String::class.java, String::class.java
                        , Boolean::class.java, String::class.java, QRCodeRegisterInfoData::class.java
                        , Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Cached so that getDeclaredConstructor runs only on the first object that
                    // lacks a key.
                    this.constructorRef = it
                }
            // The trailing mask and null marker match the synthetic constructor's extra
            // parameters; for every bit still set, the value passed in is ignored and the declared
            // default is used.
            localConstructor.newInstance(
                id,
                rid,
                register,
                robotName,
                registerInfo,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property even when it equals its default, so the output always has all five
     * keys; registerInfo is nested through its own adapter.
     */
    override fun toJson(writer: JsonWriter, value_: RobotQRCodeInfoData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("rid")
        stringAdapter.toJson(writer, value_.rid)
        writer.name("register")
        booleanAdapter.toJson(writer, value_.register)
        writer.name("robotName")
        stringAdapter.toJson(writer, value_.robotName)
        writer.name("registerInfo")
        qRCodeRegisterInfoDataAdapter.toJson(writer, value_.registerInfo)
        writer.endObject()
    }
}
