/*
 * Converts between JSON objects and SystemRobotSocketData for Moshi, reading the thirteen named
 * keys and writing them back in one fixed order. fromJson walks the object key by key through
 * options and decodes each value with one of four shared type adapters. It tracks in a bit mask
 * which of the nine defaulted properties were present. If all nine were seen it calls the primary
 * constructor directly. Otherwise it looks up the synthetic defaults constructor by reflection,
 * keeps it in constructorRef, and passes the mask so that absent properties take their declared
 * defaults. toJson needs a non-null value and emits every property.
 */
package com.telvono.and.datamodel.socket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [SystemRobotSocketData] 的JSON适配器。
 * 继承 [JsonAdapter] 类，并专门用于处理该数据类的序列化和反序列化。
 *
 * @param moshi 用于获取其他类型的适配器实例。
 */
class SystemRobotSocketDataJsonAdapter(moshi: Moshi) : JsonAdapter<SystemRobotSocketData>() {

    /** 定义用于选择JSON字段的选项。 */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "battery",
        "charging",
        "locationStatus",
        "latitude",
        "longitude",
        "linearSpeed",
        "angleSpeed",
        "status",
        "statusDesc",
        "robotError",
        "robotErrorDesc",
        "mapName",
        "emergencyType"
    )

    /** [Int] 类型的适配器。 */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "battery"
    )

    /** [Float] 类型的适配器。 */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(
        Float::class.javaPrimitiveType!!,
        emptySet(),
        "latitude"
    )

    /** [String] 类型的适配器。 */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "statusDesc"
    )

    /** [Boolean] 类型的适配器。 */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "robotError"
    )

    /** 缓存用于实例化数据类的构造函数引用。 */
    @Volatile
    private var constructorRef: Constructor<SystemRobotSocketData>? = null

    // 重写 toString() 方法，以提供更具描述性的输出
    override fun toString(): String = buildString(43) {
        // The capacity 43 is exactly the length of the built text: 21 characters for the prefix
        // with its parenthesis, 21 for the class name and one for the closing parenthesis.
        append("GeneratedJsonAdapter(").append("SystemRobotSocketData").append(')')
    }

    /**
     * 从 [JsonReader] 读取JSON并转换为 [SystemRobotSocketData] 对象。
     *
     * @param reader 用于读取JSON数据的 [JsonReader] 实例。
     * @return 解析后的 [SystemRobotSocketData] 对象。
     * @throws com.squareup.moshi.JsonDataException 如果字段值为 `null` 或必需的字段缺失。
     */
    override fun fromJson(reader: JsonReader): SystemRobotSocketData {
        // These Int and Boolean locals start at values equal to their declared defaults. When a
        // key is absent, the value that reaches the object comes from the constructor's own
        // default, selected by the mask, not from this initial value.
        var battery: Int? = 0
        var charging: Int? = 0
        var locationStatus: Int? = 0
        // latitude, longitude, linearSpeed, and angleSpeed 的初始化推迟到 endObject()
        // 以便在未找到字段时抛出缺失属性异常。
        var latitude: Float? = null
        var longitude: Float? = null
        var linearSpeed: Float? = null
        var angleSpeed: Float? = null
        var status: Int? = 0
        // The String locals start as null. A null that reaches the reflective call is only a
        // placeholder, because that property's mask bit is still set and the defaults constructor
        // substitutes the declared empty string.
        var statusDesc: String? = null
        var robotError: Boolean? = false
        var robotErrorDesc: String? = null
        var mapName: String? = null
        var emergencyType: Int? = 0
        // Each set bit marks a property not yet seen, and bit n stands for constructor parameter
        // n, so bit 0 is battery and bit 12 is emergencyType. Starting from -1 means every
        // property counts as absent until its case clears its bit.
        var mask = -1 // 用于跟踪哪些可选字段已被显式设置

        // 开始解析JSON对象
        reader.beginObject()
        // 循环遍历JSON中的所有名称
        while (reader.hasNext()) {
            // 根据选项选择下一个名称的索引
            when (reader.selectName(this.options)) {
                // 找不到名称，跳过它。
                -1 -> {
                    // selectName returns -1 without consuming an unknown key, so both the name and
                    // its value are skipped to keep the reader on the next key. Unknown keys are
                    // therefore ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                // 处理 "battery" 字段。
                0 -> {
                    // An explicit JSON null throws here even though battery has a default; only an
                    // absent key falls back to the default. A repeated key simply overwrites the
                    // earlier value.
                    battery = this.intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("battery", "battery", reader)
                    // Clearing bit 0: -1 and 0xfffffffe gives 0xfffffffe, which records battery as
                    // present. Each later case clears its own single bit the same way.
                    mask = mask and 0xfffffffe.toInt()
                }
                // 处理 "charging" 字段。
                1 -> {
                    charging = this.intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("charging", "charging", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                // 处理 "locationStatus" 字段。
                2 -> {
                    locationStatus = this.intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("locationStatus", "locationStatus", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                // 处理 "latitude" 字段。
                3 -> {
                    // The four Float properties have no defaults, so bits 3 to 6 are never
                    // cleared. Their absence is caught instead by the missingProperty checks after
                    // the loop, in whichever construction branch runs.
                    latitude = this.floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("latitude", "latitude", reader)
                    // 不设置此字段的掩码，因为它不是可选的
                }
                // 处理 "longitude" 字段。
                4 -> {
                    longitude = this.floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("longitude", "longitude", reader)
                    // 不设置此字段的掩码，因为它不是可选的
                }
                // 处理 "linearSpeed" 字段。
                5 -> {
                    linearSpeed = this.floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("linearSpeed", "linearSpeed", reader)
                    // 不设置此字段的掩码，因为它不是可选的
                }
                // 处理 "angleSpeed" 字段。
                6 -> {
                    angleSpeed = this.floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("angleSpeed", "angleSpeed", reader)
                    // 不设置此字段的掩码，因为它不是可选的
                }
                // 处理 "status" 字段。
                7 -> {
                    status = this.intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("status", "status", reader)
                    // status is parameter 7, so 0xffffff7f clears bit 7. The jump from bit 2 comes
                    // from the four Float parameters in between.
                    mask = mask and 0xffffff7f.toInt()
                }
                // 处理 "statusDesc" 字段。
                8 -> {
                    // String values go through the same null check, so a JSON null for statusDesc
                    // fails instead of becoming the empty-string default.
                    statusDesc = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("statusDesc", "statusDesc", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                // 处理 "robotError" 字段。
                9 -> {
                    robotError = this.booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("robotError", "robotError", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                // 处理 "robotErrorDesc" 字段。
                10 -> {
                    robotErrorDesc = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("robotErrorDesc", "robotErrorDesc", reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                // 处理 "mapName" 字段。
                11 -> {
                    mapName = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mapName", "mapName", reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                // 处理 "emergencyType" 字段。
                12 -> {
                    emergencyType = this.intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("emergencyType", "emergencyType", reader)
                    // Bit 12 is the last defaulted property. After the loop the mask equals
                    // 0xffffe078 exactly when all nine defaulted keys appeared: -1 without bits 0
                    // to 2 (0x7) and bits 7 to 12 (0x1f80) leaves 0xffffe078. Any other value
                    // builds the object through the reflective defaults constructor, whose
                    // signature adds the mask Int and a marker argument after the thirteen
                    // properties. That constructor is looked up on first need and then reused from
                    // constructorRef.
                    mask = mask and 0xffffefff.toInt()
                }
            }
        }
        // 结束解析JSON对象
        reader.endObject()
        // 如果所有带默认值的字段都已出现，则直接创建实例
        if (mask == 0xffffe078.toInt()) {
            // 带默认值的字段此时都已读取且不为 null
            @Suppress("UNCHECKED_CAST")
            return SystemRobotSocketData(
                battery = battery!!,
                charging = charging!!,
                locationStatus = locationStatus!!,
                latitude = latitude ?: throw Util.missingProperty(
                    "latitude",
                    "latitude",
                    reader
                ),
                longitude = longitude ?: throw Util.missingProperty(
                    "longitude",
                    "longitude",
                    reader
                ),
                linearSpeed = linearSpeed ?: throw Util.missingProperty(
                    "linearSpeed",
                    "linearSpeed",
                    reader
                ),
                angleSpeed = angleSpeed ?: throw Util.missingProperty(
                    "angleSpeed",
                    "angleSpeed",
                    reader
                ),
                status = status!!,
                statusDesc = statusDesc as String,
                robotError = robotError!!,
                robotErrorDesc = robotErrorDesc as String,
                mapName = mapName as String,
                emergencyType = emergencyType!!
            )
        } else {
            // 使用反射调用带默认参数的构造函数，缺失的字段使用默认值
            val localConstructor = constructorRef
                ?: SystemRobotSocketData::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // 传入构造函数参数
            val result = localConstructor.newInstance(
                battery,
                charging,
                locationStatus,
                latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
                longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
                linearSpeed ?: throw Util.missingProperty("linearSpeed", "linearSpeed", reader),
                angleSpeed ?: throw Util.missingProperty("angleSpeed", "angleSpeed", reader),
                status,
                statusDesc,
                robotError,
                robotErrorDesc,
                mapName,
                emergencyType,
                mask,
                null,
            )

            // 将构造函数返回值强制转换为 [SystemRobotSocketData]
            return result as SystemRobotSocketData
        }
    }

    /**
     * 将 [SystemRobotSocketData] 对象序列化为JSON。
     *
     * @param writer 用于写入JSON数据的 [JsonWriter] 实例。
     * @param value 要序列化的 [SystemRobotSocketData] 对象，不能为 `null`。
     * @throws NullPointerException 如果 [value] 为 `null`。
     */
    override fun toJson(writer: JsonWriter, value: SystemRobotSocketData?) {
        // The check runs before beginObject, so nothing is written for a null value. Callers that
        // need JSON null output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // 开始写入JSON对象
        writer.beginObject()
        // 写入 "battery" 字段。
        writer.name("battery")
        // Every property is written on each call, default values included, in the same order as
        // options. The single intAdapter serves all five Int properties.
        this.intAdapter.toJson(writer, value.battery)
        // 写入 "charging" 字段。
        writer.name("charging")
        this.intAdapter.toJson(writer, value.charging)
        // 写入 "locationStatus" 字段。
        writer.name("locationStatus")
        this.intAdapter.toJson(writer, value.locationStatus)
        // 写入 "latitude" 字段。
        writer.name("latitude")
        this.floatAdapter.toJson(writer, value.latitude)
        // 写入 "longitude" 字段。
        writer.name("longitude")
        this.floatAdapter.toJson(writer, value.longitude)
        // 写入 "linearSpeed" 字段。
        writer.name("linearSpeed")
        this.floatAdapter.toJson(writer, value.linearSpeed)
        // 写入 "angleSpeed" 字段。
        writer.name("angleSpeed")
        this.floatAdapter.toJson(writer, value.angleSpeed)
        // 写入 "status" 字段。
        writer.name("status")
        this.intAdapter.toJson(writer, value.status)
        // 写入 "statusDesc" 字段。
        writer.name("statusDesc")
        // statusDesc, robotErrorDesc and mapName are non-null types in the data class, so
        // stringAdapter always receives a string here, at least the empty default.
        this.stringAdapter.toJson(writer, value.statusDesc)
        // 写入 "robotError" 字段。
        writer.name("robotError")
        this.booleanAdapter.toJson(writer, value.robotError)
        // 写入 "robotErrorDesc" 字段。
        writer.name("robotErrorDesc")
        this.stringAdapter.toJson(writer, value.robotErrorDesc)
        // 写入 "mapName" 字段。
        writer.name("mapName")
        this.stringAdapter.toJson(writer, value.mapName)
        // 写入 "emergencyType" 字段。
        writer.name("emergencyType")
        this.intAdapter.toJson(writer, value.emergencyType)
        // 结束写入JSON对象
        writer.endObject()
    }
}
