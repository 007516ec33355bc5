/*
 * Converts BaseShortResp<T> to and from JSON objects keyed code, msg, timestamp and result,
 * passing each value to a Moshi adapter obtained once at construction. Reading matches names
 * against a prebuilt options table, skips unknown keys, and throws when any of the four keys is
 * null or absent. Writing emits all four keys in that fixed order. The single type argument
 * decides how result is parsed.
 */
package com.telvono.and.baselib.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class BaseShortRespJsonAdapter<T>(
        moshi: Moshi,
        types: Array<Type>
) : JsonAdapter<com.telvono.and.baselib.entity.BaseShortResp<T>>() {

    init {
        // Exactly one resolved Type is needed because types[0] builds the result adapter.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * The index order here must match the 0 to 3 branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "msg", "timestamp", "result")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "msg")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "timestamp")

    private val tNullableAnyAdapter: JsonAdapter<T> = moshi.adapter<T>(types[0], emptySet(),
        "result")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("BaseShortResp").append(')')
    }

    override fun fromJson(reader: JsonReader): com.telvono.and.baselib.entity.BaseShortResp<T> {
        // Nullable locals let the keys arrive in any order, and a repeated key keeps its last
        // value.
        var code: Int? = null
        var msg: String? = null
        var timestamp: Long? = null
        var result: T? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                    reader)
                1 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg",
                    reader)
                2 -> timestamp = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("timestamp", "timestamp", reader)
                // An explicit JSON null for result throws here, separately from the missing-key
                // check after the loop.
                3 -> result = tNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "result", "result", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its value must be consumed so the reader stays
                    // aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared fails here; for example, {"code":0,"msg":"ok","timestamp":1}
        // throws for result.
        return com.telvono.and.baselib.entity.BaseShortResp(
		code ?: throw Util.missingProperty("code", "code", reader),
	msg ?: throw Util.missingProperty("msg", "msg", reader),
	timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
	result ?: throw Util.missingProperty("result", "result", reader)
	)
    }

    override fun toJson(writer: JsonWriter, value_: com.telvono.and.baselib.entity.BaseShortResp<T>?) {
        // A null top-level value is rejected rather than written as JSON null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("result")
        tNullableAnyAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
