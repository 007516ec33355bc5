// Stand-in for the app's cloud server, for runs and tests: the task a robot is running (its pose,
// track and laser move one step on at every live poll), pause/resume/cancel, remote execute's task
// start and return to charge, and cleaning records.
package com.syvovo.android.backend

class TaskRun(val map: RobotMap, val task: TaskDef, val path: List<Pt>, val startTime: Long, val execution: Execution?) {
    var step = 0
    var paused = false
    private var pausedAt = 0L
    private var pausedMs = 0L

    val totalArea: Double get() = task.area(map.resolution)
    val completionRate: Int get() = if (path.size < 2) 100 else step * 100 / (path.size - 1)
    val track: List<Pt> get() = path.take(step + 1)

    /** Seconds worked, pauses left out. */
    fun cleanSeconds(now: Long = System.currentTimeMillis()) =
        (now - startTime - pausedMs - (if (paused) now - pausedAt else 0)) / 1000f

    fun pause(on: Boolean) {
        if (on == paused) return
        val now = System.currentTimeMillis()
        if (on) pausedAt = now else pausedMs += now - pausedAt
        paused = on
    }
}

class CleanRecord(
    val id: String, val map: RobotMap, val task: TaskDef, val beginTime: Long, val endTime: Long,
    val cleanMinutes: Float, val totalArea: Float, val cleanArea: Float, val completionRate: Int, val track: List<Pt>,
)

private var recordIds = 0

/** Starts a task of a map on a robot (the robot takes that map as current). */
fun BackendServer.startTask(rid: String, mapName: String, taskName: String, execution: Execution? = null): TaskRun = edit {
    val r = robots.getValue(rid)
    val map = r.maps.getValue(mapName)
    val task = map.tasks.first { it.name == taskName }
    r.currentMapName = mapName
    TaskRun(map, task, resample(task.path(), taskSteps), System.currentTimeMillis(), execution).also {
        r.run = it; r.pose = it.path.first(); r.charging = false
    }
}

/** Moves a robot's running task n steps on (what each live poll does). */
fun BackendServer.stepTask(rid: String, n: Int = 1) = edit { repeat(n) { advance(robots.getValue(rid)) } }

internal fun BackendServer.advance(r: Robot) {
    val run = r.run ?: return
    if (run.paused || !r.online || r.emergencyType > 0 || r.errorCode != 0) return
    run.step = (run.step + 1).coerceAtMost(run.path.size - 1)
    r.pose = run.path[run.step]
    if (run.step % 5 == 0) r.battery = (r.battery - 1).coerceAtLeast(5)
    if (run.step == run.path.size - 1) finishTask(r, completed = true)
}

/** Ends the running task: a cleaning record, consumable wear and the appointment run's result. */
internal fun BackendServer.finishTask(r: Robot, completed: Boolean) {
    val run = r.run ?: return
    val now = System.currentTimeMillis()
    val seconds = run.cleanSeconds(now)
    r.records += CleanRecord("R${++recordIds}", run.map, run.task, run.startTime, now, round2(seconds / 60.0),
        round2(run.totalArea), round2(run.totalArea * run.completionRate / 100), run.completionRate, run.track)
    r.consumables.forEach { it.usedHours += seconds / 3600.0 }
    run.execution?.apply { taskState = 1; resultCode = if (completed) 0 else 1; totalTime = seconds }
    r.run = null
}

/** A finished run in the past (seed data), computed like a live one. */
internal fun BackendServer.recordPastRun(r: Robot, map: RobotMap, task: TaskDef, begin: Long, completion: Int) {
    val path = resample(task.path(), taskSteps)
    val minutes = (task.area(map.resolution) / 2.0).toFloat()   // about 2 m² a minute
    val area = task.area(map.resolution)
    r.records += CleanRecord("R${++recordIds}", map, task, begin, begin + (minutes * 60_000).toLong(), round2(minutes.toDouble()),
        round2(area), round2(area * completion / 100), completion, path.take(path.size * completion / 100))
}

