/*
 * Drives the robot configuration screen through renaming, the default address, locking, lease
 * editing and firmware upgrade. The screen is opened from a robot's detail screen, and each change
 * is checked both on screen and in the fake server's robot model. Dialogs are found through the
 * fragment manager after idling the main looper, then filled by view id and confirmed through
 * their shared confirm button. Results are awaited with waitUntil because the app's requests
 * finish asynchronously. Every test works on the robot id kept in lobby, except the refusal test,
 * which uses a second robot.
 */
package com.syvovo.android.rcm

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.dialog.AppDatePickerSpinnerDialog
import com.syvovo.and.common.lib.dialog.ChoiceAndDescDialog
import com.syvovo.and.common.lib.dialog.InputDialog
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.rcm.common.ui.SelectGeoLocationActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.dialog.RobotLeaseTimeEditDialog
import com.syvovo.and.rcm.robot.manager.ui.RobotConfigSettingActivity
import com.syvovo.and.rcm.robot.manager.ui.RobotVersionOTAActivity
import com.syvovo.android.backend.setLease
import com.syvovo.android.backend.setOnline
import com.telvono.and.baselib.widgets.SettingItemView
import com.telvono.and.datamodel.SelectionItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RobotSettingsTest : RobotScreensTest() {

    /**
     * Robot id the tests work on; robot reads this robot's model from the fake server by this key.
     */
    private val lobby = "WIYXVIM3HVW7"
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to place lease bounds relative
     * to now.
     */
    private val day = 24 * 3600 * 1000L

    /**
     * Idles the main looper first so pending fragment transactions commit, then returns the newest
     * added fragment of type T, or null when none is showing. A removed dialog still in the list
     * is skipped by the isAdded check.
     */
    private inline fun <reified T : Fragment> FragmentManager.shown(): T? {
        AppHost.idle()
        return fragments.filterIsInstance<T>().lastOrNull { it.isAdded }
    }

    /**
     * Clicks the confirm button inside the dialog's window; throws if the fragment is not an
     * AppAnimationFragmentDialog or its dialog is not created yet.
     */
    private fun Fragment.confirm() = (this as AppAnimationFragmentDialog).dialog!!.findViewById<View>(R.id.tv_and_lib_base_dialog_confirm).performClick()
    private fun Fragment.input(id: Int, text: String) = (this as AppAnimationFragmentDialog).dialog!!.findViewById<EditText>(id).setText(text)
    private val SettingItemView.desc get() = findViewById<TextView>(R.id.tv_setting_item_desc).text.toString()
    /**
     * Reads a value from the server's model of the lobby robot; getValue throws
     * NoSuchElementException if the id is absent.
     */
    private fun <T> robot(get: com.syvovo.android.backend.Robot.() -> T) = server.edit { robots.getValue(lobby).get() }
    /**
     * Formats to a calendar date in the default time zone, so lease assertions compare days and
     * ignore the time of day the date picker cannot set.
     */
    private fun ymd(ms: Long) = SimpleDateFormat("yyyy-MM-dd").format(Date(ms))
    /**
     * Builds a geocoder result with a position and one address line, that line being the title the
     * search list shows.
     */
    private fun place(lat: Double, lng: Double, line: String) =
        Address(Locale.CHINA).apply { latitude = lat; longitude = lng; setAddressLine(0, line) }

    private fun openSettings(detail: com.syvovo.and.rcm.robot.manager.ui.RobotDetailActivity) =
        openRoute<RobotConfigSettingActivity>("/robot/info/setting/activity", detail)

    @Test
    fun renameSetDefaultAddressLockAndUnlock() {
        val detail = openDetail(lobby)
        val s = openSettings(detail)
        val fm = s.supportFragmentManager

        s.viewBinding.alias.performClick()
        val rename = fm.shown<InputDialog>()!!
        // A blank alias is refused with a toast while the dialog stays open, so the same dialog
        // takes the valid name next.
        rename.input(R.id.edt_dialog_input, " ")
        rename.confirm()
        assertEquals(s.getString(R.string.alias_not_empty), ShadowToast.getTextOfLatestToast())
        rename.input(R.id.edt_dialog_input, "Lobby East")
        rename.confirm()
        // The new name reaches the detail screen only after the server answers, hence the wait
        // before reading the server model.
        waitUntil { detail.viewBinding.tvActivityRobotDetailAlias.text.endsWith("Lobby East") }
        assertEquals("Lobby East", robot { name })
        assertEquals("Lobby East", s.viewBinding.alias.desc)

        // The default address: its row, "modify", then a place search; the geocoder is the host's, so the
        // test gives its answers, and hands the picked place back as Android would.
        s.viewBinding.defAddress.performClick()
        // The first dialog after the row click asks to modify the address; confirming it starts
        // the place picker.
        fm.shown<AppAnimationFragmentDialog>()!!.confirm()
        val pick = awaitStart<SelectGeoLocationActivity>()
        pick.viewBinding.searchButton.performClick()
        // Searching with an empty keyword only shows a toast.
        assertEquals(s.getString(R.string.pls_input_address_keyword), ShadowToast.getTextOfLatestToast())
        // The picker's own Geocoder is taken from its private field so its shadow returns these
        // two places for the lookup.
        shadowOf(ReflectionHelpers.getField<Geocoder>(pick, "geocoder")).setFromLocation(listOf(
            place(31.24, 121.49, "Bund 1"), place(31.2, 121.5, "Bund 3")))
        pick.viewBinding.searchInput.setText("Bund")
        pick.viewBinding.searchButton.performClick()
        val second = { pick.viewBinding.resultList.item<SelectionItemData<*>> { it.title == "Bund 3" } }
        waitUntil { second() != null }
        // Picking the second result rather than the first proves that the chosen item's
        // coordinates and line are the ones carried back.
        second()!!.performClick()
        assertTrue(pick.isFinishing)
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are handed to the settings screen as the reply to its request.
        shadowOf(s).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        val address = fm.shown<InputDialog>()!!
        address.input(R.id.edt_dialog_input, "Gate 2")
        address.confirm()
        // The row joins the place line and the detail with a hyphen; the server keeps the second
        // place's latitude and longitude as the strings 31.2 and 121.5.
        waitUntil { s.viewBinding.defAddress.desc == "Bund 3-Gate 2" }
        assertEquals(listOf("31.2", "121.5", "Bund 3", "Gate 2"),
            robot { listOf(defaultLatitude, defaultLongitude, defaultLocation, locationDetails) })

        s.viewBinding.lockRobot.performClick()
        val lock = fm.shown<ChoiceAndDescDialog>()!!
        // Confirming without a reason is refused with a toast, and the same dialog is then reused.
        lock.confirm()
        assertEquals(s.getString(R.string.pls_input_operate_reason), ShadowToast.getTextOfLatestToast())
        lock.input(R.id.edt_dialog_choice_desc_content_input, "Carpet cleaning")
        lock.confirm()
        // Locking is checked first on the detail screen's status text, which changes only after
        // the server accepts.
        waitUntil { detail.viewBinding.tvActivityRobotDetailRobotStatus.text.endsWith(s.getString(R.string.robot_locked)) }
        assertEquals(true to "Carpet cleaning", robot { locked to lockReason })
        assertEquals(s.getString(R.string.robot_lock_status_locked), s.viewBinding.lockRobot.desc)

        s.viewBinding.lockRobot.performClick()
        val unlock = fm.shown<ChoiceAndDescDialog>()!!
        unlock.input(R.id.edt_dialog_choice_desc_content_input, "Done")
        unlock.confirm()
        // Unlocking is awaited on the shared RobotManager state, then cross-checked against the
        // server and the row text.
        waitUntil { RobotManager.robotInfoStatic!!.available }
        assertFalse(robot { locked })
        assertEquals(s.getString(R.string.robot_lock_status_unlock), s.viewBinding.lockRobot.desc)
    }

    @Test
    fun leaseEndDateEditableOnlyForLeaseOrTrialAndSentOnlyWhenChanged() {
        val detail = openDetail(lobby)
        var s = openSettings(detail)
        // With no lease set, the row reads forever and a click opens no editor.
        waitUntil { s.viewBinding.leaseTimeLimit.desc == s.getString(R.string.forever) }
        s.viewBinding.leaseTimeLimit.performClick()
        assertNull(s.supportFragmentManager.shown<RobotLeaseTimeEditDialog>())
        // The screen is finished and reopened so it loads the lease written by setLease.
        s.finish()

        val now = System.currentTimeMillis()
        // The lease began 10 days ago and ends in 20 days, so the row must show ymd(now + 20
        // days).
        server.setLease(lobby, 3, now - 10 * day, now + 20 * day)
        s = openSettings(detail)
        waitUntil { s.viewBinding.leaseTimeLimit.desc.contains(ymd(now + 20 * day)) }
        s.viewBinding.leaseTimeLimit.performClick()
        // Confirming the editor without any change must leave leaseEnd exactly as set, to the
        // millisecond.
        s.supportFragmentManager.shown<RobotLeaseTimeEditDialog>()!!.confirm()
        // Idling, sleeping and idling again give any request time to be sent and its reply handled
        // before the server is read.
        AppHost.idle(500); Thread.sleep(500); AppHost.idle()
        assertEquals(now + 20 * day, robot { leaseEnd })

        s.viewBinding.leaseTimeLimit.performClick()
        val lease = s.supportFragmentManager.shown<RobotLeaseTimeEditDialog>()!!
        lease.dialog!!.findViewById<View>(R.id.tv_dialog_robot_lease_end_time_edit).performClick()
        // The date picker is a child dialog of the lease editor, so it is looked up in the
        // editor's child fragment manager.
        val picker = lease.childFragmentManager.shown<AppDatePickerSpinnerDialog>()!!
        // The new end is 45 days from now; only its year, month and day reach the picker.
        val newEnd = Calendar.getInstance().apply { timeInMillis = now + 45 * day }
        picker.dialog!!.findViewById<DatePicker>(R.id.dp_com_lib_dialog_date_picker)
            .updateDate(newEnd[Calendar.YEAR], newEnd[Calendar.MONTH], newEnd[Calendar.DAY_OF_MONTH])
        picker.confirm()
        lease.confirm()
        waitUntil { ShadowToast.getTextOfLatestToast() == s.getString(R.string.update_time_success_tip) }
        // The begin date must be untouched while the end date moves to the picked day.
        assertEquals(ymd(newEnd.timeInMillis), ymd(robot { leaseEnd }))
        assertEquals(ymd(now - 10 * day), ymd(robot { leaseBegin }))
        waitUntil { s.viewBinding.leaseTimeLimit.desc.contains(ymd(newEnd.timeInMillis)) }
    }

    @Test
    fun otaUpgradeRunsUntilDone() {
        // The fake server finishes an upgrade in 4 seconds, well inside the 15 second wait below.
        server.edit { otaDurationMs = 4_000 }
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = openDetail(lobby)
        val ota = detail.tapMenu(9).startHere() as RobotVersionOTAActivity
        val b = ota.viewBinding
        waitUntil { b.tvRobotOtaLatestNcuVersionName.text.contains("2.4.0") }
        assertTrue(b.tvRobotOtaCurrentNcuVersionName.text.contains("2.3.0"))
        assertEquals(View.GONE, b.groupRobotOtaLatestVersionMcuRoot.visibility)

        b.btnRobotOtaStartUpdate.performClick()
        ota.supportFragmentManager.shown<AppAnimationFragmentDialog>()!!.confirm()
        // Once a status text appears the upgrade is running, and the start button must be gone.
        waitUntil { b.tvRobotOtaUpdateNcuStatus.text.isNotEmpty() }
        assertEquals(View.GONE, b.btnRobotOtaStartUpdate.visibility)
        waitUntil(15_000) { b.tvRobotOtaUpdateNcuStatus.text == "升级成功" }
        // After success the server reports the new NCU version.
        assertEquals("2.4.0", robot { ncuVersion })
    }

    @Test
    fun otaRefusedWhileWorkingOrOffline() {
        val hall = "HW5FMAJEHD7U"
        // With ncuCode 300 on the hall robot, the start button is refused with the working toast
        // checked below.
        server.edit { robots.getValue(hall).ncuCode = 300 }
        val detail = openDetail(hall)
        val ota = detail.tapMenu(9).startHere() as RobotVersionOTAActivity
        waitUntil { ota.viewBinding.btnRobotOtaStartUpdate.isShown }
        ota.viewBinding.btnRobotOtaStartUpdate.performClick()
        assertEquals("工作中禁止OTA升级!", ShadowToast.getTextOfLatestToast())

        server.setOnline(hall, false)
        // Going offline is noticed by polling, so the wait allows up to 12 seconds.
        waitUntil(12_000) { !RobotManager.isOnline }
        ota.viewBinding.btnRobotOtaStartUpdate.performClick()
        assertEquals(ota.getString(R.string.robot_offline_tip), ShadowToast.getTextOfLatestToast())
        // Neither refusal opens the confirm dialog.
        assertNull(ota.supportFragmentManager.shown<AppAnimationFragmentDialog>())
    }
}
