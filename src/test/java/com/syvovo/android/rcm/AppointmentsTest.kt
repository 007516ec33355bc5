/*
 * Exercises the robot appointment screens: the list with status tabs and paging, the history, the
 * detail with executed runs, and the two-step add flow. Every test clears the server's
 * appointments, seeds its own with add or everyDay, then opens the manager through openManager.
 * openManager loads robot info into RobotManager's static state before navigating. Helpers read
 * adapter data through BaseQuickAdapter, wait for rows to be laid out, drag the time picker's
 * wheel with synthetic touch events and confirm the latest dialog. Creating a plan goes openAdd,
 * then pickTime and option clicks, then save.
 */
package com.syvovo.android.rcm

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.syvovo.and.common.lib.dialog.MyTimePickerDialog
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.model.RobotMapViewModel
import com.syvovo.and.rcm.robot.manager.ui.RobotAddAppointmentActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotAppointmentDetailActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotAppointmentHistoryActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotAppointmentManagerActivity
import com.syvovo.android.backend.Appointment
import com.syvovo.android.backend.Execution
import com.telvono.and.datamodel.AppointmentTimeInnerData
import com.telvono.and.datamodel.RobotAppointmentData
import com.telvono.and.datamodel.SelectionItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat

/**
 * Robot id used by every seeded appointment and, by default, by openManager.
 */
private const val RID = "WIYXVIM3HVW7"

class AppointmentsTest : RcmTest() {

    @Before
    fun noAppointments() = server.edit { appointments.clear() }

    /** From the app's start: consent, log in as admin, then the detail screen's menu 5 (robot info loaded as it does). */
    private fun openManager(rid: String = RID): RobotAppointmentManagerActivity {
        signIn()
        // Sets and refreshes the robot through RobotManager's static state, then waits for its
        // info to load before the screen for that id is opened.
        RobotManager.updateRobotIdStatic(rid)
        RobotManager.refreshRobot()
        waitUntil { RobotManager.robotInfoStatic != null }
        // Reaches the manager by its ARouter path with the same extras the detail screen passes.
        ARouter.getInstance().build("/robot/task/appointment/activity").withString("EXT_KEY_RID", rid)
            .withString("EXT_KEY_ROBOT_NAME", "Lobby S1").withBoolean("EXTRA_KEY_FROM_DETAILS", true).navigation()
        return awaitStart()
    }

    /**
     * Adds an appointment owned by admin for RID, on map Floor1 with task Zone A and task type
     * 301; execMode and the JSON period list vary. The first run is stamped now and each further
     * run a minute earlier, so run 0 is the newest.
     */
    private fun add(id: String, execMode: Int, period: String, runs: Int = 0) = server.edit {
        appointments += Appointment(id, RID, "admin", "Plan $id", "Floor1", "Zone A", 301, 1, 1, 0, execMode,
            """{"x":30.0,"y":90.0,"angle":0.0}""", period, 1).apply {
            repeat(runs) { executions += Execution(System.currentTimeMillis() - it * 60_000L, 1, 0, 1) }
        }
    }

    /**
     * Exec mode 1 with a single 08:00 time and an empty date repeats every day; the tests use exec
     * mode 0 with a past date for a one-off.
     */
    private fun everyDay(id: String, runs: Int = 0) = add(id, 1, """[{"date":"","time":"08:00:00"}]""", runs)

    /**
     * Returns an empty list while the adapter is missing or of another type, so waits built on it
     * keep polling instead of failing.
     */
    private fun rows(list: RecyclerView): List<Any?> = (list.adapter as? BaseQuickAdapter<*, *>)?.data.orEmpty()

    private fun ids(list: RecyclerView) = rows(list).map { (it as RobotAppointmentData).id }

    private fun RecyclerView.row(i: Int): View {
        var v: View? = null
        // findViewHolderForAdapterPosition is null until the row is laid out, hence the wait.
        waitUntil { v = findViewHolderForAdapterPosition(i)?.itemView; v != null }
        return v!!
    }

    /** Clicks the row of a selection list (map, task, start point) whose title starts with [name]. */
    private fun RecyclerView.pick(name: String) {
        // Selection lists fill asynchronously; once a match exists, the first matching row is
        // clicked.
        waitUntil { rows(this).any { (it as SelectionItemData<*>).title.startsWith(name) } }
        row(rows(this).indexOfFirst { (it as SelectionItemData<*>).title.startsWith(name) }).performClick()
    }

    private fun confirmDialog() {
        // Idling before lets the dialog appear; idling after lets the click's work finish.
        AppHost.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        AppHost.idle()
    }

