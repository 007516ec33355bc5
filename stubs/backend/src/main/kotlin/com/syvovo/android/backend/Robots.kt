// Stand-in for the app's cloud server, for runs and tests: robots (state, lock, lease, location,
// versions and OTA, consumables, faults, SIM, camera), robot types, manual registration and the
// QR look-up, and the seed data (user admin / Admin123 and three robots).
package com.syvovo.android.backend

import java.text.SimpleDateFormat
import kotlin.random.Random

/** A product type with the latest module versions the cloud offers for it. */
class RobotType(
    val code: String, val typeName: String, val value: String, val productType: Int,
    var ncuVersion: String, var ncuCode: Int, var ncuContent: String,
    var mcuVersion: String, var mcuCode: Int, var mcuContent: String,
)

class Fault(val id: Int, val time: Long, val code: Int, val desc: String)
class Consumable(val code: Int, val desc: String, val lifeSpan: Int, var usedHours: Double, var updateTime: Long, var count: Int = 1)
/** cardStatus as the app reads it: 9 normal, 4 suspended, 0 not opened. */
class Sim(val msisdn: String, var cardStatus: Int, var endTime: Long, var canUsageMb: Double, var usedMb: Double)
class OtaRun(val start: Long, val modules: List<String>) { var done = false }

class Robot(val rid: String, var code: String, var name: String, var type: RobotType, var orgId: String, var companyName: String) {
    var online = true
    var login = true
    val registerTime = System.currentTimeMillis()
    var locked = false
    var lockReason = ""
    var battery = 80
    var charging = false
    var errorCode = 0
    var errorDesc = ""
    var emergencyType = 0
    var latitude = "31.230416"
    var longitude = "121.473701"
    var address = "Shanghai"
    var defaultLatitude: String? = null
    var defaultLongitude: String? = null
    var defaultLocation: String? = null
    var locationDetails: String? = null
    /** allocationType: 0 unmanaged, 1 forever, 2 lease, 3 trial (begin/end in epoch ms). */
    var leaseType = 1
    var leaseBegin = 0L
    var leaseEnd = 0L
    var ncuVersion = type.ncuVersion
    var ncuCode = type.ncuCode
    var mcuVersion = type.mcuVersion
    var mcuCode = type.mcuCode
    var serialCode = 1
    var ota: OtaRun? = null
    var cameraType = "1111"
    var waterVolume = 80
    val maps = LinkedHashMap<String, RobotMap>()
    var currentMapName = ""
    var pose = Pt(0f, 0f)
    var run: TaskRun? = null
    var control: RemoteSession? = null
    var controlSpeed = 0f to 0f
    val records = ArrayList<CleanRecord>()
    val faults = ArrayList<Fault>()
    val consumables = ArrayList<Consumable>()
    var sim = Sim("1440" + Math.floorMod(rid.hashCode(), 1_000_000_000).toString().padStart(9, '0'), 9,
        System.currentTimeMillis() + 300 * DAY, 10240.0, 1536.5)

    val currentMap: RobotMap get() = maps[currentMapName] ?: maps.values.first()
    val leaseExpired: Boolean get() = (leaseType == 2 || leaseType == 3) && leaseEnd in 1 until System.currentTimeMillis()
    val available: Boolean get() = !locked && !leaseExpired
    val unavailableReason: String
        get() = when {
            locked -> lockReason
            leaseExpired -> (if (leaseType == 3) "trial ended on " else "lease ended on ") + formatDay(leaseEnd)
            else -> ""
        }

    /** -1 offline, 0 free, 1 working, 2 device error, 3 locked, 4 stopped/paused, 6 manual control. */
    val deviceState: Int
        get() = when {
            !online -> -1
            !available -> 3
            errorCode != 0 -> 2
            emergencyType > 0 -> 4
            // A running task keeps its state under remote control: the live-video screens pause it then.
            run != null -> if (run!!.paused) 4 else 1
            control?.authCode?.isNotEmpty() == true -> 6
            else -> 0
        }

    val statusDesc: String
        get() = when (deviceState) {
            -1 -> "offline"; 1 -> "working"; 2 -> errorDesc; 3 -> "locked"; 4 -> if (emergencyType > 0) "emergency stop" else "paused"
            6 -> "manual control"; else -> "free"
        }

    val linearSpeed: Float get() = when { control != null -> controlSpeed.first; run?.paused == false -> 0.5f; else -> 0f }
    val angleSpeed: Float get() = if (control != null) controlSpeed.second else 0f

    /** The place shown in lists: the default address set in the app, else the reported one. */
    val location: String get() = defaultLocation?.let { it + (locationDetails ?: "") } ?: address

