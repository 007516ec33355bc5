// Stand-in for the app's cloud server (the robot cloud), for runs and tests. It serves every path the
// app calls (BACKEND.md) from in-memory state on 127.0.0.1: REST under one base URL (also under
// v2/api/sweeper/), the robot-LAN path, WebRTC signalling, a WebSocket and static files.
package com.syvovo.android.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** A business failure: answered as `{"code":code,"msg":msg,"data":null}` (code 401 as HTTP 401). */
class ApiError(val code: Int, msg: String) : RuntimeException(msg)

/** One request as a handler sees it: path parameters, query, form fields, JSON body, the caller. */
class Call internal constructor(val request: RecordedRequest, private val pathParams: Map<String, String>) {
    val body: String = request.body.clone().readUtf8()
    val form: Map<String, String> by lazy {
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") != true) emptyMap()
        else body.split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
    }
    val json: JsonObject by lazy { JsonParser.parseString(body).asJsonObject }
    lateinit var user: User

    /** A path parameter, query parameter or form field, "" when absent. */
    fun p(name: String): String =
        pathParams[name] ?: request.requestUrl?.queryParameter(name) ?: form[name] ?: ""

    fun int(name: String): Int = p(name).toIntOrNull() ?: 0
    fun header(name: String): String = request.getHeader(name) ?: ""
}

internal class Route(val method: String, path: String, val auth: Boolean, val handler: Call.() -> Any) {
    private val segments = path.split('/').filter { it.isNotEmpty() }

    fun match(method: String, path: List<String>): Map<String, String>? {
        if (method != this.method || path.size != segments.size) return null
        val params = HashMap<String, String>()
        segments.forEachIndexed { i, s ->
            if (s.startsWith("{")) params[s.trim('{', '}')] = path[i] else if (s != path[i]) return null
        }
        return params
    }
}

class BackendServer {
    private val server = MockWebServer()
    private var ticker: ScheduledExecutorService? = null
    internal val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    internal val routes = ArrayList<Route>()

    /** Every handler, the ticker and the test setters run under this lock. */
    val lock = Any()

    // State, public so tests can read and change it (inside `edit {}` while the server runs).
    val users = LinkedHashMap<String, User>()            // by userName
    val tokens = LinkedHashMap<String, String>()         // token -> userName
    val robots = LinkedHashMap<String, Robot>()          // by rid
    val robotTypes = ArrayList<RobotType>()
    val appointments = ArrayList<Appointment>()
    val appVersions = ArrayList<AppVersion>()
    val feedbacks = ArrayList<Map<String, String>>()
    val crashLogs = ArrayList<JsonObject>()
    val pushBindings = LinkedHashMap<String, String>()   // regId -> userId
    val mapBackups = LinkedHashMap<String, List<RobotMap>>()  // sourceRid -> copies kept by mapBackup
    internal val controls = LinkedHashMap<String, RemoteSession>()  // msgId -> session
    internal val sockets = ArrayList<SocketSession>()

    /** DES key the app encrypts the remote-control password with ("" = the password arrives in plain text). */
    var desKey = ""
    /** How long a started OTA takes to reach 100 %. */
    var otaDurationMs = 10_000L
    /** Polls of the auth code before the robot accepts remote control. */
    var controlPolls = 3
    /** About how many points a task path is cut into (its corners come on top); each live poll moves the robot one point on. */
    var taskSteps = 40
    /** How long a map image takes to arrive (as over a slow network). */
    var mapImageDelayMs = 0L
    /** Period of the WebSocket frames. */
    var socketIntervalMs = 1_000L

    val port: Int get() = server.port
    /** The app's API base (also the robot-LAN base and the static-file base). */
    val url: String get() = "http://127.0.0.1:$port/"
    /** WebRTC signalling host; the app appends ":" + port + "/rtc/v1/play/". */
    val signallingHost: String get() = "http://127.0.0.1"
    val socketUrl: String get() = "ws://127.0.0.1:$port/socket"

