/*
 * Shows that the splash screen asks for consent on the first launch only: confirming stores "1"
 * under agreementProtocolFirst, and a second launch skips the dialog and goes on to login.
 */
package com.syvovo.android.rcm

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.syvovo.and.common.lib.dialog.UserProtocolDialog
import com.syvovo.and.rcm.common.ui.LoginActivity
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.getAppStringPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StartTest : RcmTest() {

    /**
     * Returns the first consent dialog among the activity's fragments, or null when none is there.
     */
    private fun consentDialog(activity: FragmentActivity): UserProtocolDialog? =
        activity.supportFragmentManager.fragments.filterIsInstance<UserProtocolDialog>().firstOrNull()

    @Test
    fun firstLaunchAsksConsentOnceThenOpensLogin() {
        val splash = AppHost.launch() as SplashActivity
        consentDialog(splash)!!.dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        assertEquals("1", splash.getAppStringPref("agreementProtocolFirst"))
        awaitStart<LoginActivity>()

        val again = AppHost.launch() as SplashActivity
        assertNull(consentDialog(again))
        awaitStart<LoginActivity>()
    }
}
