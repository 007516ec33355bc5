/*
 * Drives the live-video screens end to end against the test server: the WebRTC screen, the RTMP
 * screen, full screen and remote control, plus the signalling connector on its own. Each screen
 * test signs in through openRobotRoute, which opens a route with the robot extras and returns the
 * started activity. The test then waits on the views' connection or play state and compares stream
 * paths. The server is reached through RcmTest's companion, so robot edits made here outlive a
 * test unless they are set back. The last test swaps in its own MockWebServer and counts the
 * signalling requests one negotiation makes.
 */
package com.syvovo.android.rcm

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.syvovo.android.rcm.WebSteps.confirmDialog
import com.syvovo.and.common.lib.dialog.ConfirmAccountInfoDialog
import com.syvovo.and.video.player.ui.FullScreenLiveVideoActivity
import com.syvovo.and.video.player.ui.LiveVideoActivity
import com.syvovo.and.video.player.ui.LiveVideoWebRTCActivity
import com.syvovo.android.webrtc.WebRTCCallback
import com.syvovo.android.webrtc.WebRTCManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import java.util.concurrent.atomic.AtomicReference

/**
 * ARouter path of the WebRTC live screen; three tests open it.
 */
const val WEBRTC_SCREEN = "/video/live/video/webrtc/activity"

/** Starts [path] with the robot extras the detail screen passes; first, from the app's start, signs in as admin. */
inline fun <reified T : Activity> RcmTest.openRobotRoute(path: String, rid: String, name: String, fromStart: Boolean = true): T {
    // With fromStart false the route is opened from whatever screen is current, with no sign-in.
    if (fromStart) signIn()
    ARouter.getInstance().build(path).withString("EXT_KEY_RID", rid).withString("EXT_KEY_ROBOT_NAME", name)
        .withBoolean("EXTRA_KEY_FROM_DETAILS", true).navigation()
    // Returns the activity of type T that the navigation started, so callers get a typed screen.
    return awaitStart()
}

/** Types the account password into the screen's account dialog and confirms it. */
fun FragmentActivity.confirmAccountPassword() {
    // Lets the dialog's fragment be added before the lookup; single() throws if there is none or
    // more than one.
    AppHost.idle()
    val dialog = supportFragmentManager.fragments.filterIsInstance<ConfirmAccountInfoDialog>().single()
    dialog.dialog!!.findViewById<EditText>(com.syvovo.and.common.lib.R.id.edt_dialog_confirm_account_info_password).setText("Admin123")
    dialog.confirmView!!.performClick()
}

/** Taps [unlock] and confirms the account password; the DES key is a setting both sides share. */
fun RcmTest.unlockRemoteControl(screen: FragmentActivity, unlock: View) {
    // Both values are set before the click, so they are in place for the unlock flow that the
    // click and the confirmation start.
    System.setProperty("rcm.des.key", "rcm-test-key")
    RcmTest.server.desKey = "rcm-test-key"
    unlock.performClick()
    screen.confirmAccountPassword()
}

/**
 * Covers the WebRTC four-camera view, the one-camera case, full screen, the RTMP screen with its
 * fallback and remote control, and the connector's retry count.
 */
class LiveVideoTest : RcmTest() {

    @Test
    fun webRtcCamerasConnectThroughTheSignallingServer() {
        val live = openRobotRoute<LiveVideoWebRTCActivity>(WEBRTC_SCREEN, "WIYXVIM3HVW7", "Lobby S1")
        val b = live.viewBinding
        waitUntil { listOf(b.webRtcFront, b.webRtcBack, b.webRtcLeft, b.webRtcRight).all { it.isConnected() } }
        // The last path segment is the camera: 1 for front here, 2 for back in the RTMP
        // full-screen test.
        assertEquals("webrtc://127.0.0.1:${server.port}/live/WIYXVIM3HVW7/1", b.webRtcFront.videoPath)
    }

    @Test
    fun switchingFromAOneCameraRobotShowsAllFourCameras() {
        val hall = "HW5FMAJEHD7U"
        // Camera type "1" makes the screen show the front camera only, as the next wait checks.
        server.edit { robots.getValue(hall).cameraType = "1" }
        val live = openRobotRoute<LiveVideoWebRTCActivity>(WEBRTC_SCREEN, hall, "Hall W2")
        val b = live.viewBinding
        val others = listOf(b.webRtcBack, b.webRtcLeft, b.webRtcRight)
        waitUntil { b.webRtcFront.isConnected() && others.none { it.isShown } }
        // The first drawer entry switches the open screen to the Lobby robot, which the next line
        // asserts.
        openDrawer(live, 3).getChildAt(0).performClick()
        assertEquals("WIYXVIM3HVW7", live.getRobotId())
        waitUntil { others.all { it.isShown && it.isConnected() } }
        // Server data outlives the test, so the four-camera value is written back for later tests.
        server.edit { robots.getValue(hall).cameraType = "1111" }
    }

