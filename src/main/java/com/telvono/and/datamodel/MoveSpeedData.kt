package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

// 机器人移动速度数据类
@JsonClass(generateAdapter = true)
data class MoveSpeedData(
    val linearSpeed: Double, // 线速度
    val angularSpeed: Double // 角速度
)
