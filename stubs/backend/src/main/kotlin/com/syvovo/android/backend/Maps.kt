// Stand-in for the app's cloud server, for runs and tests: robot maps (an occupancy grid the server
// draws as PNG and serves itself), function/start points, tasks and their paths, map upload,
// backup and shift (migration to another robot).
package com.syvovo.android.backend

import java.awt.BasicStroke
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/** A point in grid (pixel) coordinates, y up; angle in radians. */
data class Pt(val x: Float, val y: Float, val angle: Float = 0f) {
    internal fun json() = mapOf("x" to x, "y" to y, "angle" to angle)
}

class FunctionPoint(val name: String, val type: Int, val x: Float, val y: Float, val angle: Float = 0f) {
    internal fun json() = mapOf("angle" to angle, "pointName" to name, "type" to type, "gridX" to x, "gridY" to y)
}

/** A task on a map: 301 partition = polygon, 401/402 edge = line segments, 5xx = combined, others = route. */
class TaskDef(
    val name: String,
    val type: Int,
    val points: List<Pt> = emptyList(),
    val lines: List<List<Pt>> = emptyList(),
    val children: List<TaskDef> = emptyList(),
    val direction: Float = 0f,
) {
    internal fun detail(mapName: String): Map<String, Any?> = mapOf(
        "mapName" to mapName, "taskName" to name, "taskType" to type, "leftBlowType" to 0, "rightBlowType" to 0,
        "referLineSourceName" to "", "executeCount" to 1, "direction" to direction, "directionPoint" to null,
        "pointList" to points.takeIf { it.isNotEmpty() }?.map { it.json() },
        "lineList" to lines.takeIf { it.isNotEmpty() }?.map { l -> mapOf("radio" to 0f, "radius" to 0f, "pointList" to l.map { it.json() }) },
        "taskList" to children.takeIf { it.isNotEmpty() }?.map { it.detail(mapName) },
    )

    /** The way the robot drives: lanes across a partition, the segments of an edge, the route itself. */
    internal fun path(): List<Pt> = when {
        type in 501..599 -> children.flatMap { it.path() }
        type == 301 && points.isNotEmpty() -> {
            val x0 = points.minOf { it.x }; val x1 = points.maxOf { it.x }
            val y0 = points.minOf { it.y }; val y1 = points.maxOf { it.y }
            generateSequence(y0) { it + 12 }.takeWhile { it <= y1 }.toList()
                .flatMapIndexed { i, y -> if (i % 2 == 0) listOf(Pt(x0, y), Pt(x1, y)) else listOf(Pt(x1, y), Pt(x0, y)) }
        }
        lines.isNotEmpty() -> lines.flatten()
        else -> points
    }

    /** Area in m²: the partition's bounding box, or the path length times a 0.6 m brush. */
    internal fun area(resolution: Float): Double = when {
        type in 501..599 -> children.sumOf { it.area(resolution) }
        type == 301 && points.isNotEmpty() ->
            (points.maxOf { it.x } - points.minOf { it.x }) * (points.maxOf { it.y } - points.minOf { it.y }) * resolution * resolution.toDouble()
        else -> length(path()) * resolution * 0.6
    }
}

internal fun length(path: List<Pt>) = path.zipWithNext { a, b -> hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble()) }.sum()

/** Cuts a path into about n poses heading along it; every corner of the path stays a pose. */
internal fun resample(path: List<Pt>, n: Int): List<Pt> {
    if (path.size < 2) return path
    val step = length(path) / n
    return path.zipWithNext { a, b ->
        val parts = maxOf(1, Math.ceil(hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble()) / step).toInt())
        val heading = atan2(b.y - a.y, b.x - a.x)
        (0 until parts).map { i -> Pt(a.x + (b.x - a.x) * i / parts, a.y + (b.y - a.y) * i / parts, heading) }
    }.flatten() + path.last().copy(angle = atan2(path.last().y - path[path.size - 2].y, path.last().x - path[path.size - 2].x))
}

private val mapIds = AtomicInteger()

