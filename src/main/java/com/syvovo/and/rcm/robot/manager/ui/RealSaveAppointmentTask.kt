package com.syvovo.and.rcm.robot.manager.ui

import com.telvono.and.baselib.extensions.toJson2
import com.telvono.and.datamodel.AppointmentTimeInnerData
import com.telvono.and.datamodel.request.AppointmentTaskRequestParam
import com.telvono.and.datamodel.request.PointAngleRequestParam
import com.telvono.and.datamodel.request.RequestAppointmentDateParamsData

/**
 * Builds one appointment request from the activity's fields and passes it to
 * viewModel.saveAppointment. dataList must not be empty, because subList(0, size - 1) throws on an
 * empty list. With three entries, only the first two are sent.
 */
fun RobotAddAppointmentActivity.realSaveAppointmentTask(
    dataList: List<AppointmentTimeInnerData>,
    activity: RobotAddAppointmentActivity,
    name: String,
    repeatCount: String
) {
    // The last entry of the list is not submitted
    val realDataList = dataList.subList(0, dataList.size - 1)

    val datelist = ArrayList<RequestAppointmentDateParamsData>()
    realDataList.forEach {
        // Repeat mode 0 sends each entry's date. Any other mode sends an empty date string with
        // the time.
        val dateString = if (activity.getRepeatMode() == 0)
            it.date
        else ""
        val timeString = activity.formatStartTimeValue(it)
        datelist.add(RequestAppointmentDateParamsData(dateString, timeString))
    }

    // repeatCount must parse as an Int, or toInt() throws NumberFormatException. A null start
    // point throws at the !! below.
    val appointmentTaskRequestParam = AppointmentTaskRequestParam(
        robotId = activity.getRobotId(),
        taskName = name,
        mapName = activity.getMapNameValue(),
        pathName = activity.getTaskNameValue(),
        actionCode = activity.getTaskTypeValue(),
        totalTime = repeatCount.toInt(),
        totalTimePolicy = 1,
        intervalTime = 0,
        appointmentTimePolicy = activity.getRepeatMode(),
        startLocation = activity.getStartPointValue()!!.let {
            // The start location and the date list both go out as JSON strings from toJson2.
            PointAngleRequestParam(
                pointX = it.gridX,
                pointY = it.gridY,
                angle = it.angle
            )
        }.toJson2(),
        dateList = datelist.toJson2(),
        createTaskSource = activity.getModeFlag()
    )

    // Uses this receiver's viewModel, while every other value is read from the activity parameter.
    viewModel.saveAppointment(
        appointmentTaskRequestParam
    )
}