    internal fun mine() = mapOf(
        "rid" to rid, "code" to code, "name" to name, "online" to online, "location" to location,
        "robotIconUrl" to "", "available" to available, "unavailableReason" to unavailableReason, "deviceState" to deviceState,
    )

    internal fun baseInfo() = mapOf(
        "rid" to rid, "code" to code, "name" to name, "chargeStatus" to if (charging) 1 else 0, "battery" to battery,
        "deviceState" to deviceState, "angleSpeed" to angleSpeed, "linearSpeed" to linearSpeed,
        "errorCode" to errorCode, "errorCodeDesc" to errorDesc, "productType" to type.productType,
        "productName" to type.typeName, "type" to type.code, "typeName" to type.typeName,
        "available" to available, "unavailableReason" to unavailableReason, "latitude" to latitude,
        "longitude" to longitude, "companyName" to companyName, "companyId" to orgId, "leaseType" to leaseType,
        "leaseLimitTime" to leaseEnd, "address" to address, "online" to online, "login" to login,
        "defaultLatitude" to defaultLatitude, "defaultLongitude" to defaultLongitude,
        "defaultLocation" to defaultLocation, "locationDetails" to locationDetails,
    )

    /** Finishes a started OTA once its time is up: the robot then runs the type's latest versions. */
    internal fun settleOta(durationMs: Long): Int {
        val o = ota ?: return 100
        val pct = ((System.currentTimeMillis() - o.start) * 100 / durationMs).coerceIn(0, 100).toInt()
        if (pct == 100 && !o.done) {
            o.done = true
            if ("ncu" in o.modules) { ncuVersion = type.ncuVersion; ncuCode = type.ncuCode }
            if ("mcu" in o.modules) { mcuVersion = type.mcuVersion; mcuCode = type.mcuCode }
        }
        return pct
    }
}

internal const val DAY = 24 * 3600 * 1000L

/** Adds a robot to an organisation with two generated maps, consumables and its pose on the charger. */
fun BackendServer.addRobot(
    rid: String, name: String, typeCode: String = "1", orgId: String = "org-1", code: String = "",
    mapNames: List<String> = listOf("Floor1", "Floor2"),
): Robot = edit {
    val type = robotTypes.first { it.code == typeCode }
    val company = users.values.firstOrNull { it.orgId == orgId }?.companyName ?: orgId
    Robot(rid, code.ifEmpty { "YJ-${type.value}-%05d".format(robots.size + 1) }, name, type, orgId, company).apply {
        mapNames.forEachIndexed { i, n -> maps[n] = generateMap(n, rid.hashCode() + i) }
        currentMapName = mapNames.first()
        pose = currentMap.dock
        val now = System.currentTimeMillis()
        listOf(1 to "main brush", 2 to "side brush", 3 to "filter", 4 to "mop").forEachIndexed { i, (c, d) ->
            consumables += Consumable(c, d, listOf(300, 150, 200, 100)[i], listOf(42.0, 60.5, 12.0, 88.0)[i], now - i * DAY)
        }
        robots[rid] = this
    }
}

/** A fault on the robot: it shows as device error and in the fault list until cleared. */
fun BackendServer.setFault(rid: String, code: Int, desc: String) = edit {
    robots.getValue(rid).run { errorCode = code; errorDesc = desc; faults += Fault(faults.size + 1, System.currentTimeMillis(), code, desc) }
}

fun BackendServer.clearFault(rid: String) = edit { robots.getValue(rid).run { errorCode = 0; errorDesc = "" } }
fun BackendServer.setOnline(rid: String, online: Boolean) = edit { robots.getValue(rid).run { this.online = online; login = online } }
fun BackendServer.setBattery(rid: String, battery: Int, charging: Boolean = false) =
    edit { robots.getValue(rid).run { this.battery = battery; this.charging = charging } }
fun BackendServer.setLocked(rid: String, locked: Boolean, reason: String = "") =
    edit { robots.getValue(rid).run { this.locked = locked; lockReason = if (locked) reason else "" } }
fun BackendServer.setLease(rid: String, allocationType: Int, begin: Long, end: Long) =
    edit { robots.getValue(rid).run { leaseType = allocationType; leaseBegin = begin; leaseEnd = end } }
fun BackendServer.setEmergency(rid: String, emergencyType: Int) = edit { robots.getValue(rid).emergencyType = emergencyType }

