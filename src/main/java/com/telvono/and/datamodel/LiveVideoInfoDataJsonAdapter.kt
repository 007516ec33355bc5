/*
 * Converts LiveVideoInfoData to and from a JSON object with seven keys, using three adapters
 * fetched from Moshi when this adapter is built. fromJson clears one bit of a mask for each key it
 * reads. If every key was present, it builds the object with the primary constructor. If any key
 * was missing, it calls a cached reflective constructor and passes the mask, so the defaults
 * declared in LiveVideoInfoData fill the gaps. toJson always writes all seven keys.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveVideoInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<LiveVideoInfoData>() {
    /**
     * The index of each name is what selectName returns and what the when branches and mask bits
     * in fromJson rely on; reordering the names needs matching changes there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("online", "login", "cameraType",
            "cameraUrl", "flvUrl", "ifAddFlv", "webrtcUrl")

    /**
     * One boolean adapter serves both online and login, and one string adapter serves all four
     * string keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "online")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cameraType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "ifAddFlv")

    @Volatile
    private var constructorRef: Constructor<LiveVideoInfoData>? = null

    /**
     * The capacity of 39 is the exact length of the result: 21 + 17 + 1 characters.
     */
    override fun toString(): String = StringBuilder(39)
            .append("GeneratedJsonAdapter(").append("LiveVideoInfoData").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): LiveVideoInfoData {
        // These primitive starting values are only placeholders; when a key is absent they are
        // still passed, and the mask makes the constructor use the declared default instead.
        var online: Boolean = false
        var login: Boolean = false
        var cameraType: String? = null
        var cameraUrl: String? = null
        var flvUrl: String? = null
        var ifAddFlv: Int = 0
        var webrtcUrl: String? = null
        // Starts at -1; reading online clears bit value 1, and so on up to webrtcUrl, which clears
        // 0x40.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // Even though every property has a default, an explicit JSON null throws via
                // unexpectedNull instead of falling back to that default.
                0 -> {
                    online = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("online", "online", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    login = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("login", "login", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    cameraType = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cameraType", "cameraType", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    cameraUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cameraUrl", "cameraUrl", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    flvUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("flvUrl", "flvUrl", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    ifAddFlv = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("ifAddFlv", "ifAddFlv", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    webrtcUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("webrtcUrl", "webrtcUrl", reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with the low seven bits cleared, meaning all keys were read. An object
        // holding only "online": true leaves mask0 at -2, so the else branch runs.
        if (mask0 == -128) {
            // All parameters present, explicitly call the constructor.
            return LiveVideoInfoData(
                    online = online,
                    login = login,
                    cameraType = cameraType as String,
                    cameraUrl = cameraUrl as String,
                    flvUrl = flvUrl as String,
                    ifAddFlv = ifAddFlv,
                    webrtcUrl = webrtcUrl as String)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<LiveVideoInfoData> = this.constructorRef ?:
            LiveVideoInfoData::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType , String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Caching here keeps getDeclaredConstructor off the path of later reads that have
                // missing keys.
                this.constructorRef = it
            }
            // Missing strings arrive as null, and the set mask bits make the constructor
            // substitute "", false or 0 as LiveVideoInfoData declares; null fills the marker slot.
            return localConstructor.newInstance(online, login, cameraType, cameraUrl, flvUrl,
                    ifAddFlv, webrtcUrl, mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LiveVideoInfoData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all seven keys on every call, in the same order as options, so output always
        // carries every key, even when a value equals its default.
        writer.beginObject()
        writer.name("online")
        booleanAdapter.toJson(writer, value_.online)
        writer.name("login")
        booleanAdapter.toJson(writer, value_.login)
        writer.name("cameraType")
        stringAdapter.toJson(writer, value_.cameraType)
        writer.name("cameraUrl")
        stringAdapter.toJson(writer, value_.cameraUrl)
        writer.name("flvUrl")
        stringAdapter.toJson(writer, value_.flvUrl)
        writer.name("ifAddFlv")
        intAdapter.toJson(writer, value_.ifAddFlv)
        writer.name("webrtcUrl")
        stringAdapter.toJson(writer, value_.webrtcUrl)
        writer.endObject()
    }
}
