/*
 * Starts one BackendServer per test class on a free port and wires it into system properties. Adds
 * helpers that keep running the main looper while waiting on conditions that other threads fulfil.
 * waitUntil is the base for every wait; awaitStart and openDrawer build on it to wait for an
 * activity start or for an open drawer with its rows.
 */
package com.syvovo.android.rcm

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import androidx.recyclerview.widget.RecyclerView
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.android.backend.BackendServer
import com.telvono.and.baselib.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Base of the app's tests: the robot-cloud stand-in runs on 127.0.0.1 and the settings point the
 * app at it before Robolectric creates the Application of each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class RcmTest {

    companion object {
        lateinit var server: BackendServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Port 0 lets the server pick; the port it got is read back for the signalling
            // settings, and both URLs point at the same server.
            server = BackendServer().start(0)
            System.setProperty("rcm.api.url", server.url)
            System.setProperty("rcm.robot.url", server.url)
            System.setProperty("rcm.webrtc.host", server.signallingHost)
            System.setProperty("rcm.webrtc.port", server.port.toString())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    @Before
    fun logToStdout() {
        // Sends the Log output Robolectric captures to stdout for every test.
        ShadowLog.stream = System.out
    }

    @After
    fun resetRouter() = AppHost.resetRouter()

    /** Runs the main looper until [done] holds (network answers arrive from other threads). */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        // done is checked before any idling, so a condition already true returns at once.
        // Otherwise each round runs 20 ms of main-looper time and sleeps 10 ms of real time so
        // other threads advance. After timeoutMillis of real time, check throws
        // IllegalStateException.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Waits until the app starts an activity of type [T], and starts it. */
    inline fun <reified T : Activity> awaitStart(timeoutMillis: Long = 10_000): T {
        var next: Activity? = null
        waitUntil(timeoutMillis) { next = AppHost.follow(); next != null }
        // T is reified, so the cast is checked: an activity of another type fails here with
        // ClassCastException.
        return next as T
    }

    /** Opens the robot drawer of [screen] and waits for its [count] rows. */
    fun openDrawer(screen: RobotBaseVMActivity<*, *>, count: Int): RecyclerView {
        shadowOf(screen).clickMenuItem(R.id.and_lib_base_menu_single1)
        val rows = screen.findViewById<RecyclerView>(R.id.lv_my_robot_list_edge_robot)
        // the display draws frames, which move the drawer's slide on
        val decor = screen.window.decorView
        // Drawing the decor view into an offscreen bitmap each round advances the drawer. The
        // screen must already be laid out, because createBitmap rejects a zero width or height.
        val frame = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        val dl = screen.getRobotBaseBinding().root
        // Waits for both conditions: the drawer is open at the end edge and it shows exactly count
        // rows.
        waitUntil { decor.draw(frame); dl.isDrawerOpen(Gravity.END) && rows.childCount == count }
        return rows
    }
}
