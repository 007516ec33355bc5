/*
 * Converts QRCodeRegisterInfoData to and from a JSON object with five keys, handing each value to
 * a Moshi adapter for String, Long or Int. fromJson accepts the keys in any order and records
 * which ones appeared in a bit mask. When every key appeared it calls the primary constructor.
 * Otherwise it calls a defaults constructor found by reflection and cached in constructorRef.
 * toJson writes all five keys in one fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QRCodeRegisterInfoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QRCodeRegisterInfoData>() {
    @Volatile
    private var constructorRef: Constructor<QRCodeRegisterInfoData>? = null
    /**
     * selectName returns a matched key's position in this list, so this order must match branches
     * 0–4 in fromJson, and an unmatched key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("robotName", "robotAlias",
            "type", "registerTime", "registerType")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "robotName")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "registerTime")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "registerType")

    public override fun toString(): String {
        // Capacity 44 is the exact result length: 21 characters of prefix, 22 of class name and 1
        // parenthesis.
        val s = StringBuilder(44).append("GeneratedJsonAdapter(").append("QRCodeRegisterInfoData")
            .append(')').toString()
        return s
    }

    public override fun fromJson(reader: JsonReader): QRCodeRegisterInfoData {
        var robotName: String? = null
        var robotAlias: String? = null
        var type: String? = null
        // These start as 0 rather than null because the reflective call unboxes them into
        // primitive long and int parameters, which reject null. When the key is absent, its mask
        // bit makes the default win anyway.
        var registerTime: Long? = 0L
        var registerType: Int? = 0
        // Bit values 1, 2, 4, 8 and 16 stay set while the matching key is missing. A repeated key
        // overwrites the variable and clears the same bit again.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for any key throws through Util.unexpectedNull instead
                    // of being stored.
                    robotName = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("robotName", "robotName",
                            reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    robotAlias = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("robotAlias", "robotAlias",
                            reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    registerTime = longAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("registerTime", "registerTime",
                            reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    registerType = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("registerType", "registerType",
                            reader)
                    mask = mask and 16.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with its low five bits cleared is -32, which means every key appeared. For example,
        // with only robotName and type present, the mask is -1 and not 1 and not 4 = -6. The
        // reflective path then runs, and bits 2, 8 and 16 select defaults for robotAlias,
        // registerTime and registerType.
        return if (mask == -32) {
            // All defaulted parameters are present
            QRCodeRegisterInfoData(
                    robotName!!,
                    robotAlias!!,
                    type!!,
                    registerTime!!,
                    registerType!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
            val localConstructor = this.constructorRef ?:
            QRCodeRegisterInfoData::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
            // The mask tells the defaults constructor which arguments to replace, and null fills
            // the marker parameter that sets its signature apart.
            localConstructor.newInstance(
                    robotName,
                    robotAlias,
                    type,
                    registerTime,
                    registerType,
                    mask,
                    null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: QRCodeRegisterInfoData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("robotName")
        stringAdapter.toJson(writer, value_.robotName)
        writer.name("robotAlias")
        stringAdapter.toJson(writer, value_.robotAlias)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("registerTime")
        longAdapter.toJson(writer, value_.registerTime)
        writer.name("registerType")
        intAdapter.toJson(writer, value_.registerType)
        writer.endObject()
    }
}
