/*
 * Drives the settings, about-us, version and feedback screens reached from the Mine tab after
 * signing in. It checks what each screen shows, what it stores or hands to the system, and what
 * reaches the test server. Every test starts from openFromMine, and each later screen is collected
 * with awaitStart right after the click that opens it. The server is read and changed through
 * server.edit; the version test removes what it publishes, so the server again holds only version
 * code 1.
 */
package com.syvovo.android.rcm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvovo.and.common.lib.dialog.ApkVersionUpgradeDialog
import com.syvovo.and.rcm.common.ui.AboutUsActivity
import com.syvovo.and.rcm.common.ui.AppSettingActivity
import com.syvovo.and.rcm.common.ui.AppVersionActivity
import com.syvovo.and.rcm.common.ui.AppVersionFeatureLogActivity
import com.syvovo.and.rcm.common.ui.FeedbackActivity
import com.syvovo.and.rcm.common.ui.PushSettingsActivity
import com.syvovo.and.rcm.common.ui.SetLanguageActivity
import com.syvovo.and.rcm.web.ui.AppWebActivity
import com.syvovo.android.backend.publishAppVersion
import com.syvovo.android.rcm.WebSteps.confirmDialog
import com.syvovo.android.rcm.WebSteps.handledBy
import com.syvovo.android.rcm.WebSteps.sentIntent
import com.syvovo.android.rcm.WebSteps.tapLink
import com.syvovo.android.rcm.WebSteps.tapMineEntry
import com.syvovo.android.rcm.WebSteps.webView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.getAppStringPref
import com.telvono.and.baselib.manager.ActManager
import com.telvono.and.baselib.utils.FileMan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

class AppSettingsTest : RcmTest() {

    /**
     * Signs in, taps the given Mine entry and returns the activity that tap started. Callers cast
     * the result to the screen they expect, so a wrong entry fails with a ClassCastException.
     */
    private fun openFromMine(entry: Int): Activity {
        tapMineEntry(signIn(), entry)
        return awaitStart()
    }

    /**
     * The language test uses this title to see which locale the screen was built in.
     */
    private fun Activity.title() = findViewById<TextView>(R.id.toolbar_title).text.toString()

    @Test
    fun settingsOpenPushSettingsTermsPrivacyAndVersion() {
        // Opened screens are only collected by awaitStart and never closed, so every later entry
        // is clicked on this same settings instance.
        val settings = openFromMine(R.id.siv_mine_fragment_app_setting) as AppSettingActivity
        settings.findViewById<View>(R.id.siv_app_setting_push).performClick()
        awaitStart<PushSettingsActivity>().findViewById<View>(R.id.siv_push_settings_work_order)
        settings.findViewById<View>(R.id.siv_app_setting_service_protocol_info).performClick()
        // Terms and privacy open the in-app web screen; the test reads the URL its WebView was
        // last asked to load, as recorded by Robolectric's shadow.
        assertEquals("https://docs.qq.com/doc/DTXdUZHhMSG5DZlVx", shadowOf(awaitStart<AppWebActivity>().webView()).lastLoadedUrl)
        settings.findViewById<View>(R.id.siv_app_setting_privacy_policy_info).performClick()
        assertEquals("https://docs.qq.com/doc/DTXVVa3ZlVm5OdHRN", shadowOf(awaitStart<AppWebActivity>().webView()).lastLoadedUrl)
        settings.findViewById<View>(R.id.siv_app_setting_version_info).performClick()
        awaitStart<AppVersionActivity>()
    }

    /** The device speaks Japanese: "auto" follows it, the other choices override it. */
    @Test
    @Config(qualifiers = "ja")
    fun eachLanguageChoiceRecreatesTheScreensInItsLocaleAndIsKept() {
        // Reassigned inside the loop because each language change recreates the settings screen as
        // a new activity instance.
        var settings = openFromMine(R.id.siv_mine_fragment_app_setting)
        assertEquals("設定", settings.title())
        // Auto is tried last. It must bring back the Japanese title of the device locale, which
        // also shows that the two explicit choices really overrode it.
        for ((choice, code, title) in listOf(
            Triple(R.id.rb_setting_language_english, "en", "Settings"),
            Triple(R.id.rb_setting_language_simple_chinese, "zh", "设置"),
            Triple(R.id.rb_setting_language_auto, "auto", "設定"),
        )) {
            settings.findViewById<View>(R.id.siv_app_setting_language).performClick()
            val language = awaitStart<SetLanguageActivity>()
            language.findViewById<View>(choice).performClick()
            // The radio button only selects a language; the toolbar menu's first item confirms the
            // choice, and the language screen then finishes.
            shadowOf(language).clickMenuItem(R.id.and_lib_base_menu_single1)
            waitUntil { language.isFinishing }
            // The top activity must again be settings, now in the new locale. For the English
            // choice the title reads "Settings" and AppLocalLanguage holds "en".
            settings = ActManager.getTopActivity()
            assertTrue(settings is AppSettingActivity)
            assertEquals(title, settings.title())
            assertEquals(code, settings.getAppStringPref("AppLocalLanguage"))
        }
    }

