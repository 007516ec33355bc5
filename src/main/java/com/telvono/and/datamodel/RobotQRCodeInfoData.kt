/*
 * Holds a robot's QR-code record, parcelable between Android components and read from JSON by its
 * Moshi adapter; every constructor value has a default.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class RobotQRCodeInfoData(
    val id: String = "",
    val rid: String = "",
    val register: Boolean = false,
    val robotName: String = "",
    val registerInfo: QRCodeRegisterInfoData = QRCodeRegisterInfoData()
) : Parcelable {
    /**
     * Set only after construction; left out of the parcel and of JSON, so it is null after either
     * round trip.
     */
    @IgnoredOnParcel
    @Transient
    var productTypeList: List<RobotTypeData>? = null
}
