package com.syvovo.and.rcm.robot.manager.ui

import com.telvono.and.baselib.extensions.toJson
import com.telvono.and.datamodel.AppointmentTimeInnerData
import com.telvono.and.datamodel.request.AppointmentTaskRequestParam
import com.telvono.and.datamodel.request.PointAngleRequestParam
import com.telvono.and.datamodel.request.RequestAppointmentDateParamsData

/**
 * Builds one appointment request from the activity's fields and passes it to
 * viewModel.addAppointmentTask. dataList must not be empty, because subList(0, size - 1) throws on an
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
        val dateString = if (activity.repeatMode == 0)
            it.date
        else ""
        val timeString = activity.formatStartTime(it)
        datelist.add(RequestAppointmentDateParamsData(dateString, timeString))
    }

    // repeatCount must parse as an Int, or toInt() throws NumberFormatException. A null start
    // point throws at the !! below.
    val appointmentTaskRequestParam = AppointmentTaskRequestParam(
        rid = activity.robotId,
        name = name,
        mapName = activity.mapName,
        taskName = activity.taskName,
        taskType = activity.taskType,
        repeatCount = repeatCount.toInt(),
        isSwitch = 1,
        sceneType = 0,
        execMode = activity.repeatMode,
        startPoint = activity.startPoint!!.let {
            // The start location and the date list both go out as JSON strings from toJson.
            PointAngleRequestParam(
                x = it.gridX,
                y = it.gridY,
                angle = it.angle
            )
        }.toJson(),
        periodDate = datelist.toJson(),
        modeFlag = activity.getModeFlag()
    )

    // Uses this receiver's viewModel, while every other value is read from the activity parameter.
    viewModel.addAppointmentTask(
        appointmentTaskRequestParam
    )
}