/** A map: cells 0 free, 1 wall, 2 unknown, row 0 at the bottom (y up). */
class RobotMap(
    var name: String,
    val width: Int,
    val height: Int,
    val resolution: Float,
    val originX: Float,
    val originY: Float,
    val cells: ByteArray,
    val points: MutableList<FunctionPoint>,
    val tasks: MutableList<TaskDef>,
    var time: Long = System.currentTimeMillis(),
) {
    /** Serves the image as files/map/<id>.png. */
    val id: Int = mapIds.incrementAndGet()
    val png: ByteArray get() = encode(image())
    /** The robot's pose on the charging dock (function point type 2). */
    val dock: Pt get() = points.first { it.type == 2 }.let { Pt(it.x, it.y, it.angle) }

    fun copy() = RobotMap(name, width, height, resolution, originX, originY, cells.copyOf(),
        points.toMutableList(), tasks.toMutableList(), time)

    fun wall(x: Int, y: Int) = x !in 0 until width || y !in 0 until height || cells[y * width + x] != 0.toByte()

    internal fun info() = mapOf("gridHeight" to height, "gridWidth" to width, "resolution" to resolution,
        "originY" to originY, "originX" to originX)

    internal fun url(server: BackendServer) = "${server.url}files/map/$id.png"

    internal fun signature(): String = MessageDigest.getInstance("MD5").digest(png).joinToString("") { "%02x".format(it) }

    /** Laser hits every 5° from a pose, up to 8 m. */
    internal fun laser(pose: Pt): List<Pt> = (0 until 72).mapNotNull { i ->
        val a = pose.angle + Math.toRadians(i * 5.0)
        (1..(8 / resolution).toInt()).firstNotNullOfOrNull { r ->
            val x = pose.x + r * cos(a); val y = pose.y + r * sin(a)
            if (wall(x.toInt(), y.toInt())) Pt(x.toFloat(), y.toFloat()) else null
        }
    }

    internal fun image(): BufferedImage = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
        for (y in 0 until height) for (x in 0 until width) {
            val v = when (cells[y * width + x].toInt()) { 0 -> 254; 1 -> 0; else -> 205 }
            setRGB(x, height - 1 - y, (v shl 16) or (v shl 8) or v)
        }
    }

    /** The map with a driven track on it (cleaning-record image). */
    internal fun trackImage(track: List<Pt>): ByteArray = encode(image().apply {
        createGraphics().run {
            color = Color(30, 120, 255); stroke = BasicStroke(2f)
            track.zipWithNext { a, b -> drawLine(a.x.toInt(), height - 1 - a.y.toInt(), b.x.toInt(), height - 1 - b.y.toInt()) }
            dispose()
        }
    })

    private fun encode(img: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}

/** Builds a two-room map (the layout varies with the seed) with its points and tasks. */
fun generateMap(name: String, seed: Int): RobotMap {
    val w = 240; val h = 180
    val cells = ByteArray(w * h) { 2 }
    fun fill(x0: Int, y0: Int, x1: Int, y1: Int, v: Int) { for (y in y0..y1) for (x in x0..x1) cells[y * w + x] = v.toByte() }
    val split = 100 + Math.floorMod(seed, 40)
    fill(8, 8, w - 9, h - 9, 1)
    fill(10, 10, w - 11, h - 11, 0)
    fill(split - 1, 10, split, h - 11, 1)
    fill(split - 1, h / 2 - 10, split, h / 2 + 10, 0)
    val px = split + 30 + Math.floorMod(seed * 7, 30); val py = 40 + Math.floorMod(seed * 13, 40)
    fill(px, py, px + 9, py + 9, 1)
    val qx = split + 25 + Math.floorMod(seed * 11, 30); val qy = 110 + Math.floorMod(seed * 5, 20)
    fill(qx, qy, qx + 9, qy + 9, 1)
    val f = { x: Int, y: Int -> Pt(x.toFloat(), y.toFloat()) }
    val zone = TaskDef("Zone A", 301, listOf(f(16, 16), f(split - 7, 16), f(split - 7, h - 17), f(16, h - 17)))
    val corners = listOf(f(split + 7, 16), f(w - 17, 16), f(w - 17, h - 17), f(split + 7, h - 17))
    val edge = TaskDef("Edge Right", 401, lines = corners.indices.map { listOf(corners[it], corners[(it + 1) % 4]) })
    val route = TaskDef("Route 1", 101, listOf(f(20, 20), f(30, h / 2), f(split + 15, h / 2), f(split + 15, h - 25), f(w - 25, h - 25), f(w - 25, 25)))
    val combined = TaskDef("Combined", 501, children = listOf(zone, route))
    val points = mutableListOf(
        FunctionPoint("Charger", 2, 20f, 20f, 1.57f),
        FunctionPoint("Start A", 3, 30f, h / 2f),
        FunctionPoint("Start B", 3, split + 20f, h / 2f),
        FunctionPoint("Door", 1, split.toFloat(), h / 2f),
        FunctionPoint("Parking", 4, w - 30f, 25f, 3.14f),
    )
    return RobotMap(name, w, h, 0.05f, -w * 0.05f / 2, -h * 0.05f / 2, cells, points, mutableListOf(zone, edge, route, combined))
}

