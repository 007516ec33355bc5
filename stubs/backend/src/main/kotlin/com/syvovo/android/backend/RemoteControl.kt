// Stand-in for the app's cloud server, for runs and tests: remote control of a robot (confirm with
// account + password -> the robot hands out an auth code after a few polls -> drive -> exit), the
// WebRTC signalling POST (offer SDP in, answer SDP out) for the robots' camera streams, and their
// HTTP-FLV streams (cameraUrl + n: a stream header only, no frames).
package com.syvovo.android.backend

import com.google.gson.JsonParser
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class RemoteSession(val rid: String, val userName: String, val msgId: String) {
    var polls = 0
    var authCode = ""
}

/** The app's password cipher reversed: reverse the hex, DES/CBC decrypt with key = IV = the DES key. */
internal fun decryptPassword(cipherHex: String, key: String): String? = runCatching {
    val bytes = cipherHex.reversed().chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    val spec = DESKeySpec(key.toByteArray(Charsets.UTF_8))
    Cipher.getInstance("DES/CBC/PKCS5Padding").run {
        init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec), IvParameterSpec(spec.key))
        String(doFinal(bytes), Charsets.UTF_8)
    }
}.getOrNull()

/** The remote-control sessions confirmed so far (each counts its auth-code polls). */
val BackendServer.remoteSessions: List<RemoteSession> get() = edit { controls.values.toList() }

internal fun BackendServer.remoteControlRoutes() {
    val base = "robot-service/robot/api/remote/control"

    // A null msgId tells the app the account check failed.
    post("$base/confirm") {
        val userName = json.get("userName").asString
        val password = json.get("password").asString
        val r = robot(json.get("rid").asString)
        val account = users[userName]
        val plain = if (desKey.isEmpty()) password else decryptPassword(password, desKey)
        if (account != null && account.password != plain) return@post mapOf("msgId" to null)
        val session = RemoteSession(r.rid, userName, "M" + System.nanoTime())
        controls[session.msgId] = session
        mapOf("msgId" to session.msgId)
    }

    // code "0" + state 3 + authCode = connected; "-3" no such user; "-10" robot not ready; "-2" robot held by another session.
    get("$base/get/authcode") {
        val s = controls[p("msgid")] ?: return@get mapOf("authCode" to "", "code" to "-1", "state" to -1)
        val r = robot(s.rid)
        when {
            users[s.userName] == null -> mapOf("authCode" to "", "code" to "-3", "state" to -1)
            !r.online || !r.available || r.errorCode != 0 -> mapOf("authCode" to "", "code" to "-10", "state" to -1)
            r.control != null && r.control !== s -> mapOf("authCode" to "", "code" to "-2", "state" to -1)
            ++s.polls < controlPolls -> mapOf("authCode" to "", "code" to "0", "state" to 1)
            else -> {
                if (s.authCode.isEmpty()) s.authCode = "%06d".format(Random.nextInt(1_000_000))
                r.control = s
                mapOf("authCode" to s.authCode, "code" to "0", "state" to 3)
            }
        }
    }

    // Each command drives the robot for half a second at the given speeds; data = the new pose.
    post("$base/operate/{rid}") {
        val r = robot()
        val s = r.control
        if (s == null || s.authCode != json.get("authCode").asString) throw ApiError(20012, "auth code invalid")
        if (!r.online) throw ApiError(20500, "robot went offline")
        val speed = json.getAsJsonObject("data")
        val v = speed.get("linearSpeed").asFloat
        val w = speed.get("angularSpeed").asFloat
        r.controlSpeed = v to w
        val step = v * 0.5f / r.currentMap.resolution
        val a = r.pose.angle + w * 0.5f
        val next = Pt(r.pose.x + step * cos(a), r.pose.y + step * sin(a), a)
        if (!r.currentMap.wall(next.x.toInt(), next.y.toInt())) r.pose = next else r.pose = r.pose.copy(angle = a)
        "%.1f,%.1f,%.2f".format(r.pose.x, r.pose.y, r.pose.angle)
    }

    post("$base/exit") {
        val r = robot(json.get("rid").asString)
        val s = r.control
        if (s == null || s.authCode != json.get("authCode").asString) throw ApiError(20013, "auth code invalid")
        r.control = null
        r.controlSpeed = 0f to 0f
        controls.remove(s.msgId)
        true
    }

    // HTTP-FLV camera stream 1..4 of an online robot with cameras.
    get("live/{rid}/{cam}", auth = false) {
        val r = robots[p("rid")]
        val cam = p("cam").removeSuffix(".flv").toIntOrNull() ?: 0
        if (r == null || !r.online || '1' !in r.cameraType || cam !in 1..4) return@get envelope(404, "no such stream", null).setResponseCode(404)
        bytes(byteArrayOf(0x46, 0x4C, 0x56, 1, 1, 0, 0, 0, 9, 0, 0, 0, 0), "video/x-flv")
    }

    // WebRTC play: the body is a JSON object holding the offer SDP and the stream URL.
    post("rtc/v1/play", auth = false) {
        val play = JsonParser.parseString(body).asJsonObject
        val stream = play.get("streamurl")?.asString ?: request.requestUrl?.queryParameter("eip") ?: ""
        val rid = Regex("/live/([^/]+)/").find(stream)?.groupValues?.get(1)
        val r = robots[rid]
        val offer = play.get("sdp")?.asString ?: ""
        if (r == null || !r.online || !offer.startsWith("v=0")) return@post json(mapOf("code" to 400, "sdp" to ""))
        json(mapOf("code" to 0, "server" to "rcm-backend", "sessionid" to "${r.rid}:${System.nanoTime()}", "sdp" to answerSdp(offer)))
    }
}

/** An ICE-lite answer to a receive-only offer: every media section sends its first codec from 127.0.0.1. */
internal fun BackendServer.answerSdp(offer: String): String {
    val sections = offer.split(Regex("\r?\n(?=m=)"))
    val ufrag = Random.nextBytes(4).joinToString("") { "%02x".format(it) }
    val pwd = Random.nextBytes(12).joinToString("") { "%02x".format(it) }
    val fingerprint = Random.nextBytes(32).joinToString(":") { "%02X".format(it) }
    val media = sections.drop(1).map { sec ->
        val lines = sec.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val m = lines.first().split(" ")
        val payload = m.getOrElse(3) { "0" }
        val mid = lines.firstOrNull { it.startsWith("a=mid:") } ?: "a=mid:0"
        listOf("${m[0]} $port ${m.getOrElse(2) { "UDP/TLS/RTP/SAVPF" }} $payload", "c=IN IP4 127.0.0.1", mid,
            "a=sendonly", "a=rtcp-mux", "a=ice-ufrag:$ufrag", "a=ice-pwd:$pwd",
            "a=fingerprint:sha-256 $fingerprint", "a=setup:passive") +
            lines.filter { it.startsWith("a=rtpmap:$payload ") || it.startsWith("a=fmtp:$payload ") || it.startsWith("a=rtcp-fb:$payload ") } +
            listOf("a=candidate:1 1 udp 2130706431 127.0.0.1 $port typ host", "a=end-of-candidates")
    }
    val mids = media.map { it[2].removePrefix("a=mid:") }
    return (listOf("v=0", "o=rcm-backend ${System.nanoTime()} 2 IN IP4 127.0.0.1", "s=-", "t=0 0", "a=ice-lite",
        "a=group:BUNDLE ${mids.joinToString(" ")}", "a=msid-semantic: WMS") + media.flatten()).joinToString("\r\n") + "\r\n"
}
