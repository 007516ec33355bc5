/*
 * Covers two services of the base application. The crash handler stores an uncaught exception in
 * the database, shows it on a crash screen, uploads it on request and ends the process. The API
 * request log records each HTTP call with a three-day lifetime and purges expired entries at
 * start. exitsDuring catches the process exits the crash handler asks for, and
 * TrafficRecordedApplication seeds the log before the app starts so the purge can be seen.
 */
package com.syvovo.android.rcm

import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.room.Room
import com.syvovo.and.rcm.common.ui.DefaultShowCrashActivity
import com.syvovo.android.rcm.WebSteps.confirmDialog
import com.telvono.and.baselib.BaseApplication
import com.telvono.and.baselib.R
import com.telvono.and.baselib.db.AppDataBase
import com.telvono.and.baselib.db.manager.ApiRequestManager
import com.telvono.and.baselib.db.operator.ApiRequestDBOperator
import com.telvono.and.baselib.db.operator.AppCrashLogDBOperator
import com.telvono.and.datamodel.db.ApiCacheDBEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess
import java.io.IOException
import java.security.Permission
import java.util.concurrent.atomic.AtomicReference

class CrashLogTest : RcmTest() {

    /** Runs [block] with the JVM's exit refused (the app ends its process); returns the exit codes asked for. */
    private fun exitsDuring(block: (List<Int>) -> Unit): List<Int> {
        // The list is passed into block so the block can wait for an exit while the manager is
        // still installed.
        val exits = ArrayList<Int>()
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check passes, so only exiting is affected.
            override fun checkPermission(perm: Permission) {}
            // The status is recorded first, then the throw keeps System.exit from ending the JVM.
            override fun checkExit(status: Int) { exits += status; throw SecurityException("exit $status") }
        })
        // The SecurityException from a refused exit ends block quietly; the manager is removed in
        // every case.
        try { block(exits) } catch (e: SecurityException) { } finally { System.setSecurityManager(null) }
        return exits
    }

    @Test
    fun uncaughtExceptionIsStoredShownAndUploaded() {
        // A fixed device id, so that the record's mobileID can be compared.
        Settings.Secure.putString(AppHost.app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        signIn()
        val exits = exitsDuring { exits ->
            // Robolectric's thread group keeps uncaught exceptions; a group of the JVM's hands them on.
            val jvmGroup = generateSequence(Thread.currentThread().threadGroup) { it.parent }.last()
            // The exception has a cause, so the stored log must show both. The thread's name is
            // stored too.
            Thread(jvmGroup, { throw IllegalStateException("boom", IOException("disk full")) }, "worker-7").apply { start(); join() }
            waitUntil { exits.isNotEmpty() }
        }
        val crash = awaitStart<DefaultShowCrashActivity>()
        // The handler asked once for exit code 10 and also killed its own process, as
        // ShadowProcess records.
        assertEquals(listOf(10), exits)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))

        val id = crash.intent.getStringExtra("CrashLogID")!!
        val record = runBlocking { AppCrashLogDBOperator.getRecordByID(id) }
        // The record holds the thread, the signed-in user, version 1.0.0 with code 1, the locale,
        // the device fields and the id set above, with uploaded still false.
        assertEquals(listOf("worker-7", "admin", "1.0.0", 1, "en", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, "9774d56d682e549c", false),
            record.run { listOf(threadName, userName, appVersionName, appVersionCode, osLanguage, brand, model, osVersion, mobileID, uploaded) })
        assertTrue(record.crashLog.contains("IllegalStateException: boom") && record.crashLog.contains("IOException: disk full"))
        assertEquals(record.crashLog, crash.findViewById<TextView>(R.id.tv_base_lib_crash_log).text.toString())

        crash.findViewById<View>(R.id.btn_crash_log_upload).performClick()
        waitUntil { server.edit { crashLogs.size } == 1 }
        val sent = server.edit { crashLogs.single() }
        // The upload sends the same id, thread, user and log text; once it succeeds, the local
        // record turns uploaded.
        assertEquals(listOf(id, "worker-7", "admin", record.crashLog),
            listOf("crashID", "threadName", "userName", "crashLog").map { sent.get(it).asString })
        waitUntil { runBlocking { AppCrashLogDBOperator.getRecordByID(id) }.uploaded }

        // Confirming the crash screen's dialog exits again with code 10 and restarts the app at
        // its launcher activity.
        assertEquals(listOf(10), exitsDuring { crash.confirmDialog() })
        assertEquals(AppHost.app.packageManager.getLaunchIntentForPackage(AppHost.app.packageName)!!.component,
            WebSteps.sentIntent().component)
    }
}

