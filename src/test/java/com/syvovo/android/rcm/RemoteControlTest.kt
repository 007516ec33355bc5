/*
 * Exercises remote driving and remote task control against the shared backend. The live-video
 * screen is unlocked, the steering wheel's touches become speed pairs that the server records, and
 * the remote-execute screen's buttons pause, resume, cancel or charge the robot. Every check waits
 * on server state read through server.edit, because commands reach the server from the app's
 * threads. The server lives for the whole class, so tests that change its state put it back at the
 * end, and controlPolls is reset after each test.
 */
package com.syvovo.android.rcm

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.syvovo.and.common.lib.widgets.SteeringWheelView
import com.syvovo.and.rcm.robot.manager.dialog.SelectMapTaskPopWindow
import com.syvovo.and.rcm.robot.manager.ui.RobotDetailActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotRemoteExecuteActivity
import com.syvovo.and.video.player.R
import com.syvovo.and.video.player.ui.LiveVideoWebRTCActivity
import com.syvovo.android.backend.remoteSessions
import com.syvovo.android.backend.setBattery
import com.syvovo.android.backend.startTask
import com.syvovo.android.rcm.WebSteps.confirmDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.cos
import kotlin.math.sin

// Windows count as shown (so views are laid out again when they appear) only with native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoteControlTest : RcmTest() {

    /**
     * Builds a bare touch event at (x, y) with zero times and zero meta state, and dispatches it
     * to the wheel.
     */
    private fun SteeringWheelView.touch(action: Int, x: Float, y: Float) =
        dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /**
     * Unlike Thread.sleep, keeps the main looper running for the whole ms.
     */
    private fun sleep(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitUntil { System.currentTimeMillis() > end }
    }

    @After
    fun robotAnswersAfterThreePolls() {
        // Only the polling test raises this count, so resetting it here keeps that value from
        // reaching the next test.
        server.controlPolls = 3
    }

    @Test
    fun driveTheRobotPauseItsTaskAndExit() {
        val live = openRobotRoute<LiveVideoWebRTCActivity>(WEBRTC_SCREEN, "HW5FMAJEHD7U", "Hall W2")
        val b = live.viewBinding
        waitUntil { live.viewModel.liveVideoUrlLiveData.value != null }
        unlockRemoteControl(live, b.unlockButton)
        waitUntil(15_000) { b.steeringWheel.isShown && b.steeringWheel.width > 0 }
        val robot = server.edit { robots.getValue("HW5FMAJEHD7U") }
        // Pushing the wheel straight ahead drives at the screen's top linear speed; letting go stops.
        b.steeringWheel.touch(MotionEvent.ACTION_DOWN, b.steeringWheel.width / 2f, 0f)
        // The pair is (linear, angular) speed; a top-centre touch is the same -90 degree push that
        // the wheel test maps to (0.1, 0).
        waitUntil { server.edit { robot.controlSpeed } == 0.1f to 0f }
        b.steeringWheel.touch(MotionEvent.ACTION_UP, b.steeringWheel.width / 2f, 0f)
        waitUntil { server.edit { robot.controlSpeed } == 0f to 0f }
        // The running task can be paused from the panel once its state has come in.
        waitUntil(15_000) { b.taskControlButton.isShown }
        // Clicks on every round in which the task is not yet paused, so the click is retried until
        // the app acts on it, and stops as soon as the server reports paused.
        waitUntil { server.edit { robot.run!!.paused }.also { if (!it) b.taskControlButton.performClick() } }
        b.exitButton.performClick()
        // Exiting asks for confirmation; once confirmed, the unlock button returns and the server
        // holds no control session.
        live.confirmDialog()
        waitUntil { b.unlockButton.isShown }
        assertNull(server.edit { robot.control })
    }

    @Test
    fun authCodeIsPolledEveryTwoSecondsAtMostThirtyTimes() {
        // 31 exceeds the app's 30 polls, so the robot never answers and the connect-timeout toast
        // appears.
        server.controlPolls = 31
        val live = openRobotRoute<LiveVideoWebRTCActivity>(WEBRTC_SCREEN, "WIYXVIM3HVW7", "Lobby S1")
        waitUntil { live.viewModel.liveVideoUrlLiveData.value != null }
        val started = System.currentTimeMillis()
        unlockRemoteControl(live, live.viewBinding.unlockButton)
        waitUntil(80_000) { ShadowToast.getTextOfLatestToast() == live.getString(R.string.connect_timeout) }
        // Thirty polls two seconds apart span 29 intervals, so at least 29 × 2000 = 58000 ms pass;
        // the 80000 ms wait leaves room.
        assertTrue(System.currentTimeMillis() - started >= 29 * 2000)
        // The server counted exactly 30 polls in the last session, and the wheel stayed hidden.
        assertEquals(30, server.remoteSessions.last().polls)
        assertFalse(live.viewBinding.steeringWheel.isShown)
    }

    @Test
    fun wheelPositionGivesTheSpeeds() {
        // A concurrent list, so the listener can add from whichever thread it runs on while
        // waitUntil reads the list.
        val moves = CopyOnWriteArrayList<Pair<Float, Float>>()
        val wheel = SteeringWheelView(AppHost.app).apply {
            // as the live-video screens set it up
            MAX_LINE_SPEED = 0.1f
            MAX_ANGLE_SPEED = 0.1f
            smoothAdjustSpeed = false
            realMoveListener = object : SteeringWheelView.MoveListener {
                override fun onMove(lineSpeed: Float, angleSpeed: Float) { moves += lineSpeed to angleSpeed }
            }
            // A fixed 300 by 300 layout puts the wheel's centre at (150, 150) for the angle
            // arithmetic below.
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 300)
        }
        // Pushes the wheel at [degrees] (0 = right, -90 = ahead: screen y grows downward); the first speed sent.
        fun push(degrees: Double, radius: Double = 140.0): Pair<Float, Float>? {
            moves.clear()
            // With degrees -45 and radius 140, x = 150 + 140·cos(-45°) ≈ 249 and y = 150 +
            // 140·sin(-45°) ≈ 51, a point up and to the right of centre.
            val x = (150 + radius * cos(Math.toRadians(degrees))).toFloat()
            val y = (150 + radius * sin(Math.toRadians(degrees))).toFloat()
            wheel.touch(MotionEvent.ACTION_DOWN, x, y)
            // Outside the dead zone a speed is expected, so the test waits for it; inside, no
            // speed comes, so it only waits 300 ms.
            if (radius > 50) waitUntil { moves.isNotEmpty() } else sleep(300)
            // The first speed is read before ACTION_UP, so a stop sent on release is never
            // returned, and clear drops it before the next push.
            return moves.firstOrNull().also { wheel.touch(MotionEvent.ACTION_UP, x, y) }
        }
        assertEquals(0.1f to 0f, push(-90.0))     // ahead
        // Turning right gives a negative angular speed and turning left a positive one; the
        // near-horizontal pushes at -15 and -165 degrees turn in place with zero linear speed.
        assertEquals(0.1f to -0.1f, push(-45.0))  // ahead, turning right
        assertEquals(0f to -0.1f, push(-15.0))    // turning right in place
        assertEquals(0.1f to 0.1f, push(-135.0))  // ahead, turning left
        assertEquals(0f to 0.1f, push(-165.0))    // turning left in place
        assertEquals(-0.1f to 0f, push(90.0))     // back
        // Backward pushes keep the angular sign of the side pushed: 135 degrees is left (+0.1) and
        // 45 degrees is right (-0.1).
        assertEquals(-0.1f to 0.1f, push(135.0))
        assertEquals(-0.1f to -0.1f, push(45.0))
        assertEquals(null, push(-90.0, radius = 30.0)) // the centre is a dead zone
    }

    @Test
    fun remoteExecuteShowsTheRunningTask() {
        openRobotRoute<RobotDetailActivity>("/robot/activity/robot/detail", "HW5FMAJEHD7U", "Hall W2")
        // The test waits until RobotManager and the realtime task info both hold this robot before
        // it opens remote execute.
        waitUntil { RobotRealtimeTaskInfoManager.getTaskInfo()?.taskName == "Zone A" && RobotManager.robotInfoStatic != null }
        val screen = openRobotRoute<RobotRemoteExecuteActivity>("/robot/remote/execute/activity", "HW5FMAJEHD7U", "Hall W2", fromStart = false)
        val b = screen.viewBinding
        screen.confirmAccountPassword()
        waitUntil { b.llRobotRemoteExecuteRunningTaskInfoRoot.isShown }
        assertEquals("Floor1", b.tvRobotRemoteExecuteMapName.text.toString())
        val vm = screen.viewModel
        // The map is checked only after laser, task path and path detail data have all arrived and
        // the map view has an image.
        waitUntil { vm.robotLaserDataLiveData.value != null && vm.robotRealtimeTaskPathLiveData.value != null && vm.taskPathDetailLiveData.value != null }
        waitUntil { b.ymlRobotRemoteExecuteMapView.mapView.drawable != null }
        // Each task button does what its dialog says: pause pauses, cancel ends the task.
        val robot = server.edit { robots.getValue("HW5FMAJEHD7U") }
        // While a task runs, the start button pauses it after a confirmation.
        b.btnRobotRemoteExecuteStartTask.performClick()
        screen.confirmDialog()
        waitUntil { server.edit { robot.run?.paused } == true }
        b.btnRobotRemoteExecuteCancelTask.performClick()
        screen.confirmDialog()
        waitUntil { server.edit { robot.run } == null }
        // Restarts the task on the server, so later tests in the class find the robot working
        // again.
        server.startTask("HW5FMAJEHD7U", "Floor1", "Zone A")
    }

    /** Taps row [index] of a list in the screen's map-and-task popup. */
    private fun RobotRemoteExecuteActivity.pick(listId: Int, index: Int) {
        var row: View? = null
        // The popup is never attached to a window, so each round reads it again by reflection,
        // measures it with unspecified specs and lays the list out at 600 by 600 so its rows get
        // bound. The loop retries until row index has a view holder.
        waitUntil {
            val list = ReflectionHelpers.getField<SelectMapTaskPopWindow?>(this, "mapTaskPopup")?.contentView?.findViewById<RecyclerView>(listId)
            list?.measure(0, 0)
            list?.layout(0, 0, 600, 600)
            row = list?.findViewHolderForAdapterPosition(index)?.itemView
            row != null
        }
        row!!.performClick()
    }

    @Test
    fun remoteExecuteSendsAFreeRobotToChargeAndStartsTheChosenTask() {
        val rid = "WIYXVIM3HVW7"
        // The robot starts free and not charging, at 86% battery.
        server.setBattery(rid, 86, charging = false)
        openRobotRoute<RobotDetailActivity>("/robot/activity/robot/detail", rid, "Lobby S1")
        waitUntil { RobotManager.robotInfoStatic?.rid == rid }
        val screen = openRobotRoute<RobotRemoteExecuteActivity>("/robot/remote/execute/activity", rid, "Lobby S1", fromStart = false)
        val b = screen.viewBinding
        screen.confirmAccountPassword()
        val robot = server.edit { robots.getValue(rid) }
        b.btnRobotRemoteExecuteAutoCharge.performClick()
        screen.confirmDialog()
        // The charge command is confirmed, and the server marks the robot charging.
        waitUntil { server.edit { robot.charging } }
        // Start with no task chosen: a tip, and nothing is sent.
        b.btnRobotRemoteExecuteStartTask.performClick()
        assertEquals(screen.getString(R.string.please_select_task), ShadowToast.getTextOfLatestToast())
        // The tip comes with no confirmation and no server call, so no task run exists.
        assertNull(server.edit { robot.run })
        // Floor2 has one task: choosing Floor1's last task, then Floor2's, gives Floor2's.
        val floor2 = server.edit { robot.maps.getValue("Floor2").tasks }
        // drop(1) takes every task but the first and -= removes them, leaving Floor2 exactly one
        // task; they are added back at the end of the test.
        val dropped = server.edit { floor2.drop(1).also { floor2 -= it } }
        b.btnRobotRemoteExecuteTaskSelect.performClick()
        screen.pick(R.id.rv_pop_robot_select_map_list, 0)
        // Index 3 is Floor1's last task. Choosing map 1 next replaces the task list, and the wait
        // for size 1 makes sure Floor2's list is shown before its only row is tapped.
        screen.pick(R.id.rv_pop_robot_select_task_list, 3)
        screen.pick(R.id.rv_pop_robot_select_map_list, 1)
        waitUntil { screen.viewModel.taskListLiveData.value?.size == 1 }
        screen.pick(R.id.rv_pop_robot_select_task_list, 0)
        // Starting a chosen task sends it without a confirmation dialog.
        b.btnRobotRemoteExecuteStartTask.performClick()
        waitUntil { server.edit { robot.run } != null }
        val task = server.edit { robot.maps.getValue("Floor2").tasks.first() }
        // The server runs Floor2's one task, not the Floor1 task picked before it.
        assertEquals(task, server.edit { robot.run!!.task })
        waitUntil { b.llRobotRemoteExecuteRunningTaskInfoRoot.isShown }
        assertEquals("Floor2", b.tvRobotRemoteExecuteMapName.text.toString())
        // Pause, then the button reads "Resume" and resumes; cancel ends the task.
        b.btnRobotRemoteExecuteStartTask.performClick()
        screen.confirmDialog()
        waitUntil { server.edit { robot.run!!.paused } }
        // After a pause, the same button is relabelled resume and, once confirmed, resumes the
        // task.
        waitUntil { b.btnRobotRemoteExecuteStartTask.text == screen.getString(R.string.resume) }
        b.btnRobotRemoteExecuteStartTask.performClick()
        screen.confirmDialog()
        waitUntil { !server.edit { robot.run!!.paused } }
        b.btnRobotRemoteExecuteCancelTask.performClick()
        screen.confirmDialog()
        waitUntil { server.edit { robot.run } == null }
        // Puts Floor2's removed tasks back for the other tests.
        server.edit { floor2 += dropped }
    }
}
