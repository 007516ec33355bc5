/*
 * Moshi JSON adapter for BaseResp<T>, reading and writing an object with code, msg and data
 * fields. The constructor receives the concrete type for T and builds delegate adapters for Int,
 * String and T from the given Moshi. fromJson matches field names by index against options,
 * requires code and msg to be present and non-null, and lets data be absent or null. toJson writes
 * all three fields in a fixed order.
 */
package com.telvono.and.baselib.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

internal class BaseRespJsonAdapter<T>(
    moshi: Moshi,
    types: Array<out Type>
) : JsonAdapter<BaseResp<T>>() {
    init {
        // Exactly one type argument is needed because BaseResp has the single type variable T,
        // which the data adapter is built from.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * The order of names here defines the indices 0, 1 and 2 matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "code",
            "msg",
            "data"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "msg")

    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0],
        emptySet(), "data")

    override fun toString(): String =
        buildString(30) {
            append("GeneratedJsonAdapter(").append("BaseResp").append(')')
        }

    override fun fromJson(reader: JsonReader): BaseResp<T> {
        var code: Int? = null
        var msg: String? = null
        var data: T? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for code throws unexpectedNull instead of being stored.
                0 -> code = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)

                1 -> msg = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("msg", "msg", reader)

                // data may be null or missing, and in both cases it stays null.
                2 -> data = nullableTNullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing code or msg throws missingProperty; for example, {"code":0,"data":1} fails on
        // msg.
        return BaseResp<T>(
            code = code ?: throw Util.missingProperty("code", "code",
                reader),
            msg = msg ?: throw Util.missingProperty("msg", "msg",
                reader),
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value: BaseResp<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("data")
        // data is written even when it is null, through the T adapter.
        nullableTNullableAnyAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
