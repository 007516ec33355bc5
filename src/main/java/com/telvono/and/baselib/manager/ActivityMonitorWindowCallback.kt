/*
 * Wraps an existing Window.Callback and forwards every callback to it unchanged, returning its
 * result, so the wrapper never consumes or alters an event itself. Key events, key shortcut events
 * and touch gestures that end (finger lifted or touch cancelled) also log a message and call
 * DeviceStandbyManager.resetStandby() before being forwarded. The wrapper only has an effect once
 * it is set as a window's callback around the callback it wraps.
 */
package com.telvono.and.baselib.manager

import android.os.Build
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.annotation.RequiresApi
import com.telvono.and.baselib.extensions.printLog

/**
 * 监测所有页面的手指触摸事件及按键事件，重置屏保所用到的计时器
 *
 * @param [defaultWindowCallback] 原有的 Window.Callback
 */
class ActivityMonitorWindowCallback(
    private val defaultWindowCallback: Window.Callback
) : Window.Callback {
    /**
     * Generic motion, such as hover or scroll, does not reset the standby timer; it is only
     * forwarded.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return defaultWindowCallback.dispatchGenericMotionEvent(event)
    }

    /**
     * Runs for both key-down and key-up, so one press and release resets the standby timer twice.
     * The reset happens before forwarding, so it occurs even when the wrapped callback consumes
     * the key.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        printLog("重置屏保时间","ActivityMonitorCallback")
        DeviceStandbyManager.resetStandby()
        return defaultWindowCallback.dispatchKeyEvent(event)
    }

    /**
     * Shortcut keys reset the timer the same way as plain key events.
     */
    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        printLog("重置屏保时间","ActivityMonitorCallback")
        DeviceStandbyManager.resetStandby()
        return defaultWindowCallback.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return defaultWindowCallback.dispatchPopulateAccessibilityEvent(event)
    }

    /**
     * A tap delivers DOWN then UP, so it resets once, at UP. A long drag of DOWN, many MOVEs and
     * UP also resets only once, when the finger lifts. CANCEL covers gestures the system takes
     * away from the window.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        //只监测  手指抬起或者触摸被系统拦截
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            DeviceStandbyManager.resetStandby()
            printLog("重置屏保时间","ActivityMonitorCallback")
        }
        return defaultWindowCallback.dispatchTouchEvent(event)
    }

    /**
     * Trackball movement is forwarded without resetting the standby timer.
     */
    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return defaultWindowCallback.dispatchTrackballEvent(event)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        defaultWindowCallback.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        defaultWindowCallback.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        defaultWindowCallback.onAttachedToWindow()
    }

    override fun onContentChanged() {
        defaultWindowCallback.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return defaultWindowCallback.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return defaultWindowCallback.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        defaultWindowCallback.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return defaultWindowCallback.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return defaultWindowCallback.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        defaultWindowCallback.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return defaultWindowCallback.onPreparePanel(featureId, view, menu)
    }

    override fun onSearchRequested(): Boolean {
        return defaultWindowCallback.onSearchRequested()
    }

    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams?) {
        defaultWindowCallback.onWindowAttributesChanged(params)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        defaultWindowCallback.onWindowFocusChanged(hasFocus)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return defaultWindowCallback.onWindowStartingActionMode(callback)
    }

    /**
     * The framework calls this only on API 23 and above; it is forwarded as is.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return defaultWindowCallback.onSearchRequested(searchEvent)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return defaultWindowCallback.onWindowStartingActionMode(callback, type)
    }
}
