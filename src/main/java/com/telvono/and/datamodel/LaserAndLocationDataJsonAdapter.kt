/*
 * Converts LaserAndLocationData to and from a JSON object with five keys, handing each value to an
 * adapter that is fetched from Moshi once, when this adapter is built. While reading, fromJson
 * records which keys it has seen in a bitmask. When all five keys arrive, it calls the primary
 * constructor directly. Otherwise it looks up the constructor that takes the extra mask and marker
 * arguments, caches it and invokes it. Writing emits all five keys in a fixed order.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LaserAndLocationDataJsonAdapter(moshi: Moshi) : JsonAdapter<LaserAndLocationData>() {
    /**
     * The order of these names sets the indices that selectName returns, and the when branches and
     * mask bits in fromJson match on those indices, so reordering the names means renumbering
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gridPhits", "rid", "angle",
            "gridPosition", "mapInfo")

    private val listOfYJPointAdapter: JsonAdapter<List<YJPoint>> = moshi.adapter(Types.newParameterizedType(List::class.java, YJPoint::class.java), emptySet(), "gridPhits")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "rid")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "angle")

    private val yJPointAdapter: JsonAdapter<YJPoint> = moshi.adapter(YJPoint::class.java, emptySet(), "gridPosition")

    private val mapInfoDataAdapter: JsonAdapter<MapInfoData> = moshi.adapter(MapInfoData::class.java, emptySet(), "mapInfo")

    @Volatile
    private var constructorRef: Constructor<LaserAndLocationData>? = null

    /**
     * The capacity of 42 equals the length of the text built: 21 + 20 + 1 characters.
     */
    override fun toString(): String = StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("LaserAndLocationData").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): LaserAndLocationData {
        var gridPhits: List<YJPoint>? = null
        var rid: String? = null
        var angle: Float = 0f
        var gridPosition: YJPoint? = null
        var mapInfo: MapInfoData? = null
        // Starts with every bit set; each key read clears its own bit (gridPhits is bit value 1 up
        // to mapInfo at 0x10), so a bit still set marks a key absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for any key is thrown out via unexpectedNull rather than stored; a
                // repeated key overwrites the earlier value and clears the same bit again.
                0 -> {
                    gridPhits = listOfYJPointAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("gridPhits", "gridPhits", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    rid = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("rid", "rid", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    angle = floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("angle", "angle", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    gridPosition = yJPointAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("gridPosition", "gridPosition", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    mapInfo = mapInfoDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("mapInfo", "mapInfo", reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared, so every key was seen and each cast below
        // holds. If only angle is missing, mask0 ends as -28 (bit value 4 still set) and the else
        // branch runs instead.
        if (mask0 == -32) {
            // All parameters present, explicitly call the constructor.
            return LaserAndLocationData(
                    gridPhits = gridPhits as List<YJPoint>,
                    rid = rid as String,
                    angle = angle,
                    gridPosition = gridPosition as YJPoint,
                    mapInfo = mapInfo as MapInfoData)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<LaserAndLocationData> = this.constructorRef ?:
            LaserAndLocationData::class.java.getDeclaredConstructor(List::class.java,
                    String::class.java, Float::class.javaPrimitiveType, YJPoint::class.java, MapInfoData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Storing the constructor lets later partial reads skip getDeclaredConstructor.
                this.constructorRef = it
            }
            // Absent object keys arrive as null and an absent angle as 0f; the mask tells the
            // constructor which arguments to replace, and null fills the marker slot.
            return localConstructor.newInstance(gridPhits, rid, angle, gridPosition, mapInfo, mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LaserAndLocationData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written each time, in the same order as options, each through the adapter
        // that also reads it; no key is skipped.
        writer.beginObject()
        writer.name("gridPhits")
        listOfYJPointAdapter.toJson(writer, value_.gridPhits)
        writer.name("rid")
        stringAdapter.toJson(writer, value_.rid)
        writer.name("angle")
        floatAdapter.toJson(writer, value_.angle)
        writer.name("gridPosition")
        yJPointAdapter.toJson(writer, value_.gridPosition)
        writer.name("mapInfo")
        mapInfoDataAdapter.toJson(writer, value_.mapInfo)
        writer.endObject()
    }
}
