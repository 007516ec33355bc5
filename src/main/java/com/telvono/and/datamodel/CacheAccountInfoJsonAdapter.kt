/*
 * Moshi adapter converting between a JSON object and CacheAccountInfo, with one String adapter
 * serving both fields. fromJson collects account and password by key, skips unknown keys, and
 * builds the object only if both were present and non-null. toJson writes both fields back in a
 * fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for CacheAccountInfo
 */
class CacheAccountInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CacheAccountInfo>() {

    private val options = JsonReader.Options.of("account", "password")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "account")

    override fun toString(): String {
        // Capacity 38 is 21 for the prefix, 16 for the class name and 1 for the closing
        // parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("CacheAccountInfo").append(')')

        }
    }

    override fun fromJson(reader: JsonReader): CacheAccountInfo {
        var account: String? = null
        var password: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while a key that never
                // appears fails later with missingProperty; a repeated key keeps its last value.
                0 -> account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "account", "account", reader
                )
                1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "password", "password", reader
                )
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // No defaults are applied, so for example {"account":"a"} throws for the missing password.
        return CacheAccountInfo(
            account = account ?: throw Util.missingProperty("account", "account", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CacheAccountInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("account")
            stringAdapter.toJson(writer, value_.account)
            writer.name("password")
            stringAdapter.toJson(writer, value_.password)
            writer.endObject()
        }
    }
}
