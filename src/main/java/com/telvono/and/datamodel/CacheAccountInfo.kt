/*
 * Parcelable, JSON-mapped pair of an account name and a password.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CacheAccountInfo(
    val account: String,
    val password: String,
): Parcelable
