/*
 * Walks the app from launch through the consent dialog into every screen it goes on to open,
 * saving a screenshot of each under a numbered name.
 */
package com.syvovo.android.rcm

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.syvovo.and.common.lib.dialog.UserProtocolDialog
import com.telvono.and.baselib.R
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the host's part only. Starts the app from its launcher activity,
 * accepts the consent dialog, and follows the app into each screen it opens, writing a PNG of each
 * to app/target/screens. Not a test (surefire runs it only when asked for by name).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : RcmTest() {

    @Test
    fun start() {
        var activity = AppHost.launch()
        AppHost.screenshot(activity, "01-splash-consent")
        (activity as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<UserProtocolDialog>().firstOrNull()?.let {
                // When no consent dialog is shown, firstOrNull yields null and nothing is clicked.
                it.dialog!!.findViewById<TextView>(R.id.tv_and_lib_base_dialog_confirm).performClick()
            }
        AppHost.screenshot(activity, "02-consent-accepted")
        // Numbering continues from 3 after the two fixed shots; a started activity of class X is
        // saved as "03-X".
        var n = 3
        while (true) {
            // The walk ends the first time awaitStart(5_000) throws IllegalStateException.
            activity = try { awaitStart(5_000) } catch (e: IllegalStateException) { break }
            AppHost.screenshot(activity, "%02d-%s".format(n++, activity.javaClass.simpleName))
        }
    }
}
