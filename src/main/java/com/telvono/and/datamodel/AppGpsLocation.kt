/*
 * A location record of province, city, adcode, coordinates and address, defaulting to empty text
 * or zero, which Moshi serializes and Android can parcel.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class AppGpsLocation(
    var province: String = "",
    var city: String = "",
    var adcode: String = "",
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var address: String = ""
) :
    Parcelable
