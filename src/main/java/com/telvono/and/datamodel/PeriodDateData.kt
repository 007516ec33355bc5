/*
 * Holds a date string and a time string, both empty by default, parcelable and Moshi-serialized.
 */
package com.telvono.and.datamodel

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class PeriodDateData(
    val date: String = "",
    val time: String = "",
) : Parcelable
