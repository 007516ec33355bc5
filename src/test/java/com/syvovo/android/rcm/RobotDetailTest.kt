/*
 * Checks the robot detail screen and the screens it opens, following the way a signed-in user
 * reaches them. The fleet list opens a robot's detail, the detail's bottom menu starts screens by
 * intent, and routes can be started with the detail's extras. RobotScreensTest holds these steps
 * for reuse; tapMenu only records the intent, so startHere is needed to run the screen. The
 * backend's robot state is changed between polls and put back where a later test would see it, and
 * the last test checks the text and number formatting helpers directly.
 */
package com.syvovo.android.rcm

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.RobotConsumablesAdapter
import com.syvovo.and.rcm.robot.manager.adapter.RobotFaultInfoListAdapter
import com.syvovo.and.rcm.robot.manager.ui.RobotConsumablesManagerActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotDetailActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotFaultInfoActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotRealtimeDeviceInfoActivity
import com.syvovo.android.backend.Fault
import com.syvovo.android.backend.setBattery
import com.syvovo.android.backend.setFault
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.formatDate
import com.telvono.and.baselib.extensions.formatDecimal
import com.telvono.and.baselib.extensions.getAssignmentText
import com.telvono.and.baselib.extensions.getRobotStatusText
import com.telvono.and.baselib.extensions.isNormalDeviceState
import com.telvono.and.baselib.extensions.parseDecimal
import com.telvono.and.baselib.extensions.roundDecimal
import com.telvono.and.datamodel.MineRobotData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** Ways into the robot screens as a user takes them, shared by the robot-detail and settings tests. */
abstract class RobotScreensTest : RcmTest() {

    /** Logs in as admin from the app's start and taps the robot's card in the fleet list. */
    fun openDetail(rid: String): RobotDetailActivity {
        // signIn returns the main screen, whose fleet list holds one card per robot.
        val list = signIn().findViewById<RecyclerView>(R.id.rv_fragment_robot_manager_list)
        waitUntil { list.item<MineRobotData> { it.rid == rid } != null }
        list.item<MineRobotData> { it.rid == rid }!!.performClick()
        // The detail is ready once RobotManager holds this robot's info.
        return awaitStart<RobotDetailActivity>().also { waitUntil { RobotManager.robotInfoStatic?.rid == rid } }
    }

