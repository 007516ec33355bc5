/*
 * Parcelable, JSON-serializable record of user and organization fields; every property has a
 * default (empty string or zero), so it can be constructed from any subset of arguments.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class UserInfoData(
    val businessCode: String = "",
    val phone: String = "",
    val level: Int = 0,
    val orgCode: String = "",
    val id: String = "",
    val roleLevel: Int = 0,
    val userName: String = "",
    val companyName: String = "",
    val orgName: String = "",
    val orgId: String = "",
    val createTime: Long = 0,
    val email: String = ""
) : Parcelable
