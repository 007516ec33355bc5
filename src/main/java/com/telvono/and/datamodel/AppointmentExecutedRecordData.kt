package com.telvono.and.datamodel

import com.squareup.moshi.JsonClass

/**
 * 日程列表中已经执行完成的定时任务的执行记录实体类
 */
@JsonClass(generateAdapter = true)
data class AppointmentExecutedRecordData(
    /**
     * 任务执行的最终状态
     */
    val taskState: Int = 0,

    /**
     * 任务最终执行时间
     */
    val executedTime: String = "",

    /**
     * 任务创建时间
     */
    val createTime: String = "",

    /**
     * 任务最终的执行结果码
     */
    val resultCode: Int = -1,

    /**
     * 任务所有执行轮次执行时间之和
     */
    val executeTotalTime: Float = 0f,

    /**
     * 任务执行次数
     */
    val executeCount: Int = 0
)
