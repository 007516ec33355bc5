// Stand-in for the app's cloud server, for runs and tests: scheduled cleaning (appointments). When a
// scheduled time passes, the robot starts the task if it can (else the run is recorded as expired).
package com.syvovo.android.backend

import com.google.gson.JsonParser
import java.text.SimpleDateFormat

/** One scheduled run. taskState 0 waiting/executing, 1 completed, 2 expired; resultCode 0 = success. */
class Execution(val time: Long, var taskState: Int, var resultCode: Int, val executeCount: Int) {
    val createTime = System.currentTimeMillis()
    var totalTime = 0f
}

/** Fields as the app's AppointmentTaskRequestParam sends them (periodDate and startPoint are JSON strings). */
class Appointment(
    val id: String, val rid: String, val creator: String, val name: String, val mapName: String,
    val taskName: String, val taskType: Int, val repeatCount: Int, val isSwitch: Int, val sceneType: Int,
    val execMode: Int, val startPoint: String, val periodDate: String, val modeFlag: Int,
) {
    val createTime = System.currentTimeMillis()
    var deleted = false
    internal var checkedUntil = createTime
    val executions = ArrayList<Execution>()

    /** (date, time) pairs; date "" for every-day mode. */
    val periods: List<Pair<String, String>> = JsonParser.parseString(periodDate.ifEmpty { "[]" }).asJsonArray
        .map { it.asJsonObject.let { o -> (o.get("date")?.asString ?: "") to (o.get("time")?.asString ?: "") } }

    /** Scheduled times in (from, to]: the listed dates once (execMode 0), else the times on every day. */
    fun runTimes(from: Long, to: Long): List<Long> {
        val times = if (execMode == 0) periods.mapNotNull { (d, t) -> parse(d, t) }
        else (from / DAY - 1..to / DAY + 1).flatMap { day -> periods.mapNotNull { (_, t) -> parse(formatDay(day * DAY), t) } }
        return times.filter { it in (from + 1)..to }.distinct().sorted()
    }

    /** 0 waiting or running, 1 completed, 2 expired (every run past and none succeeded). */
    val taskStatus: Int
        get() = when {
            execMode != 0 || executions.any { it.taskState == 0 } || runTimes(checkedUntil, Long.MAX_VALUE / 2).isNotEmpty() -> 0
            executions.any { it.resultCode == 0 } -> 1
            else -> 2
        }

    private fun parse(date: String, time: String): Long? = runCatching {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$date ${if (time.count { it == ':' } == 1) "$time:00" else time}").time
    }.getOrNull()
}

private var appointmentIds = 0

/** Runs what is due: the robot starts the task when online, available and idle; otherwise the run expires. */
internal fun BackendServer.processAppointments() {
    val now = System.currentTimeMillis()
    appointments.filter { !it.deleted }.forEach { a ->
        a.runTimes(a.checkedUntil, now).forEach { t ->
            val r = robots[a.rid]
            val ready = r != null && r.online && r.available && r.errorCode == 0 && r.run == null && r.control == null &&
                r.maps[a.mapName]?.tasks?.any { it.name == a.taskName } == true
            val exec = Execution(t, if (ready) 0 else 2, if (ready) -1 else 1, a.repeatCount)
            a.executions += exec
            if (ready) startTask(a.rid, a.mapName, a.taskName, exec)
        }
        a.checkedUntil = now
    }
}

internal fun BackendServer.appointmentRoutes() {
    val base = "robot-service/api/remote/appointment"

    fun Appointment.json(): Map<String, Any?> {
        val map = robots[rid]?.maps?.get(mapName)
        return mapOf(
            "id" to id, "rid" to rid, "creator" to creator, "sceneType" to sceneType, "createTime" to formatTime(createTime),
            "isSwitch" to isSwitch, "execMode" to execMode, "name" to name, "taskName" to taskName, "taskType" to taskType,
            "mapName" to mapName, "repeatCount" to repeatCount, "details" to "$mapName / $taskName",
            "periodDate" to periodDate, "realPeriodDate" to periods.map { mapOf("date" to it.first, "time" to it.second) },
            "mapDetail" to map?.let {
                mapOf("rid" to rid, "name" to it.name, "url" to it.url(this@appointmentRoutes), "mapInfo" to it.info(),
                    "mapSignature" to it.signature(), "time" to formatTime(it.time))
            },
            "startPoint" to startPoint,
            "realStartPoint" to (runCatching { JsonParser.parseString(startPoint).asJsonObject }.getOrNull() ?: Pt(0f, 0f).json()),
            "taskStatus" to taskStatus,
        )
    }

    post("$base/add") {
        val j = json
        fun s(k: String) = j.get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
        fun i(k: String) = j.get(k)?.takeIf { !it.isJsonNull }?.asInt ?: 0
        val r = onlineRobot(s("rid"))
        val map = r.maps[s("mapName")] ?: throw ApiError(2101, "map ${s("mapName")} not found")
        if (map.tasks.none { it.name == s("taskName") }) throw ApiError(2102, "task ${s("taskName")} not found")
        val a = try {
            Appointment("A${++appointmentIds}", r.rid, user.userName, s("name"), s("mapName"), s("taskName"), i("taskType"),
                i("repeatCount"), i("isSwitch"), i("sceneType"), i("execMode"), s("startPoint"), s("periodDate"), i("modeFlag"))
        } catch (e: RuntimeException) {
            throw ApiError(2601, "periodDate must be a JSON array of {date, time}")
        }
        if (a.periods.isEmpty()) throw ApiError(2602, "no start time given")
        appointments += a
        true
    }

    // The app's tabs: 0 all, 1 still to run (waiting or running), 2 run (completed or expired).
    get("$base/pageTask") {
        val r = robot()
        val tab = int("taskStatus")
        appointments.filter { it.rid == r.rid && !it.deleted && (tab == 0 || (it.taskStatus == 0) == (tab == 1)) }
            .sortedByDescending { it.createTime }.page(int("page"), int("pageSize")).map { it.json() }
    }

    // History: appointments that have ended or were deleted.
    get("$base/pageRecordTask") {
        val r = robot()
        appointments.filter { it.rid == r.rid && (it.deleted || it.taskStatus != 0) }
            .sortedByDescending { it.createTime }.page(int("page"), int("pageSize")).map { it.json() }
    }

    get("$base/pageExecuteTask") {
        val r = robot()
        val a = appointments.firstOrNull { it.id == p("appointId") && it.rid == r.rid } ?: throw ApiError(2603, "appointment ${p("appointId")} not found")
        a.executions.sortedByDescending { it.time }.page(int("page"), int("pageSize")).map {
            mapOf("taskState" to it.taskState, "executedTime" to formatTime(it.time), "createTime" to formatTime(it.createTime),
                "resultCode" to it.resultCode, "executeTotalTime" to it.totalTime, "executeCount" to it.executeCount)
        }
    }

    delete("$base/delete") {
        val r = robot()
        val a = appointments.firstOrNull { it.id == p("appointId") && it.rid == r.rid && !it.deleted }
            ?: throw ApiError(2603, "appointment ${p("appointId")} not found")
        a.deleted = true
        true
    }
}
