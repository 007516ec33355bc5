package com.telvono.and.datamodel.socket

import com.squareup.moshi.JsonClass

/**
 * 描述: 系统状态信息
 */
@JsonClass(generateAdapter = true)//使用codegen生成adapter
data class SystemRobotSocketData(
    val battery: Int = 0,//不能为null,否则使用codegen的要报错的
    val charging: Int = 0,
    val locationStatus: Int = 0,
    val latitude: Float,
    val longitude: Float,
    val linearSpeed: Float,
    val angleSpeed: Float,
    val status: Int = -1,
    val statusDesc: String = "",
    val robotError: Boolean = false,
    val robotErrorDesc: String = "",
    val mapName: String = "",
    val emergencyType: Int = 0
)