    @Test
    fun aboutUsHandsCallMailAndMapToTheSystem() {
        // Registers handlers for the mail and map intents before the screen opens, so that those
        // intents can resolve.
        handledBy(Intent.ACTION_SENDTO, "mailto")
        handledBy(Intent.ACTION_VIEW, "geo")
        val about = openFromMine(R.id.siv_mine_fragment_about_us) as AboutUsActivity
        // Taps the link span in the given text view, confirms the dialog that follows and returns
        // the intent that was then started.
        fun tap(view: Int, link: String): Intent {
            about.findViewById<TextView>(view).tapLink(link)
            about.confirmDialog()
            return sentIntent()
        }
        // The phone number becomes a tel: URI, the e-mail address a mailto: URI and the postal
        // address a geo:0,0 query whose text is encoded with Uri.encode.
        assertEquals("tel:000-00000000", tap(R.id.tv_about_us_call_phone, "000-00000000").dataString)
        assertEquals("mailto:contact@mail.example", tap(R.id.tv_about_us_email_address, "contact@mail.example").dataString)
        val address = "示例市示例区示例路1号示例大厦A座"
        assertEquals("geo:0,0?q=" + Uri.encode(address), tap(R.id.tv_about_us_location_address, address).dataString)
    }

    @Test
    fun versionScreenListsHistoryAndOffersOnlyANewerVersion() {
        val settings = openFromMine(R.id.siv_mine_fragment_app_setting)
        settings.findViewById<View>(R.id.siv_app_setting_version_info).performClick()
        val version = awaitStart<AppVersionActivity>()
        // Version code 0 is below the installed code 1, so the history gains an entry but a check
        // finds nothing newer.
        server.publishAppVersion(0, "0.9.0", "Beta")

        version.findViewById<View>(R.id.siv_app_version_feature_introduce).performClick()
        val intro = "html/app_current_version_feature_log.html"
        assertEquals("file:///android_asset/$intro", shadowOf(awaitStart<AppWebActivity>().webView()).lastLoadedUrl)
        // Opening the asset throws if the file is missing, so this proves that the page the
        // WebView was pointed at exists.
        AppHost.app.assets.open(intro).close()

        version.findViewById<View>(R.id.siv_app_version_feature_log).performClick()
        val history = awaitStart<AppVersionFeatureLogActivity>().findViewById<RecyclerView>(R.id.rv_activity_app_version_feature_log_list)
        // Two entries, the seed version and the one just published; the list loads asynchronously,
        // hence the wait.
        waitUntil { history.adapter?.itemCount == 2 }

        val check = version.findViewById<View>(R.id.siv_app_version_check_version)
        check.performClick()
        // With only older versions on the server the check answers with a toast. After version
        // code 2 is published, the same button opens the upgrade dialog instead.
        waitUntil { ShadowToast.getTextOfLatestToast() == "无更新" }
        server.publishAppVersion(2, "1.1.0", "Faster maps")
        check.performClick()
        waitUntil { version.supportFragmentManager.fragments.any { it is ApkVersionUpgradeDialog } }

        // Downloading it (storage granted before) ends in the system installer with the package.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permissions were granted just before, so confirming starts the download with no
        // explanation dialog in between.
        version.confirmDialog()
        var install: Intent? = null
        // nextStartedActivity removes the intent it returns from Robolectric's queue, so it is
        // polled until one arrives.
        waitUntil { install = shadowOf(AppHost.app).nextStartedActivity; install != null }
        assertEquals(listOf("application/vnd.android.package-archive", "com.syvovo.android.rcm.yjFileProvider"),
            listOf(install!!.type, install!!.data!!.authority))
        // The downloaded file must equal, byte for byte, the APK the server holds for version code
        // 2.
        val apk = File(FileMan.externalDirs.appRootDir, "rcm-app-upgrade.apk").readBytes()
        assertTrue(apk.contentEquals(server.edit { appVersions.first { it.versionCode == 2 }.apk }))
        // Removes versions 0 and 2, leaving only version code 1 on the server.
        server.edit { appVersions.removeAll { it.versionCode != 1 } }
    }

    @Test
    fun feedbackNeedsTitleAndContentThenGoesOutWithTheDeviceFields() {
        val feedback = openFromMine(R.id.siv_mine_fragment_feedback) as FeedbackActivity
        val commit = feedback.findViewById<View>(R.id.btn_common_feedback_commit)
        commit.performClick()
        // Validation runs title first: with both fields empty, only the title toast appears.
        assertEquals(feedback.getString(R.string.pls_input_title), ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.edt_common_feedback_title).setText("  Door sensor ")
        feedback.findViewById<EditText>(R.id.edt_common_feedback_content).setText("   ")
        commit.performClick()
        // Content made only of spaces counts as missing, and nothing reaches the server.
        assertEquals(feedback.getString(R.string.pls_input_feedback_content), ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.edit { feedbacks.size })

        feedback.findViewById<EditText>(R.id.edt_common_feedback_content).setText("Stops at the lobby door")
        commit.performClick()
        waitUntil { feedback.isFinishing }
        assertEquals(feedback.getString(R.string.thx_feedback), ShadowToast.getTextOfLatestToast())
        val sent = server.edit { feedbacks.single() }
        // The title arrives trimmed ("  Door sensor " becomes "Door sensor"). The device fields
        // come from Build and the user name is the account signIn used.
        assertEquals(mapOf("userName" to "admin", "title" to "Door sensor", "content" to "Stops at the lobby door",
            "brandName" to Build.BRAND, "osVersion" to Build.VERSION.RELEASE, "appLang" to "en"),
            sent.filterKeys { it in setOf("userName", "title", "content", "brandName", "osVersion", "appLang") })
        // Only the prefix is checked, so anything appended after 1.0.0 passes.
        assertTrue(sent["appVersion"]!!.startsWith("1.0.0"))
    }
}
