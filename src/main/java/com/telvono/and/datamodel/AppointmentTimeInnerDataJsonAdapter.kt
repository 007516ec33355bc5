/*
 * Moshi adapter that reads a JSON object into AppointmentTimeInnerData and writes one back as six
 * named fields. Reading matches each key against a fixed option list, keeps the parsed value and
 * clears that key's bit in a mask. When all six keys arrive, the primary constructor is called.
 * Otherwise Kotlin's default-argument constructor is looked up by reflection, cached, and passed
 * the mask so that absent fields take their declared defaults.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for AppointmentTimeInnerData
 */
class AppointmentTimeInnerDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppointmentTimeInnerData>() {

    /**
     * The index order here is what the selectName branches in fromJson rely on: 0 is date, and so
     * on up to 5 for isNextDay.
     */
    private val options = JsonReader.Options.of("date", "noYearDate", "hour", "minute", "type", "isNextDay")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "date")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "hour")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isNextDay")
    /**
     * Looked up lazily, the first time an object is missing a key. It is volatile so other threads
     * see the cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AppointmentTimeInnerData>? = null

    override fun toString(): String {
        // Capacity 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the
        // closing parenthesis.
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("AppointmentTimeInnerData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): AppointmentTimeInnerData {
        var date: String? = null
        var noYearDate: String? = null
        // Primitive slots start at 0 or false rather than null because newInstance cannot pass
        // null to a primitive parameter; the value in a defaulted slot is ignored.
        var hour: Int? = 0
        var minute: Int? = 0
        var type: Int? = 0
        var isNextDay: Boolean? = false
        // Starts with every bit set. Bits 0 to 5 are cleared as date through isNextDay are read,
        // and any bit still set tells the default-argument constructor to use that parameter's
        // default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value; -1 marks an unknown
            // key, whose name and value are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    noYearDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noYearDate", "noYearDate", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    hour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hour", "hour", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    minute = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minute", "minute", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    isNextDay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNextDay", "isNextDay", reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning every key was present. If only date was
        // missing, the mask is -63 and the reflective path runs.
        return if (mask == -64) {
            AppointmentTimeInnerData(
                date = date as String,
                noYearDate = noYearDate as String,
                hour = hour!!,
                minute = minute!!,
                type = type!!,
                isNextDay = isNextDay!!
            )
        } else {
            val localConstructor = this.constructorRef ?: (AppointmentTimeInnerData::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            localConstructor.newInstance(date, noYearDate, hour, minute, type, isNextDay, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppointmentTimeInnerData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("date")
            stringAdapter.toJson(writer, value_.date)
            writer.name("noYearDate")
            stringAdapter.toJson(writer, value_.noYearDate)
            writer.name("hour")
            intAdapter.toJson(writer, value_.hour)
            writer.name("minute")
            intAdapter.toJson(writer, value_.minute)
            writer.name("type")
            intAdapter.toJson(writer, value_.type)
            writer.name("isNextDay")
            booleanAdapter.toJson(writer, value_.isNextDay)
            writer.endObject()
        }
    }
}
