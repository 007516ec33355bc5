/*
 * Converts AppGpsLocation to and from JSON with Moshi. fromJson matches keys by index, reads
 * values through shared String and Double adapters and clears one mask bit per field found. The
 * mask then decides between the primary constructor and a cached reflective default-argument
 * constructor that fills in missing fields. toJson writes all six fields and rejects null.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

internal class AppGpsLocationJsonAdapter(moshi: Moshi) : JsonAdapter<AppGpsLocation>() {
    /**
     * The indexes 0 to 5 that selectName returns follow this order, and the when branches and mask
     * bits in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "province", "city", "adcode", "longitude", "latitude", "address"
    )

    /**
     * A single String adapter serves all four text fields; the name argument only labels the
     * lookup for Moshi's diagnostics.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "province")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(java.lang.Double.TYPE,
        emptySet(), "longitude")
    /**
     * Holds the reflective constructor, found on the first read that lacks a field; racing threads
     * just repeat the same lookup.
     */
    @Volatile
    private var constructorRef:
            @JvmSuppressWildcards Constructor<AppGpsLocation>? = null

    /**
     * A capacity of 36 fits "GeneratedJsonAdapter(AppGpsLocation)" exactly (21 + 14 + 1
     * characters).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AppGpsLocation").append(')')
    }

    /**
     * A key present with a null value throws through Util.unexpectedNull, while an absent key
     * keeps the class default.
     */
    override fun fromJson(reader: JsonReader): AppGpsLocation {
        var province: String? = null
        var city: String? = null
        var adcode: String? = null
        // Starting at 0.0 rather than null keeps the later !! from failing; when a coordinate is
        // absent, its mask bit makes the constructor use the default instead.
        var longitude: Double? = 0.0
        var latitude: Double? = 0.0
        var address: String? = null
        // Each bit cleared marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra JSON fields are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    province = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("province", "province", reader)
                    // Clears bit 0; the later branches clear bits 1 to 5 in the same index order.
                    mask0 = mask0 and (1u.inv()).toInt()
                }
                1 -> {
                    city = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("city", "city", reader)
                    mask0 = mask0 and (2u.inv()).toInt()
                }
                2 -> {
                    adcode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adcode", "adcode", reader)
                    mask0 = mask0 and (4u.inv()).toInt()
                }
                3 -> {
                    longitude = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("longitude", "longitude",
                            reader)
                    mask0 = mask0 and (8u.inv()).toInt()
                }
                4 -> {
                    latitude = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("latitude", "latitude",
                            reader)
                    mask0 = mask0 and (0x10u.inv()).toInt()
                }
                5 -> {
                    address = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("address", "address",
                            reader)
                    mask0 = mask0 and (0x20u.inv()).toInt()
                }
            }
        }
        reader.endObject()
        // -1 with its low six bits cleared is -64, so every field appeared, the casts hold and the
        // primary constructor is called directly.
        if (mask0 == -64) {
            return AppGpsLocation(
                province = province as String,
                city = city as String,
                adcode = adcode as String,
                longitude = longitude!!,
                latitude = latitude!!,
                address = address as String
            )
        } else {
            // Example: only province and city present gives mask -4, and bits 2 to 5 stay set, so
            // defaults replace the values passed for adcode, coordinates and address.
            val localConstructorRef = constructorRef
            val constructor: Constructor<AppGpsLocation> = localConstructorRef ?: run {
                // Matches Kotlin's synthetic default-argument constructor: the six properties, an
                // Int mask and a DefaultConstructorMarker.
                val _constructorRef : Constructor<AppGpsLocation> = AppGpsLocation::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java, String::class.java, java.lang.Double.TYPE,
                    java.lang.Double.TYPE,
                    String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = _constructorRef
                _constructorRef
            }
            // The final null fills the marker parameter.
            return constructor.newInstance(
                province, city, adcode, longitude, latitude, address,
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AppGpsLocation?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Defaults are written too, so the output always holds all six keys in this order.
        writer.beginObject()
        writer.name("province")
        stringAdapter.toJson(writer, value.province)
        writer.name("city")
        stringAdapter.toJson(writer, value.city)
        writer.name("adcode")
        stringAdapter.toJson(writer, value.adcode)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.endObject()
    }
}
