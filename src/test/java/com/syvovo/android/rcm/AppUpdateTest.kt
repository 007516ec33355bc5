package com.syvovo.android.rcm

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import org.robolectric.shadows.ShadowInstrumentation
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
import java.util.zip.ZipInputStream

/** The update check on each resume of MainActivity (E06) and the download and install that follow. */
class AppUpdateTest : RcmTest() {

    /** Only the seed version 1.0.0, which is the installed one. */
    @Before
    fun onlyInstalledVersion() {
        server.edit { appVersions.removeAll { it.versionCode > 1 } }
    }

    private fun upgradeDialog(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<ApkVersionUpgradeDialog>().lastOrNull { it.dialog?.isShowing == true }

    /** The user leaves the app and comes back to the main screen, whose check is then answered. */
    private fun comeBack(main: MainActivity) {
        var answers = 0
        val count = Observer<AppVersionInfoData> { answers++ }
        main.viewModel.appVersionInfoLiveData.observeForever(count)
        val before = answers
        ShadowInstrumentation.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        waitUntil { answers > before }
        main.viewModel.appVersionInfoLiveData.removeObserver(count)
    }

    @Test
    fun optionalUpdateCanBeDeclinedOnceButAForcedOneCannotBeDismissed() {
        server.publishAppVersion(2, "1.1.0", "Faster maps")
        val main = loginToMain()
        waitUntil { upgradeDialog(main) != null }
        upgradeDialog(main)!!.click(R.id.tv_and_lib_base_dialog_cancel)
        comeBack(main)
        assertNull(upgradeDialog(main))

        server.publishAppVersion(3, "1.2.0", "Required fix", forceUpgrade = true)
        comeBack(main)
        val forced = upgradeDialog(main)!!
        assertEquals(View.GONE, forced.dialog!!.findViewById<View>(R.id.tv_and_lib_base_dialog_cancel).visibility)
        forced.dialog!!.onBackPressed()
        assertTrue(forced.dialog!!.isShowing)
    }
}
