/*
 * Lets tests drive the app under Robolectric as the system would. launch and start build
 * activities through their full setup, and follow picks up the activity the app asked for. idle
 * runs the main looper, screenshot renders the window and its dialogs to a PNG file, and
 * resetRouter clears ARouter's static state between tests.
 */
package com.syvovo.android.rcm

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Does the host's part under Robolectric, as Android would: the Application comes from the manifest
 * (Robolectric creates it), then the launcher activity starts, and each activity the app starts is
 * started in turn. Screens can be written out as PNG files (run with @GraphicsMode(NATIVE)).
 */
object AppHost {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the launcher activity of the manifest, as the launcher does. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        // The intent must name an explicit component, and its class must be an Activity subclass.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    /** Starts the activity the app asked for last, if any. */
    fun follow(): Activity? {
        idle()
        var next: Intent? = null
        // Drains every queued start and keeps only the last, so earlier requests are dropped.
        while (true) next = shadowOf(app).nextStartedActivity ?: break
        return next?.let { start(it) }
    }

    fun idle(millis: Long = 0) {
        // Runs main-looper tasks due within millis of the current clock; 0 runs only those due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Writes the activity's window and any dialog over it to DIR/name.png (DIR: rcm.screens). */
    fun screenshot(activity: Activity, name: String): File {
        idle()
        val root = activity.window.decorView
        // createBitmap rejects zero sizes, so a window that has not been laid out still yields a 1
        // by 1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            val view = it.window!!.decorView
            canvas.save()
            // Each shown dialog is drawn centred over the window.
            canvas.translate((bitmap.width - view.width) / 2f, (bitmap.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        val dir = File(System.getProperty("rcm.screens", "target/screens")).apply { mkdirs() }
        return File(dir, "$name.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** ARouter keeps its tables and context in statics; a new test's Application starts it anew. */
    fun resetRouter() {
        // ARouter.destroy only clears its state in debug mode, so openDebug comes first.
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }
}