    /** The laid-out row of the first item matching [match]. */
    fun <T> RecyclerView.item(match: (T) -> Boolean): View? {
        // Returns null when the adapter is not a BaseQuickAdapter; T itself is not checked, so a
        // wrong T fails with ClassCastException inside match.
        @Suppress("UNCHECKED_CAST") val data = (adapter as? BaseQuickAdapter<T, *>)?.data ?: return null
        // Returns null when nothing matches or the matching row is not laid out, because only
        // bound rows have a view holder.
        return data.indexOfFirst(match).takeIf { it >= 0 }?.let { findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** Taps the detail screen's bottom-menu entry [menuId]; returns the intent the app started. */
    fun RobotDetailActivity.tapMenu(menuId: Int): Intent {
        viewBinding.rvRobotDetailBottomMenu.item<MenuEntity> { it.menuId == menuId }!!.performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each tap yields its own start; the
        // activity itself is not created.
        waitUntil { next = shadowOf(AppHost.app).nextStartedActivity; next != null }
        return next!!
    }

    /** Starts [path] with the extras the detail screen passes to the robot screens it opens. */
    inline fun <reified T : Activity> openRoute(path: String, detail: RobotDetailActivity): T {
        // The extras carry the detail's robot id and name, with EXTRA_KEY_FROM_DETAILS set to
        // true.
        ARouter.getInstance().build(path).withString("EXT_KEY_RID", detail.getRobotId())
            .withString("EXT_KEY_ROBOT_NAME", detail.getRobotName()).withBoolean("EXTRA_KEY_FROM_DETAILS", true).navigation()
        return awaitStart()
    }

    fun Intent.startHere(): Activity = AppHost.start(this)
}

class RobotDetailTest : RobotScreensTest() {

    @Test
    fun detailShowsTheRobotAndFollowsItOnEachPoll() {
        val detail = openDetail("HW5FMAJEHD7U")
        val b = detail.viewBinding
        assertTrue(b.tvActivityRobotDetailAlias.text.endsWith("Hall W2"))
        assertTrue(b.tvActivityRobotDetailLeaseTimeLimit.text.contains(detail.getString(R.string.lease)))
        assertTrue(b.tvActivityRobotDetailRobotStatus.text.endsWith(detail.getString(R.string.working)))
        // The task name arrives with a later poll and is followed by a full-width bracket.
        waitUntil { b.tvActivityRobotDetailTaskName.text.contains("Zone A（") }
        assertEquals(View.VISIBLE, b.cvActivityRobotDetailWorkStatusRoot.visibility)

        // After the battery and a fault code change on the server, the next poll, within 12 s,
        // shows 33% charging and the device-error status, and hides the work-status card as
        // INVISIBLE.
        server.setBattery("HW5FMAJEHD7U", 33, charging = true)
        server.setFault("HW5FMAJEHD7U", 3105, "drive wheel overcurrent")
        waitUntil(12_000) { b.tvActivityRobotDetailBatteryStatus.text.contains("33%（" + detail.getString(R.string.charging)) }
        assertTrue(b.tvActivityRobotDetailRobotStatus.text.endsWith(detail.getString(R.string.device_error)))
        assertEquals(View.INVISIBLE, b.cvActivityRobotDetailWorkStatusRoot.visibility)
    }

    @Test
    fun menuEntriesStartTheirScreens() {
        val detail = openDetail("WIYXVIM3HVW7")
        // mapOf keeps insertion order, so the keys are compared in the menu's order; ids 2 and 8
        // have no entry for this robot.
        val routes = mapOf(1 to "RobotMapManagerActivity", 3 to "RobotTaskRecordActivity", 4 to "RobotFaultInfoActivity",
            5 to "RobotAppointmentManagerActivity", 6 to "RobotMapMigrateActivity", 7 to "RobotConsumablesManagerActivity",
            9 to "RobotVersionOTAActivity")
        assertEquals(routes.keys.toList(), detail.viewModel.getMenuList().map { it.menuId })
        routes.forEach { (id, screen) ->
            val intent = detail.tapMenu(id)
            // Only the class's simple name is compared, and every screen gets the robot id.
            assertEquals(screen, intent.component!!.shortClassName.substringAfterLast('.'))
            assertEquals("WIYXVIM3HVW7", intent.getStringExtra("EXT_KEY_RID"))
        }
    }

    @Test
    fun faultRecordsShowEmptyThenPageOn() {
        val detail = openDetail("WIYXVIM3HVW7")
        // With no faults, the empty view shows and the refresh spinner has stopped.
        var faults = detail.tapMenu(4).startHere() as RobotFaultInfoActivity
        waitUntil { faults.findViewById<View>(R.id.tv_common_empty_view_tips)?.isShown == true }
        assertFalse(faults.viewBinding.srlRobotFaultInfoListRefreshRoot.isRefreshing)

        faults.finish()
        // Adds 21 faults: the nth is n minutes old with code 3000 + n, so fault 1 is the newest.
        server.edit { robots.getValue("WIYXVIM3HVW7").faults += (1..21).map { Fault(it, System.currentTimeMillis() - it * 60_000L, 3000 + it, "fault $it") } }
        faults = detail.tapMenu(4).startHere() as RobotFaultInfoActivity
        val list = faults.viewBinding.rvRobotFaultInfoList
        // The first page holds 20 faults, and its first row is the newest, code 3001.
        waitUntil { (list.adapter as RobotFaultInfoListAdapter?)?.data?.size == 20 }
        assertEquals("3001", (list.adapter as RobotFaultInfoListAdapter).data.first().errorCode)
        // Scrolling to the end loads the next page, which holds the 21st and oldest fault.
        list.scrollToPosition(20)
        waitUntil { (list.adapter as RobotFaultInfoListAdapter).data.size == 21 }
        assertEquals("fault 21", (list.adapter as RobotFaultInfoListAdapter).data.last().errorDes)
    }

    @Test
    fun consumablesListTheRobotsParts() {
        val detail = openDetail("WIYXVIM3HVW7")
        val screen = detail.tapMenu(7).startHere() as RobotConsumablesManagerActivity
        // Four consumables load; the first row is the main brush, with 86 in its remaining life.
        waitUntil { (screen.viewBinding.list.adapter as RobotConsumablesAdapter?)?.data?.size == 4 }
        val row = screen.viewBinding.list.item<Any> { true }!!
        assertEquals("main brush", row.findViewById<TextView>(R.id.tv_adapter_consumable_name).text)
        assertTrue(row.findViewById<TextView>(R.id.tv_adapter_consumable_residual_life).text.contains("86"))
    }

    @Test
    fun realtimeDeviceInfoFromItsRoute() {
        // An address holding a percent sign must show unchanged on both the detail screen and the
        // realtime info screen.
        server.edit { robots.getValue("WIYXVIM3HVW7").address = "5% Lane" }
        val detail = openDetail("WIYXVIM3HVW7")
        waitUntil { detail.viewBinding.tvActivityRobotDetailRobotAddress.text.endsWith("5% Lane") }
        val info = openRoute<RobotRealtimeDeviceInfoActivity>("/robot/realtime/info/activity", detail)
        val v = info.window.decorView
        fun text(id: Int) = v.findViewById<TextView>(id).text.toString()
        waitUntil { text(R.id.tv_robot_realtime_device_info_ncu_version).endsWith("2.3.0") }
        waitUntil { text(R.id.tv_robot_realtime_device_info_sim_card_status).endsWith(info.getString(R.string.normal)) }
        waitUntil { text(R.id.tv_robot_realtime_device_info_mop_number).endsWith("88/100 (h)") }
        assertTrue(text(R.id.tv_robot_realtime_device_info_water_status).endsWith("80"))
        assertTrue(text(R.id.tv_robot_realtime_device_info_battery_status).contains("86%"))
        waitUntil { text(R.id.tv_robot_realtime_device_info_address).endsWith("5% Lane") }
        // Puts the address back for later tests.
        server.edit { robots.getValue("WIYXVIM3HVW7").address = "No. 1 Century Avenue, Shanghai" }
    }

    @Test
    fun statusTextsAndFormatRules() {
        val ctx = AppHost.app
        // Status codes -1 through 6 map in order from offline to manual control; a second argument
        // adds the sub-status, so (1, 2) reads working-paused.
        val status = (-1..6).map { getRobotStatusText(it) }
        assertEquals(listOf(R.string.offline, R.string.robot_status_free, R.string.working, R.string.device_error,
            R.string.robot_status_locked, R.string.emergency_stop, R.string.remote_stop, R.string.manual_control).map { ctx.getString(it) }, status)
        assertEquals(ctx.getString(R.string.working) + "-" + ctx.getString(R.string.paused), getRobotStatusText(1, 2))
        // Of -2 through 6, only 1 counts as a normal device state.
        assertEquals(listOf(1), (-2..6).filter { it.isNormalDeviceState() })
        // Assignment codes 0 to 3 have their own texts, and 7, a code outside them, falls back to
        // unassigned.
        assertEquals(listOf(R.string.unassigned, R.string.permanent, R.string.lease, R.string.product_trial, R.string.unassigned)
            .map { ctx.getString(it) }, listOf(0, 1, 2, 3, 7).map { it.getAssignmentText() })

        // 1.25 to one place gives 1.3, so halves round up rather than to even.
        assertEquals("1.3", "1.25".parseDecimal(1).toPlainString())
        // formatDecimal drops trailing zeros: 10.0 gives 10 and 0.0 gives 0, while 31.61 rounds to
        // 31.6.
        assertEquals(listOf("0.5", "10", "100", "31.6", "0"), listOf(
            0.5f.toString().parseDecimal(1).formatDecimal(), 10.0f.roundDecimal(1).formatDecimal(), "100".formatDecimal(),
            31.61f.roundDecimal(1).formatDecimal(), 0f.roundDecimal(1).formatDecimal()))
        // The time is built in the default time zone, so formatDate reads the same wall-clock
        // fields back; without a pattern it prints the date with time to the second.
        val day = Calendar.getInstance().apply { set(2024, Calendar.MAY, 31, 23, 59, 30) }.timeInMillis
        assertEquals("2024-05-31", day.formatDate("yyyy-MM-dd"))
        assertEquals("2024-05-31 23:59:30", day.formatDate())
    }
}
