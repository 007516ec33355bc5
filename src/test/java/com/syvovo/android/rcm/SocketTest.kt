/*
 * Exercises the app's socket layer against the fake backend and a bare mock server. It covers
 * login on connect, dispatch of frames to listeners by message id, session end by kick or expiry,
 * reconnect back-off and the close code. Handler is a listener that records every decoded payload,
 * and connect registers a temporary one for the login reply. Sockets are opened and released
 * through SocketManager by URL, so each test removes what it opened.
 */
package com.syvovo.android.rcm

import android.widget.TextView
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.socket.SocketManager
import com.syvovo.and.common.lib.socket.SocketMessageHandler
import com.syvovo.and.rcm.common.ui.LoginActivity
import com.syvovo.android.backend.Pt
import com.syvovo.android.backend.expireSessions
import com.syvovo.android.backend.kickUser
import com.syvovo.android.backend.pushSocket
import com.syvovo.android.backend.setBattery
import com.syvovo.android.backend.socketCount
import com.telvono.and.baselib.dialog.BaseDialog
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.datamodel.YJPoint
import com.telvono.and.datamodel.enums.MessageID
import com.telvono.and.datamodel.socket.RealtimeRouteSocketData
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class SocketTest : RcmTest() {

    /**
     * Gives the manager either a plain class or, for a generic payload such as a list, a full Type
     * with the class left null.
     */
    private class Handler<T>(private val id: MessageID, private val type: Class<T>?, private val generic: Type? = null) :
        SocketMessageHandler<T> {
        /**
         * Frames arrive off the test thread, so the records use a copy-on-write list the test can
         * read while it fills.
         */
        val received = CopyOnWriteArrayList<T>()
        override fun getMessageId() = id
        override fun getDataClass() = type
        override fun getGenericType() = generic
        override fun onMessage(data: T) {
            received += data
        }
    }

    /** Opens the socket at [url] and waits for the server's answer to its login frame (10001). */
    private fun connect(url: String) = Handler(MessageID.O_USER_LOGIN, Map::class.java).let { login ->
        SocketManager.addListener(login)
        val socket = SocketManager.getSocket(url)!!
        // Waiting for the login reply ensures that later frames come over a socket the server has
        // accepted.
        waitUntil { login.received.isNotEmpty() }
        // The login listener is removed so it stops collecting frames once connect returns.
        SocketManager.removeListener(login)
        socket
    }

    @Test
    fun socketLogsInAndDispatchesFramesByMessageId() {
        signIn()
        server.setBattery("WIYXVIM3HVW7", 37)
        // The pose set on the server, (3.5, 4.25, 1.5), must come back unchanged as the realtime
        // position.
        server.edit { robots.getValue("WIYXVIM3HVW7").pose = Pt(3.5f, 4.25f, 1.5f) }
        val position = Handler(MessageID.I_TASK_REALTIME_POSITION, YJPoint::class.java)
        // The laser payload is a list, so it is decoded through a TypeToken type with no data
        // class.
        val laser = Handler<List<YJPoint>>(MessageID.I_MAP_REALTIME_LASER_DATA_RESULT, null, object : TypeToken<List<YJPoint>>() {}.type)
        val route = Handler(MessageID.I_TASK_EXECUTING_REALTIME_ROUTE_INFO, RealtimeRouteSocketData::class.java)
        listOf(position, laser, route).forEach { SocketManager.addListener(it) }

        val url = server.socketUrl + "/WIYXVIM3HVW7"
        val socket = connect(url)
        // The pushed frame's single track point must arrive as the route's only point.
        server.pushSocket(30004, mapOf("trackPointList" to listOf(mapOf("x" to 1f, "y" to 2f, "angle" to 0f))))
        waitUntil { position.received.isNotEmpty() && laser.received.isNotEmpty() && route.received.isNotEmpty() }
        assertEquals(YJPoint(3.5f, 4.25f, 1.5f), position.received.last())
        assertEquals(listOf(YJPoint(1f, 2f)), route.received.single().trackPointList)
        // Battery 37 set on the server is read back from the shared system socket data.
        waitUntil { RobotManager.systemSocketDataStatic.battery == 37 }

        SocketManager.removeSocket(url)
        // closed by both ends (state 1), not failed
        waitUntil { server.socketCount() == 0 && socket.state == 1 }
    }

    @Test
    fun kickedOrExpiredUserIsSentBackToLogin() {
        signIn()
        connect(server.socketUrl)
        server.kickUser("admin")
        var dialog: BaseDialog? = null
        // The dialog is captured inside the wait so the same shown instance is used afterwards.
        waitUntil { dialog = ShadowDialog.getShownDialogs().filterIsInstance<BaseDialog>().lastOrNull { it.isShowing }; dialog != null }
        val tip = dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_content).text.toString()
        // Only the text before the %s placeholder is compared, since the value filled in there is
        // not fixed by the test.
        assertTrue(tip, tip.startsWith(AppHost.app.getString(R.string.user_offline_other_device_tip).substringBefore("%s")))
        assertEquals("", UserManager.getAuthToken())
        // Confirming the offline dialog takes the user back to login.
        dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        awaitStart<LoginActivity>()
        // The old socket is released before signing in again so the next connect opens a fresh
        // one.
        SocketManager.removeSocket(server.socketUrl)

        // signed in again, on a new socket: the session ends on the server (10003)
        signIn()
        connect(server.socketUrl + "/HW5FMAJEHD7U")
        server.expireSessions("admin")
        awaitStart<LoginActivity>()
    }

    /** A refused connect is retried at once, then after 5 s; the socket then logs in, and closes with 3838. */
    @Test
    fun reconnectsAfterBackOffAndClosesWithItsCode() {
        val frames = CopyOnWriteArrayList<String>()
        val closeCodes = CopyOnWriteArrayList<Int>()
        val peer = MockWebServer().apply {
            // Two 503 replies refuse the first two upgrade attempts; the third upgrades and
            // records text frames and close codes.
            repeat(2) { enqueue(MockResponse().setResponseCode(503)) }
            enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { frames += text }
                // Answers the close with 1000 so the socket is closed from both ends.
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { closeCodes += code; webSocket.close(1000, null) }
                override fun onOpen(webSocket: WebSocket, response: Response) {}
            }))
            start()
        }
        val url = "ws://127.0.0.1:${peer.port}/socket"
        val socket = SocketManager.getSocket(url)!!
        // Records when each of the three requests arrives, allowing up to 20 s each because of the
        // back-off.
        val times = (1..3).map { n -> waitUntil(20_000) { peer.requestCount >= n }; System.currentTimeMillis() }
        // Every attempt, refused or not, carries the user's auth token in a token header.
        repeat(3) { assertEquals(UserManager.getAuthToken(), peer.takeRequest().getHeader("token")) }
        // The thresholds leave margin on both sides: the first gap must be under 4 s, the second
        // at least 4.5 s.
        assertTrue("retried after ${times[1] - times[0]} ms", times[1] - times[0] < 4_000)
        assertTrue("retried again after ${times[2] - times[1]} ms", times[2] - times[1] >= 4_500)
        waitUntil { socket.isConnected && frames.isNotEmpty() }
        assertEquals(10001, JsonParser.parseString(frames[0]).asJsonObject.get("id").asInt)

        SocketManager.removeSocket(url)
        waitUntil { closeCodes.isNotEmpty() }
        assertEquals(listOf(3838), closeCodes)
        // The mock is shut down only after the close code has been seen.
        peer.shutdown()
    }
}