    init {
        userRoutes(); robotRoutes(); mapRoutes(); taskRoutes(); appointmentRoutes()
        remoteControlRoutes(); appRoutes(); socketRoutes()
        seed()
    }

    fun start(port: Int = 0): BackendServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = this@BackendServer.dispatch(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        ticker = Executors.newSingleThreadScheduledExecutor { Thread(it, "backend-ticker").apply { isDaemon = true } }
            .apply { scheduleWithFixedDelay({ tick() }, socketIntervalMs, socketIntervalMs, TimeUnit.MILLISECONDS) }
        return this
    }

    fun stop() {
        ticker?.shutdownNow()
        synchronized(lock) { sockets.forEach { it.ws.close(1001, "server stopped") }; sockets.clear() }
        // The app's pollers may still be mid-request when a test class ends; a connection that
        // does not drain in MockWebServer's 5 s is left to the JVM, which ends with the class.
        try { server.shutdown() } catch (e: java.io.IOException) { }
    }

    /** Changes state under the server lock. */
    fun <T> edit(block: BackendServer.() -> T): T = synchronized(lock) { block() }

    private fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) {
        var path = request.requestUrl?.pathSegments.orEmpty().filter { it.isNotEmpty() }
        if (path.take(3) == listOf("v2", "api", "sweeper")) path = path.drop(3)
        processAppointments()
        for (route in routes) {
            val params = route.match(request.method ?: "", path) ?: continue
            val call = Call(request, params)
            return try {
                if (route.auth) call.user = authenticate(call.header("Authorization"))
                when (val out = route.handler(call)) {
                    is MockResponse -> out
                    else -> envelope(0, "success", out)
                }
            } catch (e: ApiError) {
                envelope(e.code, e.message ?: "", null).apply { if (e.code == 401) setResponseCode(401) }
            } catch (e: RuntimeException) {
                envelope(400, "bad request: $e", null).setResponseCode(400)
            }
        }
        envelope(404, "no such path: ${request.path}", null).setResponseCode(404)
    }

    private fun tick() = synchronized(lock) {
        processAppointments()
        sockets.forEach { it.tick() }
    }

    // ---- helpers for the area files -------------------------------------------------------------

    internal fun get(path: String, auth: Boolean = true, h: Call.() -> Any) = routes.add(Route("GET", path, auth, h))
    internal fun post(path: String, auth: Boolean = true, h: Call.() -> Any) = routes.add(Route("POST", path, auth, h))
    internal fun delete(path: String, auth: Boolean = true, h: Call.() -> Any) = routes.add(Route("DELETE", path, auth, h))

    internal fun envelope(code: Int, msg: String, data: Any?) =
        json(mapOf("code" to code, "msg" to msg, "data" to data))

    internal fun json(value: Any?) =
        MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(value))

    internal fun bytes(data: ByteArray, type: String) =
        MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(data))

    /** The user of a token: HTTP 401 without one, code 10000 when it is no longer valid. */
    internal fun authenticate(token: String): User {
        if (token.isEmpty()) throw ApiError(401, "not logged in")
        return tokens[token]?.let { users[it] } ?: throw ApiError(10000, "login expired, please log in again")
    }

    /** A robot the caller's organisation owns. */
    internal fun Call.robot(rid: String = p("rid")): Robot =
        robots[rid]?.takeIf { it.orgId == user.orgId } ?: throw ApiError(2001, "robot $rid not found")

    internal fun Call.onlineRobot(rid: String = p("rid")): Robot =
        robot(rid).also { if (!it.online) throw ApiError(2003, "robot ${it.name} is offline") }

    internal fun <T> List<T>.page(page: Int, size: Int): List<T> =
        drop((page.coerceAtLeast(1) - 1) * size.coerceAtLeast(1)).take(size.coerceAtLeast(1))
}

internal fun formatTime(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(ms))
internal fun formatDay(ms: Long): String = SimpleDateFormat("yyyy-MM-dd").format(Date(ms))
internal fun round2(v: Double): Float = (Math.round(v * 100) / 100.0).toFloat()
