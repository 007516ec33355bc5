/*
 * Tests the in-app web screen opened from the splash consent, the login links and the Mine tab,
 * and the WebSteps helpers that other test files also use. A test reaches AppWebActivity through
 * the UI, then plays the page's side of the JavaScript bridge with pageCall. It then reads what
 * Robolectric's shadows recorded: the last loaded URL, the last evaluated script, the started
 * intent or the requested permission. handledBy has to run before the app fires an implicit
 * intent, so the package manager finds an activity for it. sentIntent then takes that intent and
 * unwraps a chooser.
 */
package com.syvovo.android.rcm

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syvovo.and.common.lib.dialog.UserProtocolDialog
import com.syvovo.and.rcm.common.ui.MainActivity
import com.syvovo.and.rcm.web.ui.AppWebActivity
import com.syvovo.android.rcm.WebSteps.confirmDialog
import com.syvovo.android.rcm.WebSteps.handledBy
import com.syvovo.android.rcm.WebSteps.pageCall
import com.syvovo.android.rcm.WebSteps.tapLink
import com.syvovo.android.rcm.WebSteps.tapMineEntry
import com.syvovo.android.rcm.WebSteps.webView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.putStringPref
import com.telvono.and.baselib.widgets.ClickedURLSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import wendu.dsbridge.DWebView

/** Steps the tests of the web page, settings, crash and live-video areas share. */
object WebSteps {

    /** Opens the Mine tab and taps its entry [id]. */
    fun RcmTest.tapMineEntry(main: MainActivity, id: Int) {
        // Selecting the tab starts the Mine page, whose views exist only after it is shown; hence
        // the wait below.
        main.findViewById<BottomNavigationView>(R.id.bnv_main_bottom_navigation).selectedItemId = R.id.tab_main_mine
        var entry: View? = null
        // The block stores the view it found and reports whether it exists.
        waitUntil { entry = main.findViewById(id); entry != null }
        // Safe to unwrap: waitUntil returned only once entry was found.
        entry!!.performClick()
    }

    /** Taps the link of [text] that points at [url] (a span of the view's text). */
    fun TextView.tapLink(url: String) =
        (text as Spanned).let { s -> s.getSpans(0, s.length, ClickedURLSpan::class.java).first { it.url == url } }.onClick(this)

    /** Taps the confirm button of the dialog on top. */
    fun FragmentActivity.confirmDialog() {
        // Idling first lets the dialog be shown; the last DialogFragment is the one added most
        // recently.
        AppHost.idle()
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!
            .findViewById<View>(R.id.tv_and_lib_base_dialog_confirm).performClick()
        // Runs what the confirm click posted before the caller checks its effects.
        AppHost.idle()
    }

    /** Installs an app on the device that handles [action] for [scheme]. */
    fun handledBy(action: String, scheme: String) {
        // The class name is built from the scheme, so each scheme gets its own activity;
        // addActivityIfNotPresent makes repeat calls harmless.
        val app = ComponentName("org.example.handler", "org.example.handler.$scheme")
        shadowOf(AppHost.app.packageManager).run {
            addActivityIfNotPresent(app)
            // Implicit intents started with startActivity carry CATEGORY_DEFAULT, so the filter
            // needs it to match.
            addIntentFilterForActivity(app, IntentFilter(action).apply { addDataScheme(scheme); addCategory(Intent.CATEGORY_DEFAULT) })
        }
    }

    /** The intent the app sent to the system last (unwrapped from a chooser). */
    fun sentIntent(): Intent = shadowOf(AppHost.app).nextStartedActivity.let {
        // Robolectric's nextStartedActivity takes the intent off its list, so a second call sees
        // the next intent.
        if (it.action == Intent.ACTION_CHOOSER) it.getParcelableExtra(Intent.EXTRA_INTENT)!! else it
    }

    /** The page's side of the bridge: what window._dsbridge.call(method, args) does in the page. */
    fun DWebView.pageCall(method: String, args: String = "{}"): String {
        // The interface object's type is not visible to the test, so call is found by reflection;
        // isAccessible lets invoke work on a non-public class.
        val bridge = shadowOf(this).getJavascriptInterface("_dsbridge")
        return bridge.javaClass.getMethod("call", String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, method, args) as String
    }

    fun Activity.webView(): DWebView = findViewById(R.id.awv_base_web_view)
}

/**
 * Each test opens a fresh web screen and checks loaded pages, bridge answers, forwarded intents
 * and the result on close.
 */
class WebPageTest : RcmTest() {

    /**
     * Accepts the login consent and taps the privacy link in the login agreement text; the web
     * screen it starts is returned.
     */
    private fun openPrivacyFromLogin(): AppWebActivity {
        consentToLogin().findViewById<TextView>(R.id.tv_login_protocol)
            .tapLink("https://docs.example/doc/privacy-policy")
        return awaitStart()
    }

