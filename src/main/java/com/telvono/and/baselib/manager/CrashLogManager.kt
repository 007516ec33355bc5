/*
 * Captures uncaught exceptions for the whole process, turns each into a database record of thread
 * details, stack traces and app and device info, then decides how the crash ends. Creating the
 * single instance through initialize installs a process-wide default handler. That handler
 * forwards to a handler registered with setDefaultHandler when one is set, and otherwise runs
 * handleCrash. Both handleCrash and saveCrash build the record the same way: createEntity combines
 * buildCrashLogData and collectBaseInfo through mergeEntity, and AppCrashLogDBOperator stores it.
 * The static setters only reach an existing instance, so calls made before initialize do nothing.
 */
package com.telvono.and.baselib.manager

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import com.telvono.and.baselib.db.operator.AppCrashLogDBOperator
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.baselib.extensions.getAlarmManager
import com.telvono.and.baselib.extensions.getAppVersionCode
import com.telvono.and.baselib.extensions.getAppVersionName
import com.telvono.and.baselib.extensions.isNightTheme
import com.telvono.and.baselib.extensions.killProcess
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.randomNumericId
import com.telvono.and.baselib.utils.DeviceUtils
import com.telvono.and.baselib.utils.LanguageUtils
import com.telvono.and.datamodel.CrashBaseInfoData
import com.telvono.and.datamodel.CrashLogData
import com.telvono.and.datamodel.db.AppCrashLogDBEntity
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.Thread.UncaughtExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class CrashLogManager private constructor(private val application: Application) {
    /**
     * When true and useDefaultHandler is false, a crash schedules a relaunch instead of opening
     * the crash activity.
     */
    private var restartApp: Boolean = false
    /**
     * When true, the crash is still saved and then passed to the captured handler, which overrides
     * restartApp.
     */
    private var useDefaultHandler: Boolean = false
    private var onActionType: ((Boolean) -> Unit)? = null
    /**
     * When set, this handler receives the whole crash, and this class saves no record of it.
     */
    private var previousHandler: UncaughtExceptionHandler? = null

    /**
     * The lazy value is fixed at first access. Because init reads it before replacing the handler,
     * it holds the earlier handler. Read later, it would return the lambda installed in init, and
     * handing a crash to it would re-enter this class.
     */
    private val defaultUncaughtExceptionHandler: UncaughtExceptionHandler? by lazy {
        "defaultUncaughtExceptionHandler init".log("CrashLogManager")
        Thread.getDefaultUncaughtExceptionHandler()
    }

    init {
        "CrashLogManager init".log("CrashLogManager")
        // Resolve the handler installed so far before it gets replaced below
        defaultUncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler { t, e -> handleUncaughtException(t, e) }
    }

    private fun handleUncaughtException(t: Thread, e: Throwable) {
        // uncaughtException returns Unit, which is non-null, so handleCrash runs only when
        // previousHandler is null.
        previousHandler?.uncaughtException(t, e) ?: handleCrash(
            t,
            e,
            defaultUncaughtExceptionHandler
        )
    }

    private fun buildCrashLogData(t: Thread, e: Throwable): CrashLogData {
        "Parse crash log and thread info".log("CrashLogManager")
        val recordTime = System.currentTimeMillis()
        val tid = t.id
        val name = t.name
        val priority = t.priority
        val group = t.threadGroup?.name ?: ""
        // Walks the cause chain and appends every throwable's full trace. For example, e with
        // cause c yields e's trace followed by c's trace. If writing fails, the exception message
        // or a fixed text is stored instead.
        val log = try {
            val sw = StringWriter()
            val pw = PrintWriter(sw)

            var cause: Throwable? = e
            while (cause != null) {
                cause.printStackTrace(pw)
                cause = cause.cause
            }
            pw.flush()
            val result = sw.toString()
            pw.close()
            result
        } catch (e: Exception) {
            e.message ?: "write crash log error!!!"
        }
        val baseInfo = CrashLogData(
            threadName = name, threadId = tid, threadPriority = priority,
            threadGroup = group, crashTime = recordTime, crashLog = log
        )
        baseInfo.toString().log("CrashLogManager")
        return baseInfo
    }

    /**
     * Records a crash without ending the process. The callback runs on the main dispatcher and
     * receives true only when saveRecord returned a value greater than zero.
     */
    private fun saveCrashInner(t: Thread, e: Throwable, onActionType: (Boolean) -> Unit) {
        appLaunch {
            val mData = createEntity(t, e)
            "Save crash log to Database".log("CrashLogManager")
            val result = AppCrashLogDBOperator.saveRecord(mData)
            "Save crash log to Database successfully".log("CrashLogManager")
            withContext(Dispatchers.Main) {
                onActionType(result > 0L)
            }
        }
    }

    private fun handleCrash(
        t: Thread, e: Throwable,
        defaultUncaughtExceptionHandler: UncaughtExceptionHandler?
    ) {
        // The record is saved before any handoff or killProcess, so it is written before the
        // process ends.
        appLaunch {
            // Skipped crashes are handed straight to the captured handler and are not recorded.
            if (shouldSkipHandling(t, e)) {
                defaultUncaughtExceptionHandler?.uncaughtException(t, e)
                return@appLaunch
            }

            val mData = createEntity(t, e)
            "Save crash log to Database".log("CrashLogManager")
            AppCrashLogDBOperator.saveRecord(mData)
            "Save crash log to Database successfully".log("CrashLogManager")

            // There are three outcomes: a captured handler when useDefaultHandler is true, a
            // relaunch when restartApp is true, and otherwise the crash activity followed by
            // killProcess.
            if (!useDefaultHandler) {
                if (restartApp) {
                    "Restart App".log("CrashLogManager")
                    restartApp()
                } else {
                    "Open the DefaultShowCrashActivity".log("CrashLogManager")
                    val intent = Intent()
                    intent.setComponent(
                        ComponentName(
                            application.packageName,
                            "com.syvovo.and.rcm.common.ui.DefaultShowCrashActivity"
                        )
                    )
                    // The activity receives the stored trace, the record ID and the record time,
                    // which match the saved row.
                    intent.putExtra("crashLog", mData.crashLog)
                    intent.putExtra("CrashLogID", mData.crashID)
                    intent.putExtra("crashLogTime", mData.recordTime)
                    // NEW_TASK is required when starting an activity from the application context;
                    // CLEAR_TASK drops the existing task's activities.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    application.applicationContext.startActivity(intent)
                    killProcess()
                }
            } else {
                defaultUncaughtExceptionHandler?.uncaughtException(t, e)
            }
        }
    }

    private fun createEntity(t: Thread, e: Throwable): AppCrashLogDBEntity {
        val crashBase = buildCrashLogData(t, e)
        val appInfo = collectBaseInfo()
        return mergeEntity(crashBase, appInfo)
    }

    private fun collectBaseInfo(): CrashBaseInfoData {
        "Collect base info for crash".log("CrashLogManager")
        // If no user is signed in, the record stores "test" as the user name.
        val userName = UserManager.getCurrentUserInfo()?.userName ?: "test"
        val appVersionName = getAppVersionName()
        val appVersionCode = getAppVersionCode()
        val os = DeviceUtils.os_version
        val lang = LanguageUtils.currentLanguage
        val manufacturer = DeviceUtils.brand
        val model = DeviceUtils.model
        val androidId = DeviceUtils.androidId
        val arch = DeviceUtils.supportedAbis
        val battery = DeviceUtils.battery_level
        val root = DeviceUtils.isRooted
        val networkCondition = NetworkManager.networkState.state
        val networkCarrier = NetworkManager.networkState.netName
        val nightTheme = isNightTheme
        // Arguments are positional and must follow the constructor's order; the appId, app name
        // and debuggable values here are fixed.
        return CrashBaseInfoData(
            System.currentTimeMillis(), userName, appVersionName, appVersionCode, 100,
            "示例应用", false, os, lang,
            manufacturer, model, androidId, arch, root,
            networkCondition, networkCarrier,
            nightTheme, battery
        )
    }

    @SuppressLint("UnspecifiedImmutableFlag", "WrongConstant")
    private fun restartApp() {
        val mStartActivity = application.packageManager
            .getLaunchIntentForPackage(application.applicationContext.packageName)
        val mPendingIntentId = 0
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so only one
        // relaunch is pending.
        val mPendingIntent = PendingIntent.getActivity(
            application.applicationContext,
            mPendingIntentId,
            mStartActivity,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val mgr = application.getAlarmManager()
        // The alarm fires 1000 ms after now, after killProcess below has run. If getAlarmManager
        // returns null, nothing is scheduled but the process is still killed.
        mgr?.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, mPendingIntent)
        killProcess()
    }

    /**
     * This is the only open member and acts as a hook. Returning true sends a crash straight to
     * the captured handler with nothing saved.
     */
    open fun shouldSkipHandling(t: Thread, e: Throwable): Boolean {
        return false
    }

    private fun mergeEntity(
        crashData: CrashLogData, baseInfo: CrashBaseInfoData
    ): AppCrashLogDBEntity {
        "Merging crash log and base info".log("CrashLogManager")
        // Arguments are positional. recordTime and crashTime come from separate currentTimeMillis
        // calls, and crashID is freshly generated for each record.
        return AppCrashLogDBEntity(
            baseInfo.recordTime,
            randomNumericId(),
            baseInfo.userName,
            baseInfo.appVersionName,
            baseInfo.appVersionCode,
            baseInfo.appId,
            baseInfo.appName,
            baseInfo.appDebuggable,
            baseInfo.osVersion,
            baseInfo.osLanguage,
            baseInfo.brand,
            baseInfo.model,
            baseInfo.mobileID,
            baseInfo.mobileABI,
            baseInfo.mobileIsRoot,
            baseInfo.networkType,
            baseInfo.networkName,
            baseInfo.nightTheme,
            baseInfo.mobileBattery,
            crashData.threadName,
            crashData.threadId,
            crashData.threadPriority,
            crashData.threadGroup,
            crashData.crashTime,
            crashData.crashLog
        )
    }

    companion object {
        /**
         * Volatile makes the instance written inside the synchronized initialize visible to the
         * unsynchronized setters and getters.
         */
        @Volatile
        private var instance: CrashLogManager? = null

        @JvmStatic
        fun setRestartAppFlag(flag: Boolean) {
            instance?.restartApp = flag
        }

        @JvmStatic
        fun setDefaultHandler(handler: UncaughtExceptionHandler) {
            instance?.previousHandler = handler
        }

        @JvmStatic
        fun getDefaultHandler(): UncaughtExceptionHandler? {
            // Returns the handler captured before this class installed its own, or null if none
            // existed or there is no instance yet.
            return instance?.defaultUncaughtExceptionHandler
        }

        @JvmStatic
        @Synchronized
        fun initialize(context: Application) {
            // Later calls are ignored even with a different Application, so the first installation
            // stays in effect.
            if (instance == null) {
                instance = CrashLogManager(context)
            }
        }

        @JvmStatic
        fun setUseDefaultHandlerFlag(flag: Boolean) {
            instance?.useDefaultHandler = flag
        }

        @JvmStatic
        fun saveCrash(t: Thread, e: Throwable, onActionType: (Boolean) -> Unit = {}) {
            instance?.saveCrashInner(t, e, onActionType)
        }

        @JvmStatic
        fun handleCrash(t: Thread, e: Throwable) {
            // This path bypasses previousHandler and goes straight to the skip check, saving and
            // outcome selection.
            instance?.handleCrash(t, e, getDefaultHandler())
        }

        @JvmStatic
        fun throwTestException() {
            // Always throws, which lets the crash path be exercised on demand.
            throw IllegalArgumentException("CrashLogManager manual throw exception!")
        }
    }
}
