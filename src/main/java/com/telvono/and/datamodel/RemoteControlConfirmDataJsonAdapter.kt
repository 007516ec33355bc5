/*
 * Converts RemoteControlConfirmData to and from a JSON object with a single msgId key. While
 * reading, a bit mask records whether msgId appeared. If it did, the plain constructor runs;
 * otherwise a default-argument constructor, found by reflection and cached in a volatile field,
 * supplies the default. Writing always emits msgId, even when it is null.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteControlConfirmDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteControlConfirmData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msgId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msgId")

    @Volatile
    private var constructorRef: Constructor<RemoteControlConfirmData>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("RemoteControlConfirmData").append(')') }

    override fun fromJson(reader: JsonReader): RemoteControlConfirmData {
        var msgId: String? = null
        // All bits start set and bit 0 is cleared once msgId is read, so a mask of 0xFFFFFFFE
        // means the key was present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    msgId = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null also clears the bit, so msgId ends up null rather than
                    // the empty-string default.
                    mask0 = mask0 and (0x1).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xFFFFFFFE.toInt()) {
            RemoteControlConfirmData(
                msgId = msgId
            )
        } else {
            // Unset fields fall back to the defaults of the synthetic constructor
            val localConstructor = constructorRef ?:
            RemoteControlConfirmData::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            // Set bits in the mask tell the constructor which parameters take their defaults, and
            // the trailing null fills the marker parameter.
            localConstructor.newInstance(
                msgId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RemoteControlConfirmData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msgId")
        nullableStringAdapter.toJson(writer, value_.msgId)
        writer.endObject()
    }
}