internal fun BackendServer.findMap(id: Int): RobotMap? =
    (robots.values.flatMap { it.maps.values } + mapBackups.values.flatten()).firstOrNull { it.id == id }

internal fun BackendServer.mapRoutes() {
    val base = "robot-service/robot/api/remote/robotData"
    fun Call.map(r: Robot) = r.maps[p("mapName")] ?: throw ApiError(2101, "map ${p("mapName")} not found")

    get("$base/listMap/{rid}") {
        robot().maps.values.map {
            mapOf("mapName" to it.name, "mapUrl" to it.url(this@mapRoutes), "fileTime" to formatTime(it.time), "mapInfo" to it.info())
        }
    }

    get("$base/getMapDetail") {
        val r = robot(); val m = map(r)
        mapOf("rid" to r.rid, "name" to m.name, "url" to m.url(this@mapRoutes), "mapInfo" to m.info(),
            "mapSignature" to m.signature(), "time" to formatTime(m.time))
    }

    get("$base/getPointList") {
        val r = robot(); val m = map(r); val type = p("type")
        mapOf("mapName" to m.name, "rid" to r.rid,
            "pointList" to m.points.filter { type == "" || type == "0" || it.type.toString() == type }.map { it.json() })
    }

    get("$base/listTask") { map(robot()).tasks.map { mapOf("taskName" to it.name, "taskType" to it.type) } }

    get("$base/getTaskDetail") {
        val m = map(robot())
        (m.tasks.firstOrNull { it.name == p("taskName") && it.type == int("taskType") }
            ?: throw ApiError(2102, "task ${p("taskName")} not found")).detail(m.name)
    }

    // The robot sends its latest map up: the current map gets a new file time.
    get("robot-service/api/remote/task/uploadData/{rid}") {
        onlineRobot().currentMap.time = System.currentTimeMillis()
        true
    }

    post("robot-service/api/remote/task/mapBackup") {
        val source = robot(json.get("sourceRid").asString)
        val names = json.getAsJsonArray("mapNameList").map { it.asString }
        val missing = names.filter { it !in source.maps }
        if (missing.isNotEmpty()) throw ApiError(2101, "map ${missing.joinToString()} not found")
        mapBackups[source.rid] = names.map { source.maps.getValue(it).copy() }
        true
    }

    post("robot-service/api/remote/task/mapShift") {
        val source = robot(json.get("sourceRid").asString)
        val target = onlineRobot(json.get("targetRid")?.takeIf { !it.isJsonNull }?.asString ?: "")
        if (target.rid == source.rid) throw ApiError(2103, "source and target are the same robot")
        val names = json.getAsJsonArray("mapNameList").map { it.asString }
        val copies = mapBackups[source.rid]?.filter { it.name in names }?.takeIf { it.size == names.size }
            ?: names.map { (source.maps[it] ?: throw ApiError(2101, "map $it not found")).copy() }
        copies.forEach { target.maps[it.name] = it.copy().apply { time = System.currentTimeMillis() } }
        true
    }

    get("files/map/{file}", auth = false) {
        findMap(p("file").removeSuffix(".png").toIntOrNull() ?: 0)?.let { bytes(it.png, "image/png").setHeadersDelay(mapImageDelayMs, TimeUnit.MILLISECONDS) }
            ?: envelope(404, "no such map image", null).setResponseCode(404)
    }
}