/**
 * One day in milliseconds, 86,400,000.
 */
private const val DAY = 24 * 60 * 60 * 1000L

/** The app as it starts with traffic records from four days and from one day ago in its database. */
class TrafficRecordedApplication : BaseApplication() {
    override fun onCreate() {
        val db = Room.databaseBuilder(this, AppDataBase::class.java, "yj_app_db").build()
        // Seeding runs before super.onCreate, so the records already exist when the app's purge
        // runs at start.
        runBlocking {
            // Entries from 4 and 1 days ago, each expiring 3 days after its timestamp: the first
            // expired a day ago, while the second has 2 days left.
            for (days in listOf(4, 1)) db.getApiCacheDao().insert(ApiCacheDBEntity().apply {
                timestamp = System.currentTimeMillis() - days * DAY
                expiredTime = timestamp + 3 * DAY
                url = "http://127.0.0.1/$days-days-ago"
            })
        }
        // Closed here, so the app opens the database itself afterwards.
        db.close()
        super.onCreate()
    }
}

class ApiRecordTest : RcmTest() {

    @Test
    @Config(application = TrafficRecordedApplication::class)
    fun requestsAreKeptThreeDaysAndOlderOnesPurgedAtStart() {
        fun records() = runBlocking { ApiRequestDBOperator.getAllRecords() }
        // The start-up purge drops the expired entry and keeps the other.
        waitUntil { records().none { it.url.endsWith("4-days-ago") } }
        assertTrue(records().any { it.url.endsWith("1-days-ago") })

        signIn()
        var login: ApiCacheDBEntity? = null
        // The login call is logged under the server's base URL plus the login path.
        waitUntil { login = records().firstOrNull { it.url == server.url + "user-service/login/app/login" }; login != null }
        login!!.run {
            // POST with status 200 and a lifetime of exactly three days.
            assertEquals(listOf("POST", 200, 3 * DAY), listOf(method, code, expiredTime - timestamp))
            assertTrue(requestBody.contains("userName=admin") && header.contains("client: Android") && responseBody.contains("\"code\""))
        }

        // Newest first, page by page; and pages of those up to a time
        waitUntil { records().size >= 4 }
        // The manager answers through a callback, so the rows are passed back through an
        // AtomicReference and waited for.
        fun timestamps(ask: ((List<ApiCacheDBEntity>) -> Unit) -> Unit): List<Long> {
            val rows = AtomicReference<List<ApiCacheDBEntity>>()
            ask { rows.set(it) }
            waitUntil { rows.get() != null }
            return rows.get().map { it.timestamp }
        }
        val first = timestamps { ApiRequestManager.getRecordsByPage(1, 2, {}, it) }
        val second = timestamps { ApiRequestManager.getRecordsByPage(2, 2, {}, it) }
        assertEquals(listOf(2, 2), listOf(first.size, second.size))
        // The first page is newest first, and nothing on page 2 is later than anything on page 1.
        assertTrue(first == first.sortedDescending() && second.max() <= first.min())
        // Records up to the newest timestamp of page 1, first page of two: two rows, none later
        // than that time.
        val upToFirst = timestamps { ApiRequestManager.loadMoreRecords(first[0], 1, 2, {}, it) }
        assertTrue(upToFirst.size == 2 && upToFirst.all { it <= first[0] })
    }
}