    /** Opens the time picker from the list's trailing "add" item, drags the hour wheel by [items] and confirms. */
    private fun pickTime(a: RobotAddAppointmentActivity, items: Int) {
        val times = a.viewBinding.rvAddAppointmentPreviewStartTimeListView
        // The last row is the trailing add item, which opens the picker.
        times.row(rows(times).size - 1).performClick()
        AppHost.idle()
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<MyTimePickerDialog>().last()
        val wheel = dialog.dialog!!.findViewById<View>(R.id.wv_dialog_hour_wheel_view)
        val t = SystemClock.uptimeMillis()
        // One row is taken as a fifth of the wheel's height, so a 500-pixel wheel gives 100 pixels
        // a row and a 30-row drag of 3,000 pixels. Before layout, a height of 0 falls back to
        // 1,000 pixels a row.
        val step = if (wheel.height > 0) wheel.height / 5f else 1000f
        // Down at y 0, then move and up at the same offset, make one drag; a negative item count
        // drags the other way.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to items * step, MotionEvent.ACTION_UP to items * step)
            .forEach { (action, y) -> wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0)) }
        dialog.dialog!!.findViewById<View>(R.id.tv_dialog_my_time_picker_confirm).performClick()
        AppHost.idle()
    }

    /** The FAB, step 1 (map Floor1, task Zone A, start point Start A) and on to step 2. */
    private fun openAdd(manager: RobotAppointmentManagerActivity): RobotAddAppointmentActivity {
        manager.viewBinding.addNewButton.performClick()
        val a = awaitStart<RobotAddAppointmentActivity>()
        a.viewBinding.rvAddAppointmentTaskList.pick("Zone A")
        a.viewBinding.rvAddAppointmentStartPointList.pick("Start A")
        // Next leads to step 2 within the same activity, whose views pickTime and save then use.
        a.viewBinding.btnAddAppointmentNext.performClick()
        return a
    }

    private fun save(a: RobotAddAppointmentActivity, name: String) {
        a.viewBinding.edtAddAppointmentPreviewAppointmentName.setText(name)
        // Every saved plan repeats twice, which the tests read back as repeatCount 2.
        a.viewBinding.edtAddAppointmentPreviewAppointmentExecuteCount.setText("2")
        a.viewBinding.btnAddAppointmentNext.performClick()
    }

    @Test
    fun listFiltersByStatusPagesAndDeletes() {
        // 21 daily plans plus one past one-off make 22. The first page shows 20, and scrolling to
        // position 20 loads the other two.
        repeat(21) { everyDay("W$it") }
        add("X1", 0, """[{"date":"2020-01-01","time":"08:00:00"}]""")
        val a = openManager()
        val list = a.viewBinding.listView
        waitUntil { rows(list).size == 20 }
        // Lets pending work run before the scroll to position 20 asks for the next page.
        AppHost.idle(100)
        list.scrollToPosition(20)
        // All: the 21 to run and the one that has run
        waitUntil { rows(list).size == 22 }
        // The tab views sit two levels down in the indicator's view tree: index 0 shows all, 1
        // those still to run, and 2 those already run.
        val tabs = (a.viewBinding.taskStatusIndicator.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
        list.scrollToPosition(0)
        AppHost.idle()
        tabs.getChildAt(1).performClick()
        // The to-run tab shows a full page of 20 daily plans, without X1.
        waitUntil { rows(list).size == 20 && "X1" !in ids(list) }
        tabs.getChildAt(2).performClick()
        waitUntil { ids(list) == listOf("X1") }
        tabs.getChildAt(0).performClick()
        waitUntil { rows(list).size == 20 }
        val first = ids(list)[0]
        // A long press asks to delete. After confirming, the row leaves the list and the server
        // keeps the appointment, marked deleted.
        list.row(0).performLongClick()
        confirmDialog()
        waitUntil { first !in ids(list) }
        assertTrue(server.edit { appointments.first { it.id == first }.deleted })
    }

    @Test
    fun historyListsEndedAppointments() {
        // W1 still runs daily, X1 is a one-off whose date has passed and D1 is deleted; only X1
        // and D1 belong in the history.
        everyDay("W1")
        add("X1", 0, """[{"date":"2020-01-01","time":"08:00:00"}]""")
        everyDay("D1")
        server.edit { appointments.first { it.id == "D1" }.deleted = true }
        val manager = openManager()
        val slots = listOf(R.id.and_lib_base_menu_single1, R.id.and_lib_base_menu_single2, R.id.and_lib_base_menu_single3)
        // Menu entries occupy up to three toolbar slots; the entry with menuId 1 is clicked
        // through the slot at its index in menuList.
        shadowOf(manager).clickMenuItem(slots[manager.menuList.indexOfFirst { it.menuId == 1 }])
        val history = awaitStart<RobotAppointmentHistoryActivity>()
        // Compared sorted, so the history's order does not affect the check.
        waitUntil { ids(history.viewBinding.list).sorted() == listOf("D1", "X1") }
        val first = ids(history.viewBinding.list)[0]
        history.viewBinding.list.row(0).performClick()
        val detail = awaitStart<RobotAppointmentDetailActivity>()
        waitUntil { detail.viewBinding.taskName.text.toString() == "Plan $first" }
    }

    /** On a phone-sized screen (Robolectric's default 470dp leaves the runs list under the map no height). */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun detailPagesExecutedRuns() {
        // 25 runs give a first page of 20 and, after scrolling, the remaining 5.
        everyDay("W1", runs = 25)
        val manager = openManager()
        waitUntil { ids(manager.viewBinding.listView) == listOf("W1") }
        manager.viewBinding.listView.row(0).performClick()
        val detail = awaitStart<RobotAppointmentDetailActivity>()
        val runs = detail.viewBinding.executeListView
        waitUntil { rows(runs).size == 20 }
        AppHost.idle(100)
        runs.scrollToPosition(20)
        waitUntil { rows(runs).size == 25 }
        assertEquals("Plan W1", detail.viewBinding.taskName.text.toString())
        // The map view model's path detail carries the task type 301 that add stored.
        assertEquals(301, ViewModelProvider(detail)[RobotMapViewModel::class.java].taskPathDetailLiveData.value?.taskType)
    }

    @Test
    fun addOnlyWhileRobotOnline() {
        // With this robot id, unlike RID, the add button must start no screen.
        val manager = openManager("6VKXPO7D01HF")
        manager.viewBinding.addNewButton.performClick()
        AppHost.idle()
        assertNull(shadowOf(AppHost.app).nextStartedActivity)
    }

    /** Once: an hour before the current one rolls over to tomorrow; modes open + wet + standard = bits 1|2|4|16. */
    @Test
    fun createOnceAppearsInList() {
        val manager = openManager()
        val a = openAdd(manager)
        // A 30-row drag is expected to give hour 0 of tomorrow; the minute is read back from the
        // first time row.
        pickTime(a, 30)
        val minute = (rows(a.viewBinding.rvAddAppointmentPreviewStartTimeListView)[0] as AppointmentTimeInnerData).minute
        a.viewBinding.rbAddAppointmentPreviewCleanSystemOpen.performClick()
        a.viewBinding.rbAddAppointmentPreviewDustTypeWet.performClick()
        a.viewBinding.rbAddAppointmentPreviewPushModeStandard.performClick()
        save(a, "Night clean")
        waitUntil { rows(manager.viewBinding.listView).any { (it as RobotAppointmentData).name == "Night clean" } }
        val sent = server.edit { appointments.single() }
        val tomorrow = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86_400_000L)
        // modeFlag 23 is 1+2+4+16, exec mode 0 is the one-off and repeatCount 2 comes from save.
        assertEquals(listOf("Night clean", "Floor1", "Zone A", 301, 2, 0, 23), listOf(sent.name, sent.mapName, sent.taskName, sent.taskType, sent.repeatCount, sent.execMode, sent.modeFlag))
        // A period pairs date and time; with minute 7 this expects tomorrow's date and "00:07:00".
        assertEquals(tomorrow to "00:%02d:00".format(minute), sent.periods.single())
        // The start point is reparsed, so only its JSON content is compared, not its formatting.
        assertEquals("""{"x":30.0,"y":90.0,"angle":0.0}""", JsonParser.parseString(sent.startPoint).toString())
    }

    /** Every day: the first time is taken, a later one must come after the last; wash clears wet's bit. */
    @Test
    fun everyDayTimesAscendAndCarryNoDate() {
        val manager = openManager()
        val a = openAdd(manager)
        a.viewBinding.rbAddAppointmentPreviewPeriodEveryday.performClick()
        a.viewBinding.rbAddAppointmentPreviewDustTypeWet.performClick()
        a.viewBinding.rbAddAppointmentPreviewDustTypeWash.performClick()
        // Without a drag the wheel's hour 8 is taken, and 30 rows down gives 23. The -30 drag
        // gives an hour not after 23 and is refused. The third row, with hour 0, is the trailing
        // add item.
        pickTime(a, 0)
        pickTime(a, 30)
        pickTime(a, -30)
        val times = rows(a.viewBinding.rvAddAppointmentPreviewStartTimeListView).map { (it as AppointmentTimeInnerData).hour }
        assertEquals(listOf(8, 23, 0), times)
        save(a, "Daily")
        waitUntil { server.edit { appointments.isNotEmpty() } }
        val sent = server.edit { appointments.single() }
        // Every-day times are sent with an empty date, and only the two accepted times are sent.
        assertEquals(listOf("" to "08:00:00", "" to "23:00:00"), sent.periods)
        // Exec mode 1 is every day; choosing wet and then wash leaves flag 9.
        assertEquals(1 to 9, sent.execMode to sent.modeFlag)
    }

    /** A first start time already past is refused with a dialog that offers to clear it; nothing is sent. */
    @Test
    fun expiredStartTimeIsRefused() {
        val manager = openManager()
        val a = openAdd(manager)
        val times = a.viewBinding.rvAddAppointmentPreviewStartTimeListView
        // The past time goes straight into the adapter's data, beside the trailing add item.
        @Suppress("UNCHECKED_CAST")
        (times.adapter as BaseQuickAdapter<AppointmentTimeInnerData, *>).addData(AppointmentTimeInnerData("2020-01-01", "1月1日", 8, 0, 1))
        save(a, "Late")
        AppHost.idle(500)
        // The refusal happens before any request, so the server still holds no appointment.
        assertTrue(server.edit { appointments.isEmpty() })
        confirmDialog()
        // Confirming the dialog clears the expired time, leaving only the add item.
        assertEquals(1, rows(times).size)
    }
}
