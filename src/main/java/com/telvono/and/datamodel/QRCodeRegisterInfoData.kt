/*
 * Holds a robot's names, type, registration time and register type, all defaulting to empty or
 * zero, parcelable and Moshi-serialized.
 */
package com.telvono.and.datamodel

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class QRCodeRegisterInfoData(
    val robotName: String = "",
    val robotAlias: String = "",
    val type: String = "",
    val registerTime: Long = 0L,
    val registerType: Int = 0
) : Parcelable
