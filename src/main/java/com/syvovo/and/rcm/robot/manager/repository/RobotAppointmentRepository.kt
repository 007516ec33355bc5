/*
 * Fetches, adds and deletes a robot's appointment tasks through robotMainApi, with each call
 * wrapped in the inherited request helper. The two list methods also post-process each returned
 * item: a Gson instance decodes the JSON strings periodDate and startPoint into the typed fields
 * realPeriodDate and realStartPoint. The other methods return the request result unchanged. The
 * methods share no state, so calls can come in any order.
 */
package com.syvovo.and.rcm.robot.manager.repository

import com.google.gson.Gson
import com.telvono.and.datamodel.AppointmentExecutedRecordData
import com.telvono.and.datamodel.PeriodDateData
import com.telvono.and.datamodel.RobotAppointmentData
import com.telvono.and.datamodel.YJPoint
import com.telvono.and.datamodel.request.AppointmentTaskRequestParam
import com.google.gson.reflect.TypeToken

/**
 *
 * @desc: 预约管理类
 */
class RobotAppointmentRepository : RobotRepository() {

    /**
     * 获取预约列表
     */
    suspend fun getAppointmentList(
        rid: String,
        page: Int,
        pageSize: Int,
        taskStatus: Int
    ): List<RobotAppointmentData>? {
        val result = request { robotMainApi.pageTask(rid, page, pageSize, taskStatus) }
        return result.parse {
            val gson = Gson()
            forEach { data ->

                data.realPeriodDate = gson.fromJson<List<PeriodDateData>>(
                    data.periodDate,
                    object : TypeToken<List<PeriodDateData>>() {}.type
                )
                // startPoint is parsed only when it is non-null and non-empty; otherwise
                // realStartPoint keeps its current value.
                if (!data.startPoint.isNullOrEmpty()) {
                    data.realStartPoint = gson.fromJson(data.startPoint, object : TypeToken<YJPoint>() {}.type)
                }

            }
            this
        }
    }

    /**
     * 获取预约历史列表
     */
    suspend fun getAppointmentHistoryList(
        rid: String,
        page: Int,
        pageSize: Int
    ): List<RobotAppointmentData>? {
        // This uses the same decoding as getAppointmentList, but the record endpoint takes no
        // taskStatus filter.
        val result = request { robotMainApi.pageRecordTask(rid, page, pageSize) }
        return result.parse {
            val gson = Gson()
            forEach { data ->
                data.realPeriodDate = gson.fromJson<List<PeriodDateData>>(
                    data.periodDate,
                    object : TypeToken<List<PeriodDateData>>() {}.type
                )
                if (!data.startPoint.isNullOrEmpty()) {
                    data.realStartPoint = gson.fromJson(data.startPoint, object : TypeToken<YJPoint>() {}.type)
                }
            }
            this
        }
    }


    suspend fun getAppointmentExecutedRecord(
        rid: String,
        appointmentID: String,
        page: Int,
        pageSize: Int
    ): List<AppointmentExecutedRecordData>? {
        // Executed records are returned without any JSON post-processing.
        return request { robotMainApi.pageExecuteTask(rid, appointmentID, page, pageSize) }
    }

    /**
     * 添加预约任务
     */
    suspend fun addAppointmentTask(params: AppointmentTaskRequestParam): Boolean? {
        return request { robotMainApi.addAppointment(params) }
    }

    /**
     * 删除预约任务
     */
    suspend fun deleteAppointment(rid: String, appointmentID: String): Boolean? {
        return request { robotMainApi.deleteAppointment(rid, appointmentID) }
    }
}
