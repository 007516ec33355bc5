package com.telvono.and.datamodel

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 故障列表响应体中单条数据实体
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class FaultInfoListData(
            val id: Int = 0,
            val rid: String = "",
            val robotCode: String = "",
            val robotName: String = "",
            val triggerTime: String? = "",
            val errorTime: String? = "",
            val errorCode: String? = "",
            val errorDes: String? = "",
            val geoLong: String? = "",
            val geoLat: String? = "",
            val addr: String? = ""
) : Parcelable
