/*
 * Converts MapDetailData to and from a JSON object with the keys rid, name, url, mapInfo,
 * mapSignature and time. Writing always emits all six keys in the same order. Reading matches each
 * key against the prepared options, rejects explicit nulls, and clears one bit in a mask for each
 * field it reads. If all six fields arrive, the primary constructor is called directly. Otherwise
 * the Kotlin default-argument constructor is found once by reflection and cached, and it fills in
 * the default for each field whose bit is still set.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * MapDetailData 的 JSON 适配器，负责 JSON 与 MapDetailData 对象之间的互相转换。
 */
class MapDetailDataJsonAdapter(moshi: Moshi) : JsonAdapter<MapDetailData>() {

    /** 带默认参数的构造器缓存，在有字段缺失时通过反射调用 */
    @Volatile
    private var constructorRef: Constructor<MapDetailData>? = null

    /** 需要解析的 JSON 字段名 */
    private val options: JsonReader.Options

    /**
     * 字段类型对应的转换器
     */
    private val stringAdapter: JsonAdapter<String>
    /**
     * Whatever adapter Moshi supplies for MapInfoData handles the nested mapInfo object.
     */
    private val mapInfoDataAdapter: JsonAdapter<MapInfoData>

    /**
     * Options and adapters are built once per adapter instance, so reads and writes never repeat
     * the lookups.
     */
    init {
        // The order of these names fixes the indices that selectName returns, and the when
        // branches 0 to 5 in fromJson depend on that order.
        options = JsonReader.Options.of(
            "rid", "name", "url", "mapInfo", "mapSignature", "time"
        )
        // One String adapter serves all five string fields, and no qualifier annotations apply.
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "rid")
        mapInfoDataAdapter = moshi.adapter(MapInfoData::class.java, emptySet(), "mapInfo")
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"MapDetailData"})"

    /**
     * 对象转 JSON 的入口，其中 writer 将会把你的 JSON 数据转换为 Json 字符串
     * 输入参数 value 则是你对象所对应的实例。
     */
    override fun toJson(writer: JsonWriter, value: MapDetailData?) {
        // Null is rejected rather than written as JSON null, so callers that need null output must
        // wrap the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every field is written even when it still holds its empty default.
        writer.beginObject()
        writer.name("rid")
        stringAdapter.toJson(writer, value.rid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("url")
        stringAdapter.toJson(writer, value.url)

        writer.name("mapInfo")
        mapInfoDataAdapter.toJson(writer, value.mapInfo)

        writer.name("mapSignature")
        stringAdapter.toJson(writer, value.mapSignature)

        writer.name("time")
        stringAdapter.toJson(writer, value.time)

        writer.endObject()
    }

    /**
     * JSON 转对象的入口，其中 reader 将 JSON 数据转换为 MapDetailData 对象
     */
    override fun fromJson(reader: JsonReader): MapDetailData {
        // mask 的每一位对应一个字段，字段被读取后对应位清零
        var mask: Int = -1
        // The locals stay null until their key is read, which lets a missing field be told apart
        // from one that is present.
        var rid: String? = null
        var name: String? = null
        var url: String? = null
        var mapInfo: MapInfoData? = null
        var mapSignature: String? = null
        var time: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching option, or -1 for any key not in the
            // list.
            when (reader.selectName(options)) {
                // 未知字段，跳过
                -1 -> {
                    // Both the name and its value are consumed, so the reader stays aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here raises an error naming the field; it does not fall back to
                    // the default value.
                    rid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rid", "rid", reader)
                    // Clearing bit 0 turns mask from -1 into -2. A duplicate key simply overwrites
                    // the value, and the bit stays cleared.
                    mask = mask and 1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    mapInfo = mapInfoDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mapInfo", "mapInfo", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    mapSignature = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mapSignature", "mapSignature", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    time = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("time", "time", reader)
                    mask = mask and 32.inv()
                }
            }
        }
        reader.endObject()
        // 所有字段都已读取时低 6 位全为 0，直接调用主构造器
        if (mask == -64) {
            // These casts cannot fail, because each local was given a non-null value when its bit
            // was cleared.
            return MapDetailData(
                rid as String,
                name as String,
                url as String,
                mapInfo as MapInfoData,
                mapSignature as String,
                time as String
            )
        }
        // 有字段缺失时，通过带默认参数的构造器创建对象
        val localConstructor: Constructor<MapDetailData> = this.constructorRef
            ?: MapDetailData::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, MapInfoData::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // If only time is absent, mask ends at -32 with bit 5 still set. Time is then passed as
        // null, and the constructor substitutes its empty-string default for that field alone. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            rid, name, url, mapInfo, mapSignature, time, mask, null
        )
    }
}
