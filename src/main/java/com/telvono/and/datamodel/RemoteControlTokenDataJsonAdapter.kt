/*
 * Reads and writes RemoteControlTokenData as a JSON object with authCode, code and state keys.
 * Each recognised key is decoded by the string or int adapter and clears its own bit in a mask,
 * while unknown keys are skipped. If all three keys appear, the normal constructor builds the
 * object. Otherwise the default-argument constructor, looked up once by reflection and kept in a
 * volatile field, supplies the defaults for the missing ones.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteControlTokenDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteControlTokenData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("authCode", "code", "state")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "authCode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "state")

    @Volatile
    private var constructorRef: Constructor<RemoteControlTokenData>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RemoteControlTokenData").append(')') }

    override fun fromJson(reader: JsonReader): RemoteControlTokenData {
        var authCode: String? = null
        var code: String? = null
        // State starts at 0 only as a placeholder; if the key is absent its bit stays set and the
        // constructor substitutes -1.
        var state: Int? = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected with an error naming the field, because
                    // authCode is non-nullable.
                    authCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authCode", "authCode", reader)
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                    mask0 = mask0 and (0x2).inv()
                }
                2 -> {
                    state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                    mask0 = mask0 and (0x4).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Seeing all three keys clears bits 0 to 2, leaving 0xFFFFFFF8; for example, JSON with
        // only code gives 0xFFFFFFFD and takes the reflective path.
        return if (mask0 == 0xFFFFFFF8.toInt()) {
            RemoteControlTokenData(
                authCode = authCode as String,
                code = code as String,
                state = state!!
            )
        } else {
            // Unset fields fall back to the defaults of the synthetic constructor
            val localConstructor = constructorRef ?:
            RemoteControlTokenData::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            // Arguments follow the declared parameter order, then the mask and a null marker, so
            // the constructor's signature must match the lookup above.
            localConstructor.newInstance(
                authCode,
                code,
                state,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RemoteControlTokenData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("authCode")
        stringAdapter.toJson(writer, value_.authCode)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("state")
        intAdapter.toJson(writer, value_.state)
        writer.endObject()
    }
}
