/*
 * Converts TaskExecuteRecordData to and from JSON objects with the keys totalTime, totalArea,
 * cleanCount and recordList, handing each value to a Moshi adapter fetched once at construction.
 * Reading records in a bit mask which keys appeared. When all four are present, the primary
 * constructor is called directly. Otherwise a cached reflective constructor receives the mask, so
 * unread parameters fall back to their defaults. Writing always emits all four keys in that fixed
 * order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskExecuteRecordDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskExecuteRecordData>() {
    /**
     * selectName returns the index of the matched name in this list, so the order here must match
     * branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("totalTime",
            "totalArea", "cleanCount", "recordList")

    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "totalTime")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "totalArea")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "cleanCount")

    private val listOfTaskExecuteRecordListDataAdapter: JsonAdapter<List<TaskExecuteRecordListData>>
            = moshi.adapter(Types.newParameterizedType(List::class.java,
            TaskExecuteRecordListData::class.java), emptySet(), "recordList")

    /**
     * Looked up on the first read that lacks a key and reused afterwards; volatile makes a stored
     * reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<TaskExecuteRecordData>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TaskExecuteRecordData").append(')') }

    override fun fromJson(reader: JsonReader): TaskExecuteRecordData {
        var totalTime: Float? = null
        var totalArea: String? = null
        var cleanCount: Int = 0
        var recordList: List<TaskExecuteRecordListData>? = null
        // Starts with every bit set, and bits 0 to 3 are cleared as totalTime, totalArea,
        // cleanCount and recordList are read. A repeated key clears its bit again, and the later
        // value wins.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    totalTime = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    totalArea = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    // An explicit JSON null for cleanCount or recordList throws, while a missing
                    // key is left to the default.
                    cleanCount = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("cleanCount", "cleanCount", reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    recordList = listOfTaskExecuteRecordListDataAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("recordList", "recordList", reader)
                    mask = mask and 0x08.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only 0xfffffff0 means all four low bits were cleared. For example, a body with only
        // cleanCount and recordList leaves the mask at 0xfffffff3, so the reflective path runs
        // with totalTime and totalArea still flagged.
        if (mask == 0xfffffff0.toInt()) {
            // All parameters with defaults were read
            return TaskExecuteRecordData(
                        totalTime = totalTime,
                        totalArea = totalArea,
                        cleanCount = cleanCount,
                        recordList = recordList as List<TaskExecuteRecordListData>
            )
        }
        // Kotlin's default-argument constructor takes the normal parameters plus the mask and a
        // marker. A set bit makes it use that parameter's default instead of the value passed,
        // such as the nulls here.
        val localConstructor: Constructor<TaskExecuteRecordData> =
                this.constructorRef ?: TaskExecuteRecordData::class.java.getDeclaredConstructor(
                Float::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            totalTime,
            totalArea,
            cleanCount,
            recordList,
            mask,
                    /*DefaultConstructorMarker*/null
        )
    }

    override fun toJson(writer: JsonWriter, value_: TaskExecuteRecordData?) {
        // Null is refused here; callers that need null output wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("totalTime")
        nullableFloatAdapter.toJson(writer, value_.totalTime)
        writer.name("totalArea")
        nullableStringAdapter.toJson(writer, value_.totalArea)
        writer.name("cleanCount")
        intAdapter.toJson(writer, value_.cleanCount)
        writer.name("recordList")
        listOfTaskExecuteRecordListDataAdapter.toJson(writer, value_.recordList)
        writer.endObject()
    }
}