internal fun BackendServer.taskRoutes() {
    val base = "robot-service/robot/api/remote/robotData"

    get("$base/getCleanDynamic/{rid}") {
        val r = robot(); advance(r)
        val run = r.run
        val map = run?.map ?: r.currentMap
        mapOf("mapName" to map.name, "mapUrl" to map.url(this@taskRoutes), "taskName" to (run?.task?.name ?: ""),
            "taskType" to (run?.task?.type ?: 0), "startTime" to (run?.startTime ?: 0L),
            "totalArea" to round2(run?.totalArea ?: 0.0), "cleanArea" to round2((run?.totalArea ?: 0.0) * (run?.completionRate ?: 0) / 100),
            "cleanTime" to (run?.cleanSeconds() ?: 0f), "completionRate" to (run?.completionRate ?: 0),
            "linearSpeed" to r.linearSpeed, "angleSpeed" to r.angleSpeed,
            "taskStatus" to when { run == null -> 0; run.paused -> 2; else -> 1 }, "mapInfo" to map.info())
    }

    // gridPhits go out shifted by the map origin: the app takes originX/originY off each point
    // (AppRepository.getLaserPositionChainData, offsetInPlace).
    get("$base/getAppPositionAndLaser/{rid}") {
        val r = robot(); advance(r)
        val map = r.run?.map ?: r.currentMap
        mapOf("gridPhits" to map.laser(r.pose).map { Pt(it.x + map.originX, it.y + map.originY).json() }, "rid" to r.rid,
            "angle" to r.pose.angle, "gridPosition" to r.pose.json(), "mapInfo" to map.info())
    }

    // index is the client's cursor into the track: flag 1 = whole track (new run or index 0), 2 = points after index.
    get("$base/getTaskTrack") {
        val r = robot(); advance(r)
        val run = r.run
        val index = int("index")
        when {
            run == null -> mapOf("index" to index, "flag" to 0, "pointList" to emptyList<Any>())
            index == 0 || index > run.track.size || p("startTime").toLongOrNull() != run.startTime ->
                mapOf("index" to run.track.size, "flag" to 1, "pointList" to run.track.map { it.json() })
            else -> mapOf("index" to run.track.size, "flag" to 2, "pointList" to run.track.drop(index).map { it.json() })
        }
    }

    // type 2 pauses, 3 resumes (as the live-video screens send them), 1 cancels the running task.
    get("robot-service/api/remote/task/cleanControl") {
        val r = onlineRobot()
        val run = r.run ?: throw ApiError(2501, "no task is running")
        when (int("type")) {
            1 -> finishTask(r, completed = false)
            2 -> run.pause(true)
            3 -> run.pause(false)
            else -> throw ApiError(2502, "unknown control type ${p("type")}")
        }
        true
    }

    // Remote execute: a task of one of the robot's maps starts as startTask starts it.
    get("robot-service/api/remote/task/submitTask") {
        val r = onlineRobot()
        if (r.run != null) throw ApiError(2504, "robot ${r.name} is already running a task")
        val map = r.maps[p("mapName")] ?: throw ApiError(2505, "robot ${r.name} has no map ${p("mapName")}")
        if (map.tasks.none { it.name == p("taskName") }) throw ApiError(2506, "map ${map.name} has no task ${p("taskName")}")
        startTask(r.rid, map.name, p("taskName"))
        true
    }

    // Back to the dock of its current map, where the robot charges.
    get("robot-service/api/remote/task/autoCharge") {
        val r = onlineRobot()
        if (r.run != null) throw ApiError(2504, "robot ${r.name} is already running a task")
        r.pose = r.currentMap.dock
        r.charging = true
        true
    }

    get("$base/listCleanRecord") {
        val records = robot().records.sortedByDescending { it.beginTime }
        mapOf("totalTime" to round2(records.sumOf { it.cleanMinutes.toDouble() }),
            "totalArea" to "%.2f".format(records.sumOf { it.cleanArea.toDouble() }), "cleanCount" to records.size,
            "recordList" to records.page(int("page"), int("pageSize")).map {
                mapOf("id" to it.id, "beginTime" to it.beginTime, "cleanArea" to "${it.cleanArea}", "cleanTime" to "${it.cleanMinutes}",
                    "completionRate" to it.completionRate, "mapName" to it.map.name, "taskName" to it.task.name, "taskType" to it.task.type)
            })
    }

    get("$base/getCleanDetail/{id}") {
        val rec = robots.values.filter { it.orgId == user.orgId }.flatMap { it.records }.firstOrNull { it.id == p("id") }
            ?: throw ApiError(2503, "record ${p("id")} not found")
        mapOf("cleanTime" to rec.cleanMinutes, "totalArea" to rec.totalArea, "cleanArea" to rec.cleanArea, "repeatCount" to 1,
            "completionRate" to rec.completionRate, "beginTime" to rec.beginTime, "mapName" to rec.map.name,
            "taskName" to rec.task.name, "taskType" to rec.task.type, "mapUrl" to "${url}files/record/${rec.id}.png", "endTime" to rec.endTime)
    }

    get("files/record/{file}", auth = false) {
        val rec = robots.values.flatMap { it.records }.firstOrNull { it.id == p("file").removeSuffix(".png") }
        rec?.let { bytes(it.map.trackImage(it.track), "image/png") } ?: envelope(404, "no such record image", null).setResponseCode(404)
    }
}
