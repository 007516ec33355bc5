/*
 * Checks that MainActivity asks the server for a newer version on each resume and shows the
 * upgrade dialog only for a version above the installed code 1. Confirming the dialog downloads
 * the APK, retries after a failure and starts the installer. The @Before hook trims the server to
 * the seed version. comeBack simulates leaving and returning, then waits until the check is
 * answered. upgradeDialog finds the dialog that is currently showing.
 */
package com.syvovo.android.rcm

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.syvovo.and.common.lib.dialog.ApkVersionUpgradeDialog
import com.syvovo.and.rcm.common.ui.MainActivity
import com.syvovo.android.backend.publishAppVersion
import com.telvono.and.baselib.R
import com.telvono.and.baselib.dialog.BaseFragmentDialog
import com.telvono.and.datamodel.AppVersionInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import java.util.zip.ZipInputStream

/** The update check on each resume of MainActivity and the download and install that follow. */
class AppUpdateTest : RcmTest() {

    /** Only the seed version 1.0.0, which is the installed one. */
    @Before
    fun onlyInstalledVersion() {
        // Removes versions that earlier tests published, so each test starts with nothing newer
        // than the installed build.
        server.edit { appVersions.removeAll { it.versionCode > 1 } }
    }

    /**
     * Each check may add another dialog fragment, so the last one still showing is taken; null
     * means no dialog is up.
     */
    private fun upgradeDialog(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<ApkVersionUpgradeDialog>().lastOrNull { it.dialog?.isShowing == true }

    /** The user leaves the app and comes back to the main screen, whose check is then answered. */
    private fun comeBack(main: MainActivity) {
        var answers = 0
        val count = Observer<AppVersionInfoData> { answers++ }
        // observeForever can deliver the current value at once, so the count to beat is read only
        // after registering.
        main.viewModel.appVersionInfoLiveData.observeForever(count)
        val before = answers
        // Pausing and resuming through instrumentation runs the activity's own lifecycle
        // callbacks, and those start a new check.
        ShadowInstrumentation.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        waitUntil { answers > before }
        main.viewModel.appVersionInfoLiveData.removeObserver(count)
    }

    @Test
    fun newerVersionIsDownloadedAndHandedToTheInstaller() {
        val main = signIn()
        // The first check after sign-in must be answered before the missing dialog means anything.
        waitUntil { main.viewModel.appVersionInfoLiveData.value != null }
        assertNull(upgradeDialog(main))

        server.publishAppVersion(2, "1.1.0", "Faster maps")
        comeBack(main)
        val dialog = upgradeDialog(main)!!
        assertTrue(dialog.dialog!!.findViewById<TextView>(R.id.tv_dialog_app_upgrade_version_name).text.contains("1.1.0"))
        // The version is taken off the server while its dialog is showing, so the download that
        // follows fails.
        server.edit { appVersions.removeAll { it.versionCode == 2 } }
        dialog.click(R.id.tv_and_lib_base_dialog_confirm)
        // no storage permission yet: the explanation, then the system's request, granted
        AppHost.idle()
        // The explanation is the last base dialog fragment added; confirming it makes the activity
        // request storage.
        main.supportFragmentManager.fragments.filterIsInstance<BaseFragmentDialog>().last().click(R.id.tv_and_lib_base_dialog_confirm)
        val request = shadowOf(main).lastRequestedPermission
        shadowOf(AppHost.app).grantPermissions(*request.requestedPermissions)
        // An all-zero result array reports every permission granted, since PERMISSION_GRANTED is
        // 0.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        // the APK is gone from the server: the download fails and the button offers to retry
        waitUntil { dialog.confirmText == main.getString(R.string.redownload) }
        server.publishAppVersion(2, "1.1.0", "Faster maps")
        dialog.click(R.id.tv_and_lib_base_dialog_confirm)

        var install: Intent? = null
        // Other started intents are skipped until an ACTION_VIEW one appears.
        waitUntil { install = shadowOf(AppHost.app).nextStartedActivity; install?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The installer's content URI is read back as a zip. Its first entry must record the
        // version name and code, here "1.1.0 (2)".
        val apk = ZipInputStream(main.contentResolver.openInputStream(install!!.data!!))
        assertEquals("META-INF/version.txt", apk.nextEntry.name)
        assertTrue(apk.bufferedReader().readText().startsWith("1.1.0 (2)"))
        assertEquals(main.getString(R.string.install_now), dialog.confirmText)
    }

    @Test
    fun optionalUpdateCanBeDeclinedOnceButAForcedOneCannotBeDismissed() {
        server.publishAppVersion(2, "1.1.0", "Faster maps")
        val main = signIn()
        waitUntil { upgradeDialog(main) != null }
        // Declining hides this optional version on later resumes, so the next check shows no
        // dialog.
        upgradeDialog(main)!!.click(R.id.tv_and_lib_base_dialog_cancel)
        comeBack(main)
        assertNull(upgradeDialog(main))

        server.publishAppVersion(3, "1.2.0", "Required fix", forceUpgrade = true)
        comeBack(main)
        val forced = upgradeDialog(main)!!
        // forceUpgrade hides the cancel button, and a back press leaves the dialog showing.
        assertEquals(View.GONE, forced.dialog!!.findViewById<View>(R.id.tv_and_lib_base_dialog_cancel).visibility)
        forced.dialog!!.onBackPressed()
        assertTrue(forced.dialog!!.isShowing)
    }
}