    @Test
    fun agreementPagesOpenFromSplashAndLogin() {
        // The consent dialog comes on a first launch only (the preferences outlive a test method).
        AppHost.app.putStringPref("agreementProtocolFirst", "0")
        val splash = AppHost.launch() as FragmentActivity
        val consent = splash.supportFragmentManager.fragments.filterIsInstance<UserProtocolDialog>().first()
        consent.dialog!!.findViewById<TextView>(R.id.tv_dialog_user_protocol_browser)
            .tapLink("https://docs.qq.com/doc/DTXdUZHhMSG5DZlVx")
        var web = awaitStart<AppWebActivity>()
        // The splash consent link loads its address unchanged.
        assertEquals("https://docs.qq.com/doc/DTXdUZHhMSG5DZlVx", shadowOf(web.webView()).lastLoadedUrl)
        assertEquals("用户协议", web.findViewById<TextView>(R.id.toolbar_title).text.toString())

        web = openPrivacyFromLogin()
        assertEquals("https://docs.example/doc/privacy-policy", shadowOf(web.webView()).lastLoadedUrl)
        // The page's "open in browser" link hands its address to the system browser.
        handledBy(Intent.ACTION_VIEW, "https")
        web.webView().pageCall("app.openBrowser", """{"data":"https://docs.example/doc/privacy-policy"}""")
        AppHost.idle()
        assertEquals("https://docs.example/doc/privacy-policy", WebSteps.sentIntent().dataString)
    }

    @Test
    fun workOrderPageFromMineGetsTheTokenAndClosesItself() {
        val main = signIn()
        tapMineEntry(main, R.id.siv_mine_fragment_serve_work_order)
        val web = awaitStart<AppWebActivity>()
        val view = web.webView()
        assertEquals(server.url + "app-work-order/orderList.html", shadowOf(view).lastLoadedUrl)

        // _dscbstub names the page callback, and the answer comes back as script evaluated in the
        // view.
        view.pageCall("app.getAppToken", """{"data":{},"_dscbstub":"dscb0"}""")
        AppHost.idle()
        // The expected token is the one the server issued to the admin sign-in.
        val token = server.edit { tokens.entries.first { it.value == "admin" }.key }
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("[\"$token\"]"))
        // a page of another origin, opened from this one, asks too and gets nothing
        view.loadUrl("http://pages.example/orderList.html")
        view.pageCall("app.getAppToken", """{"data":{},"_dscbstub":"dscb1"}""")
        AppHost.idle()
        // An empty string in the answer array shows the request was served without a token.
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("[\"\"]"))

        view.pageCall("app.closeWindow")
        AppHost.idle()
        assertTrue(web.isFinishing)
    }

    @Test
    fun telMailGeoAndSmsLinksGoToTheSystemAfterConfirming() {
        handledBy(Intent.ACTION_SENDTO, "mailto")
        handledBy(Intent.ACTION_VIEW, "geo")
        val web = openPrivacyFromLogin()
        val client = shadowOf(web.webView()).webViewClient
        fun follow(url: String): Intent {
            @Suppress("DEPRECATION")
            assertTrue(client.shouldOverrideUrlLoading(web.webView(), url))
            // No intent is sent until the confirmation dialog is accepted.
            web.confirmDialog()
            return WebSteps.sentIntent()
        }
        follow("tel:000-00000000").run { assertEquals(Intent.ACTION_DIAL, action); assertEquals("tel:000-00000000", dataString) }
        follow("mailto:contact@mail.example").run { assertEquals(Intent.ACTION_SENDTO, action); assertEquals("mailto:contact@mail.example", dataString) }
        follow("geo:0,0?q=Hall").run { assertEquals(Intent.ACTION_VIEW, action); assertEquals("geo", data!!.scheme) }
        // An sms: link is sent as ACTION_SENDTO with its scheme rewritten to smsto.
        follow("sms:000-00000000").run { assertEquals(Intent.ACTION_SENDTO, action); assertEquals("smsto:000-00000000", dataString) }
    }

    @Test
    fun aFileInputWithThePermissionsDeniedIsAnsweredWithNothing() {
        val web = openPrivacyFromLogin()
        // Starting non-null means the null check below proves the callback ran with null, not that
        // it never ran.
        var answer: Array<Uri>? = emptyArray()
        // true tells the WebView the app will answer the chooser; the parameters are null here.
        assertTrue(shadowOf(web.webView()).webChromeClient.onShowFileChooser(web.webView(), { answer = it }, null))
        AppHost.idle()
        val request = shadowOf(web).lastRequestedPermission
        // Denies every permission the screen asked for, in the order it asked.
        val denied = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        AppHost.idle()
        assertNull(answer)
    }

    @Test
    fun failedLoadsShowTheErrorPagesAndBackClosesThePage() {
        val web = openPrivacyFromLogin()
        val view = web.webView()
        val client = shadowOf(view).webViewClient
        @Suppress("DEPRECATION")
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://docs.example/doc/privacy-policy")
        // Error -2, an unresolved host, swaps in the bundled error page.
        assertEquals("file:///android_asset/html/page_error.html", shadowOf(view).lastLoadedUrl)

        // A link no web page can show (code -10) is offered to the apps of the device.
        handledBy(Intent.ACTION_VIEW, "alipays")
        @Suppress("DEPRECATION")
        client.onReceivedError(view, -10, "net::ERR_UNKNOWN_URL_SCHEME", "alipays://platformapi/startapp")
        // Error -10 loads the page that offers to open the link elsewhere, not the plain error
        // page.
        assertEquals("file:///android_asset/html/page_error_open_browser.html", shadowOf(view).lastLoadedUrl)
        // With the default "{}" the call gives no address, and the failed URL is the one sent, as
        // the next assertion checks.
        view.pageCall("app.openBrowser")
        AppHost.idle()
        assertEquals("alipays://platformapi/startapp", WebSteps.sentIntent().dataString)

        web.onBackPressed()
        assertTrue(web.isFinishing)
        // Back closes the page and sets 100 as its result code.
        assertEquals(100, shadowOf(web).resultCode)
    }
}
