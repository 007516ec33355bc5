/*
 * Moshi adapter for the generic SocketMessageData<T>, created with the concrete type arguments for
 * T so the result field can be decoded to that type. The constructor checks that exactly one type
 * argument was supplied, then fetches an Int adapter for id and an adapter for that type for
 * result. fromJson and toJson follow the same object reading and writing pattern, with both fields
 * required.
 */
package com.telvono.and.datamodel.socket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

internal class SocketMessageDataJsonAdapter<T>(moshi: Moshi,
    types: Array<Type>) : JsonAdapter<SocketMessageData<T>>() {
    init {
        // For example, a types array of size zero or two fails here with IllegalArgumentException
        // before any adapter is looked up.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("id", "result")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val tNullableAnyAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "result")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("SocketMessageData").append(')') }

    override fun fromJson(reader: JsonReader): SocketMessageData<T> {
        reader.beginObject()
        var id: Int? = null
        var result: T? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // Even when T is a nullable type, a JSON null result is rejected here, because
                // this null check applies to every T.
                1 -> result = tNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SocketMessageData<T>(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                result = result ?: throw Util.missingProperty("result", "result", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SocketMessageData<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("result")
        tNullableAnyAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
