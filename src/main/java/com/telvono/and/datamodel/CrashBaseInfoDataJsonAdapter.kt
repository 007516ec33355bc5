/*
 * Converts CrashBaseInfoData to and from a flat JSON object of 18 named properties using Moshi.
 * Reading matches each name against a fixed option table and decodes its value with one of four
 * shared primitive adapters. It also records in a bitmask which properties appeared. When every
 * property appeared, the object is built with its ordinary constructor. Otherwise a reflected
 * defaults constructor is looked up once, cached, and given the mask so that absent properties
 * take their declared defaults. Writing emits all 18 properties in the same fixed order and
 * rejects a null value.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CrashBaseInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<CrashBaseInfoData>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so the when
     * branches and the bit each branch clears depend on this order; inserting a name shifts every
     * later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "recordTime",
        "userName",
        "appVersionName",
        "appVersionCode",
        "appId",
        "appName",
        "appDebuggable",
        "osVersion",
        "osLanguage",
        "brand",
        "model",
        "mobileID",
        "mobileABI",
        "mobileIsRoot",
        "networkType",
        "networkName",
        "nightTheme",
        "mobileBattery"
    )

    /**
     * Each primitive adapter is shared by every property of its type; the field name passed at
     * lookup is only the label Moshi receives, not a limit on which properties use the adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "recordTime"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userName"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "appVersionCode"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "appDebuggable"
    )

    /**
     * Holds the reflected constructor after the first read that lacks some property; volatile so
     * that a value stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<CrashBaseInfoData>? = null

    override fun fromJson(reader: JsonReader): CrashBaseInfoData {
        // These starting values are placeholders: a property that never appears keeps its bit set
        // in mask0, and the defaults constructor then uses the class default instead of the
        // placeholder.
        var recordTime: Long? = 0L
        var userName: String? = null
        var appVersionName: String? = null
        var appVersionCode: Int? = 0
        var appId: Int? = 0
        var appName: String? = null
        var appDebuggable: Boolean? = false
        var osVersion: String? = null
        var osLanguage: String? = null
        var brand: String? = null
        var model: String? = null
        var mobileID: String? = null
        var mobileABI: String? = null
        var mobileIsRoot: Boolean? = false
        var networkType: String? = null
        var networkName: String? = null
        var nightTheme: Boolean? = false
        var mobileBattery: Int? = 0
        // All bits start set, and property i clears bit 1 shl i when read, so a cleared bit means
        // the JSON supplied that property; for example mobileBattery at index 17 clears 131072.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails with a JsonDataException naming the property,
                    // rather than being treated like an absent property.
                    recordTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordTime", "recordTime", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "userName", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    appVersionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersionName", "appVersionName", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    appVersionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersionCode", "appVersionCode", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    appId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    appName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appName", "appName", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    appDebuggable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appDebuggable", "appDebuggable", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion", "osVersion", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    osLanguage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osLanguage", "osLanguage", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model", reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    mobileID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileID", "mobileID", reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    mobileABI = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileABI", "mobileABI", reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    mobileIsRoot = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileIsRoot", "mobileIsRoot", reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    networkType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("networkType", "networkType", reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    networkName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("networkName", "networkName", reader)
                    mask0 = mask0 and 32768.inv()
                }
                16 -> {
                    nightTheme = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nightTheme", "nightTheme", reader)
                    mask0 = mask0 and 65536.inv()
                }
                17 -> {
                    mobileBattery = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileBattery", "mobileBattery", reader)
                    mask0 = mask0 and 131072.inv()
                }
                -1 -> {
                    // Names not in options are dropped together with their values, so extra
                    // properties do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // All 18 properties were present: call the primary constructor directly
        if (mask0 == 0xfffc0000.toInt()) {
            // The casts and !! cannot fail here, because each cleared bit means that variable was
            // assigned a non-null value.
            return CrashBaseInfoData(
                recordTime!!,
                userName as String,
                appVersionName as String,
                appVersionCode!!,
                appId!!,
                appName as String,
                appDebuggable!!,
                osVersion as String,
                osLanguage as String,
                brand as String,
                model as String,
                mobileID as String,
                mobileABI as String,
                mobileIsRoot!!,
                networkType as String,
                networkName as String,
                nightTheme!!,
                mobileBattery!!
            )
        } else {
            // The lookup signature is the 18 property types, then an Int for the mask and then the
            // marker class, which is the form Kotlin gives a constructor with default arguments.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            // Two threads may both find the cache empty and each look up the constructor; the
            // results are equivalent, so the later write is harmless.
            if (localConstructor == null) {
                localConstructor = CrashBaseInfoData::class.java.getDeclaredConstructor(
                    Long::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    Int::class.java,
                    String::class.java,
                    Boolean::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    Int::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }

            // mask0 tells the constructor which arguments to replace with defaults, where a set
            // bit means absent; the final null fills the marker parameter.
            return localConstructor!!.newInstance(recordTime, userName, appVersionName, appVersionCode, appId, appName, appDebuggable, osVersion, osLanguage, brand, model, mobileID, mobileABI, mobileIsRoot, networkType, networkName, nightTheme, mobileBattery, mask0, null)
        }
    }

    override fun toString(): String {
        // Builds the fixed label GeneratedJsonAdapter(CrashBaseInfoData); 39 is only the builder's
        // initial capacity and does not limit the text.
        val string = StringBuilder(39).run { append("GeneratedJsonAdapter(").append("CrashBaseInfoData").append(')').toString() }

        return string
    }

    override fun toJson(writer: JsonWriter, value_: CrashBaseInfoData?) {
        // A null value throws here, so nullable use needs the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties are written in options order, and all of them are always written, including
        // those still holding default values.
        writer.beginObject()
        writer.name("recordTime")
        longAdapter.toJson(writer, value_.recordTime)
        writer.name("userName")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("appVersionName")
        stringAdapter.toJson(writer, value_.appVersionName)
        writer.name("appVersionCode")
        intAdapter.toJson(writer, value_.appVersionCode)
        writer.name("appId")
        intAdapter.toJson(writer, value_.appId)
        writer.name("appName")
        stringAdapter.toJson(writer, value_.appName)
        writer.name("appDebuggable")
        booleanAdapter.toJson(writer, value_.appDebuggable)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value_.osVersion)
        writer.name("osLanguage")
        stringAdapter.toJson(writer, value_.osLanguage)
        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("mobileID")
        stringAdapter.toJson(writer, value_.mobileID)
        writer.name("mobileABI")
        stringAdapter.toJson(writer, value_.mobileABI)
        writer.name("mobileIsRoot")
        booleanAdapter.toJson(writer, value_.mobileIsRoot)
        writer.name("networkType")
        stringAdapter.toJson(writer, value_.networkType)
        writer.name("networkName")
        stringAdapter.toJson(writer, value_.networkName)
        writer.name("nightTheme")
        booleanAdapter.toJson(writer, value_.nightTheme)
        writer.name("mobileBattery")
        intAdapter.toJson(writer, value_.mobileBattery)
        writer.endObject()
    }
}
