// Stand-in for the app's cloud server, for runs and tests: the realtime WebSocket at /socket (or
// /socket/<rid>). The client logs in with {"id":10001,"result":"<token>"}; the server then sends
// {"msgID":N,"result":…} frames: 60001 robot state, 30002 position, 30004 track, 20004 laser, and
// 10003 (token no longer valid) / 10004 (user kicked offline).
package com.syvovo.android.backend

import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

class SocketSession internal constructor(private val server: BackendServer, val ws: WebSocket, val rid: String) {
    var token = ""
    var user: User? = null
    private var runStart = 0L
    private var sentTrack = 0

    fun send(msgId: Int, result: Any?) = ws.send(server.gson.toJson(mapOf("msgID" to msgId, "result" to result)))

    /** The robot named in the path or `rid` header, else the user's first robot. */
    val robot: Robot?
        get() = user?.let { u -> server.robots[rid]?.takeIf { it.orgId == u.orgId } ?: server.robots.values.firstOrNull { it.orgId == u.orgId } }

    internal fun login(token: String) {
        this.token = token
        user = server.tokens[token]?.let { server.users[it] }
        user?.let { send(10001, mapOf("userId" to it.id, "userName" to it.userName, "login" to true)) } ?: send(10003, "")
    }

    internal fun tick() {
        if (user == null) return
        if (server.tokens[token] == null) { send(10003, ""); user = null; return }
        val r = robot ?: return
        val run = r.run
        val map = run?.map ?: r.currentMap
        send(60001, mapOf("battery" to r.battery, "charging" to if (r.charging) 1 else 0, "locationStatus" to if (r.online) 1 else 0,
            "latitude" to (r.latitude.toFloatOrNull() ?: 0f), "longitude" to (r.longitude.toFloatOrNull() ?: 0f),
            "linearSpeed" to r.linearSpeed, "angleSpeed" to r.angleSpeed, "status" to r.deviceState, "statusDesc" to r.statusDesc,
            "robotError" to (r.errorCode != 0), "robotErrorDesc" to r.errorDesc, "mapName" to map.name, "emergencyType" to r.emergencyType))
        if (!r.online) return
        send(30002, r.pose.json())
        if (run != null) {
            if (run.startTime != runStart) { runStart = run.startTime; sentTrack = 0 }
            val points = run.track.drop(sentTrack)
            if (points.isNotEmpty()) send(30004, mapOf("trackPointList" to points.map { it.json() }, "mapInfo" to map.info()))
            sentTrack = run.track.size
        }
        send(20004, map.laser(r.pose).map { it.json() })
    }
}

/** Sends a frame to every logged-in socket. */
fun BackendServer.pushSocket(msgId: Int, result: Any?) = edit { sockets.filter { it.user != null }.forEach { it.send(msgId, result) } }

/** Kicks a user offline: 10004 with the user id to the user's sockets, and every session of the user ends. */
fun BackendServer.kickUser(userName: String) = edit {
    val user = users.getValue(userName)
    sockets.filter { it.user === user }.forEach { it.send(10004, user.id); it.user = null }
    expireSessions(userName)
}

fun BackendServer.socketCount(): Int = edit { sockets.count { it.user != null } }

internal fun BackendServer.socketRoutes() {
    fun Call.upgrade(rid: String): MockResponse {
        val headerToken = header("token")
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var session: SocketSession? = null

            override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(lock) {
                session = SocketSession(this@socketRoutes, webSocket, rid).also {
                    sockets += it
                    if (tokens[headerToken] != null) { it.token = headerToken; it.user = users[tokens[headerToken]] }
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) = synchronized(lock) {
                val msg = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return@synchronized
                if (msg.get("id")?.asInt == 10001) session?.login(msg.get("result")?.asString ?: "")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = synchronized(lock) { sockets.remove(session); Unit }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = synchronized(lock) { sockets.remove(session); Unit }
        })
    }
    get("socket", auth = false) { upgrade(header("rid")) }
    get("socket/{rid}", auth = false) { upgrade(p("rid")) }
}