/** Seed: user admin / Admin123 and three robots (ids the app's QR scanner knows). */
internal fun BackendServer.seed() {
    robotTypes += RobotType("1", "Sweeper S1", "S1", 1, "2.4.0", 240, "Faster mapping; smoother edges", "1.4.0", 140, "Motor tuning")
    robotTypes += RobotType("2", "Scrubber W2", "W2", 2, "3.1.0", 310, "Water-level control", "2.0.0", 200, "Pump driver")
    addUser("admin", "Admin123")
    val now = System.currentTimeMillis()
    addRobot("WIYXVIM3HVW7", "Lobby S1").apply {
        ncuVersion = "2.3.0"; ncuCode = 230; battery = 86; charging = true
        address = "No. 1 Century Avenue, Shanghai"
    }
    addRobot("HW5FMAJEHD7U", "Hall W2", typeCode = "2").apply {
        battery = 64; leaseType = 2; leaseBegin = now - 30 * DAY; leaseEnd = now + 180 * DAY
        latitude = "31.240000"; longitude = "121.490000"; address = "No. 8 Bund Road, Shanghai"
        faults += Fault(1, now - 2 * DAY, 3102, "side brush stuck")
    }
    addRobot("6VKXPO7D01HF", "Garage S1").apply {
        online = false; login = false; locked = true; lockReason = "Under maintenance"
        leaseType = 3; leaseBegin = now - 10 * DAY; leaseEnd = now + 20 * DAY; battery = 15; cameraType = "1"
    }
    robots.values.forEachIndexed { i, r ->
        r.currentMap.tasks.take(2).forEachIndexed { j, t -> recordPastRun(r, r.currentMap, t, now - (i + j + 1) * DAY, 100 - 10 * j) }
    }
    startTask("HW5FMAJEHD7U", "Floor1", "Zone A")
}

