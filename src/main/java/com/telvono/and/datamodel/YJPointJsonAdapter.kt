/*
 * Converts YJPoint values to and from JSON objects holding the float fields x, y and angle, using
 * Moshi. fromJson accepts fields in any order and records in a bit mask which ones appeared. With
 * all three present it calls the plain constructor; otherwise it reflectively finds a constructor
 * that fills in defaults and caches it. toJson writes the three fields in a fixed order and
 * rejects null.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 *  描述： 点JSON适配器。
 *
 *  @see [YJPoint]
 *  @see [toJson]
 *  @see [fromJson]
 */
class YJPointJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YJPoint>()
{
    /**
     * The order of these names must match the when branches in fromJson: x is 0, y is 1 and angle
     * is 2, while a name not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "x",
        "y",
        "angle",
    )
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(),
        "x"
    )

    /**
     * Volatile, so a constructor found on one thread is visible to others; a race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<YJPoint>? = null

    override fun toString(): String
    {
        return "GeneratedJsonAdapter(YJPoint)"
    }

    override fun fromJson(reader: JsonReader): YJPoint
    {
        var x = 0f
        var y = 0f
        var angle = 0f
        // All bits start set, and reading a field clears its bit, so any bit still set afterwards
        // marks a field absent from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext())
        {
            when (reader.selectName(this.options))
            {
                0 ->
                {
                    // x: kotlin.Float
                    x = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "x",
                        "x",
                        reader
                    )

                    // 结果掩码去除"x"所在的位（使“x”所在的位为0，其他位为1），表示已处理
                    mask = mask and 0xfffffffe.toInt()
                }
                1 ->
                {
                    // y: kotlin.Float
                    y = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "y",
                        "y",
                        reader
                    )

                    // 结果掩码去除"y"所在的位（使“y”所在的位为0，其他位为1），表示已处理
                    mask = mask and 0xfffffffd.toInt()
                }
                2 ->
                {
                    // angle: kotlin.Float
                    angle = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "angle",
                        "angle",
                        reader
                    )

                    // 结果掩码去除"angle"所在的位（使“angle”所在的位为0，其他位为1），表示已处理
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 ->
                {
                    // 未知域, 跳过
                    reader.skipName()
                    // Both the unknown name and its value must be consumed so the loop can move on
                    // to the next field.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, JSON with only x and angle clears bits 0 and 2, leaving -6, so it falls to
        // the else branch.
        return when (mask)
        {
            // 由前面逻辑可以知道：
            // mask初始值为0xffffffff(111111111111111111111111111111xx
            // 掩码第1个x位为1表示“x”字段没有处理，为0则表示已处理过。
            // 依次类推，接着第2个、3个位的xx分别对应“y”、“angle”字段是否已处理。
            // 所以当未处理字段全备处理过后，最后得出一个高29位全1，低3位全0的掩码：
            // 11111111111111111111111111111000 -> 十六进制是 0xfffffff8 -> 十进制即是 -8
            0xfffffff8.toInt() -> YJPoint(x, y, angle)
            else ->
            {
                // 存在未出现的字段时，通过带默认参数的构造函数创建
                val localConstructor: Constructor<YJPoint> = this.constructorRef
                    ?: YJPoint::class.java.getDeclaredConstructor(
                        Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also {
                            this.constructorRef = it
                        }
                // The constructor takes its own default for every field whose mask bit is still
                // set, ignoring the 0f passed for it; the trailing null fills the marker
                // parameter.
                localConstructor.newInstance(x, y, angle, mask, null)
            }
        }
    }

    /**
     * 向{@link JsonWriter json}写入一个{@link YJPoint point}。
     */
    override fun toJson(writer: JsonWriter, value_: YJPoint?)
    {
        if (value_ == null)
        {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("x")
        // These names must stay equal to those in options, or written JSON will not read back.
        this.floatAdapter.toJson(writer, value_.x)
        writer.name("y")
        this.floatAdapter.toJson(writer, value_.y)
        writer.name("angle")
        this.floatAdapter.toJson(writer, value_.angle)
        writer.endObject()
    }
}