    @Test
    fun fullScreenPlaysTheTappedCamera() {
        val live = openRobotRoute<LiveVideoWebRTCActivity>(WEBRTC_SCREEN, "WIYXVIM3HVW7", "Lobby S1")
        waitUntil { live.viewBinding.webRtcBack.isConnected() }
        // Calls the listener directly rather than tapping a view.
        live.viewBinding.webRtcBack.getFullScreenListener()!!.invoke()
        val full = awaitStart<FullScreenLiveVideoActivity>()
        waitUntil { full.viewBinding.player.isConnected() }
        assertEquals(live.viewBinding.webRtcBack.videoPath, full.viewBinding.player.videoPath)
        assertEquals("Lobby S1", full.viewBinding.robotName.text.toString())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.requestedOrientation)
        // leaving full screen: the system removes the finished screen's window, and its player ends the stream
        full.finish()
        full.windowManager.removeViewImmediate(full.window.decorView)
        // Checked with no wait, so the player has to stop during the window removal itself.
        assertFalse(full.viewBinding.player.isConnected())
    }

    @Test
    fun rtmpCamerasPlayFallBackOrFailAndRemoteControlConnects() {
        val live = openRobotRoute<LiveVideoActivity>("/video/live/video/activity", "WIYXVIM3HVW7", "Lobby S1")
        val b = live.viewBinding
        // The IJK player can't open the WebRTC stream URL: the front camera falls back to its
        // alternate HTTP-FLV URL and plays, the others (no alternate) end with the play button.
        waitUntil { b.playerFront.isPlaying() }
        // A camera counts as failed once it shows an ImageButton child, the play button.
        waitUntil { listOf(b.playerBack, b.playerLeft, b.playerRight).all { p -> p.children.any { it is ImageButton && it.isShown } } }
        unlockRemoteControl(live, b.unlockButton)
        // Remote control gets a longer wait than the default before the steering wheel must
        // appear.
        waitUntil(15_000) { b.steeringWheel.isShown }
        b.exitButton.performClick()
        // Leaving remote control asks for confirmation first.
        live.confirmDialog()
        waitUntil { b.unlockButton.isShown }
        // After exit, the server must hold no control entry for the robot; edit returns the
        // block's value.
        assertEquals(null, server.edit { robots.getValue("WIYXVIM3HVW7").control })
    }

    @Test
    fun fullScreenFromTheRtmpScreenConnects() {
        // as in a run where no WebRTC screen has set the signalling address yet
        WebRTCManager::class.java.getDeclaredField("apiUrl").apply { isAccessible = true }.set(null, "")
        val live = openRobotRoute<LiveVideoActivity>("/video/live/video/activity", "WIYXVIM3HVW7", "Lobby S1")
        // Full screen is opened only once the back player has a stream path to hand over.
        waitUntil { live.viewBinding.playerBack.videoPath.isNotEmpty() }
        live.viewBinding.playerBack.fullScreenListener!!.invoke()
        val full = awaitStart<FullScreenLiveVideoActivity>()
        waitUntil { full.viewBinding.player.isConnected() }
        assertEquals("webrtc://127.0.0.1:${server.port}/live/WIYXVIM3HVW7/2", full.viewBinding.player.videoPath)
    }

    @Test
    fun signallingRetriesTenTimesThenFails() {
        var failures = 0
        val signalling = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    MockResponse().setBody(if (failures-- > 0) """{"code":400}""" else """{"code":0,"sdp":"v=0\r\n"}""")
            }
            start()
        }
        // Runs one negotiation and returns the callback's result with the number of signalling
        // requests it made.
        fun connect(failing: Int, stop: Boolean = false): Pair<String, Int> {
            failures = failing
            val before = signalling.requestCount
            val result = AtomicReference<String>()
            val connector = WebRTCManager.createConnector(AppHost.app, EglBase.create(), SurfaceViewRenderer(AppHost.app),
                "webrtc://127.0.0.1/live/WIYXVIM3HVW7/1", false, object : WebRTCCallback {
                    override fun onSuccess() = result.set("connected")
                    override fun onDestroy() {}
                    override fun onFailed(error: String?) = result.set(error)
                })
            // Points the connector at this MockWebServer; the webrtc URL above carries no port.
            connector.setApiEndpoint("http://127.0.0.1", signalling.port.toString(), "/rtc/v1/play/")
            // A stop requested before negotiating ends it after its first request.
            if (stop) connector.requestStop()
            connector.negotiate()
            waitUntil { result.get() != null }
            // Counting from `before` keeps the three calls' requests apart on one server.
            return result.get() to signalling.requestCount - before
        }
        // 10 failures then a success: 11 requests, connected.
        assertEquals("connected" to 11, connect(10))
        // 11 failures: the connector stops after 11 requests and reports its failure message.
        assertEquals("连接失败" to 11, connect(11))
        assertEquals("停止连接" to 1, connect(1, stop = true))
        signalling.shutdown()
    }
}