internal fun BackendServer.robotRoutes() {
    val base = "robot-service/robot/api/remote/robotData"

    get("$base/listRobot") { robots.values.filter { it.orgId == user.orgId }.map { it.mine() } }
    get("$base/getBaseInfo/{rid}") { robot().baseInfo() }

    post("$base/update/lockstate") {
        val r = robot()
        when (int("lockState")) {
            1 -> { r.locked = true; r.lockReason = p("reason") }
            2 -> { r.locked = false; r.lockReason = "" }
            else -> throw ApiError(2201, "unknown lockState ${p("lockState")}")
        }
        true
    }

    post("$base/update/robotname") { robot().name = p("name"); true }

    post("$base/update/location") {
        robot().apply {
            defaultLatitude = p("defaultLatitude"); defaultLongitude = p("defaultLongitude")
            defaultLocation = p("defaultLocation"); locationDetails = p("locationDetails")
        }
        true
    }

    get("$base/leaseinfo") {
        val r = robot()
        mapOf("rid" to r.rid, "orgId" to r.orgId, "orgName" to r.companyName, "allocationType" to r.leaseType,
            "beginDate" to r.leaseBegin, "endDate" to r.leaseEnd)
    }

    post("$base/update/leasetime") {
        val r = robot()
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        try {
            r.leaseBegin = fmt.parse(p("beginDate")).time
            r.leaseEnd = fmt.parse(p("endDate")).time + DAY - 1
        } catch (e: Exception) {
            throw ApiError(2202, "dates must be yyyy-MM-dd")
        }
        true
    }

    get("$base/ver/info") {
        val r = robot(); r.settleOta(otaDurationMs)
        mapOf("ncu" to r.ncuVersion, "mcu" to r.mcuVersion, "serialCode" to r.serialCode, "ncuCode" to r.ncuCode, "mcuCode" to r.mcuCode)
    }

    get("robot-service/robot/api/remote/refs/getRobotVersion/{rid}") {
        val t = robot().type
        mapOf("mcuVerName" to t.mcuVersion, "mcuContent" to t.mcuContent, "ncuVerName" to t.ncuVersion,
            "ncuContent" to t.ncuContent, "serialCode" to 1, "mcuCode" to t.mcuCode, "ncuCode" to t.ncuCode)
    }

    post("robot-service/robot/api/remote/refs/send/ota/{rid}") {
        val r = onlineRobot()
        r.settleOta(otaDurationMs)
        if (r.ota?.done == false) throw ApiError(2301, "an upgrade is already running")
        if (r.run != null) throw ApiError(2302, "the robot is working")
        val modules = listOfNotNull("ncu".takeIf { r.ncuCode < r.type.ncuCode }, "mcu".takeIf { r.mcuCode < r.type.mcuCode })
        if (modules.isEmpty()) throw ApiError(2303, "already the latest version")
        r.ota = OtaRun(System.currentTimeMillis(), modules)
        true
    }

    get("robot-service/robot/api/remote/refs/upgrade/progress/{rid}") {
        val r = robot()
        val pct = r.settleOta(otaDurationMs)
        val o = r.ota
        // schedule is the stage the app names (0 waiting ... 6 rebooting, 7 done), not a percentage.
        val stage = if (pct >= 100) 7 else 1 + pct * 6 / 100
        mapOf("upgrading" to (o != null && !o.done), "progress" to o?.modules.orEmpty().map { mapOf("model" to it, "schedule" to stage) })
    }

    get("robot-service//robot/api/remote/robotData/consumables/{rid}") {
        robot().consumables.map {
            mapOf("code" to it.code, "codeDesc" to it.desc, "count" to it.count, "lifeSpan" to it.lifeSpan,
                "usedTime" to it.usedHours.toInt(), "unit" to "h", "updateTime" to it.updateTime)
        }
    }

    get("$base/sim/info") {
        val s = robot().sim
        mapOf("msisdn" to s.msisdn, "cardStatus" to s.cardStatus,
            "leftPeriod" to ((s.endTime - System.currentTimeMillis()) / DAY).coerceAtLeast(0).toString(),
            "packageCanUsage" to "%.1f".format(s.canUsageMb - s.usedMb), "packageHasUsage" to "%.1f".format(s.usedMb),
            "cardEndTime" to formatDay(s.endTime))
    }

    get("$base/realtime/info") {
        val r = robot()
        mapOf("waterVolume" to "${r.waterVolume}", "mop" to r.consumables.firstOrNull { it.code == 4 }?.let {
            mapOf("code" to "4", "codeDesc" to it.desc, "count" to "${it.count}", "lifeSpan" to "${it.lifeSpan}",
                "usedTime" to "${it.usedHours.toInt()}", "unit" to "h", "updateTime" to "${it.updateTime}")
        })
    }

    get("robot-service/robot/api/remote/fault/pageList") {
        val r = robot()
        r.faults.sortedByDescending { it.time }.page(int("page"), int("pageSize")).map {
            mapOf("id" to it.id, "rid" to r.rid, "robotCode" to r.code, "robotName" to r.name,
                "triggerTime" to formatTime(it.time), "errorTime" to formatTime(it.time), "errorCode" to "${it.code}",
                "errorDes" to it.desc, "geoLong" to r.longitude, "geoLat" to r.latitude, "addr" to r.address)
        }
    }

    get("robot-service/robot/api/remote/camera/getCamera/{rid}") {
        val r = robot()
        val stream = "webrtc://127.0.0.1:$port/live/${r.rid}/"
        mapOf("online" to r.online, "login" to r.login, "cameraType" to r.cameraType, "cameraUrl" to "${url}live/${r.rid}/",
            "flvUrl" to "${url}live/${r.rid}/", "ifAddFlv" to 1, "webrtcUrl" to stream)
    }

    get("$base/getRobotType") { robotTypes.map { mapOf("code" to it.code, "typeName" to it.typeName, "value" to it.value) } }

    // A new robot is registered offline; it comes online when the robot itself confirms over the LAN.
    get("$base/register") {
        val type = robotTypes.firstOrNull { it.code == p("type") } ?: throw ApiError(2401, "unknown robot type ${p("type")}")
        if (robots.values.any { it.code == p("robotCode") }) throw ApiError(2402, "robot ${p("robotCode")} is already registered")
        val rid = generateSequence { (1..12).map { "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[Random.nextInt(36)] }.joinToString("") }
            .first { it !in robots }
        addRobot(rid, p("robotName").ifEmpty { p("robotCode") }, type.code, user.orgId, p("robotCode"), listOf("Map1")).apply {
            online = false; login = false
        }
        rid
    }

    // The number on a robot's QR label is its robot code: one of the user's robots is registered,
    // a code no robot holds yet is not, anything else is unknown.
    get("$base/getQrCodeInfo") {
        val r = robots.values.firstOrNull { it.code == p("no") }
        when {
            r != null && r.orgId == user.orgId -> mapOf("id" to r.code, "rid" to r.rid, "register" to true, "robotName" to r.name,
                "registerInfo" to mapOf("robotName" to r.name, "robotAlias" to r.name, "type" to r.type.typeName, "registerTime" to r.registerTime))
            r == null && Regex("YJ-[A-Z0-9]+-\\d{5}").matches(p("no")) -> mapOf("id" to p("no"), "register" to false)
            else -> throw ApiError(2403, "no robot has the QR number ${p("no")}")
        }
    }
}
