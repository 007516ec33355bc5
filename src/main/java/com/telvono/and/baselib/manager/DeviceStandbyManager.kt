/*
 * Schedules a one-shot delayed jump to the screensaver route on the main looper and lets callers
 * restart or cancel that countdown through the companion functions. startStandby arms the timer
 * once, resetStandby re-arms it only after a successful start, and stopStandby clears both the
 * flag and every pending message on the handler.
 */
package com.telvono.and.baselib.manager

import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.telvono.and.baselib.constant.AppConstants
import com.telvono.and.baselib.extensions.log

/**
 * @description:待机管理，使用Main{Handler}，保证单实例运行
 */
class DeviceStandbyManager private constructor() {

    /**
     * Set only by startStandby and stopStandby; the task firing leaves it true, so a later
     * resetStandby still re-arms the countdown.
     */
    @Volatile
    private var scheduled = false
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val standbyTask = Runnable {
        navigateToScreensaver()
    }

    /**
     * 停止待机
     */
    private fun stopStandby() {
        scheduled = false
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 获取待机时长
     */
    private fun getStandbyTime(): Int = AppConstants.screensaverTime
    /**
     * 重置待机
     */
    private fun resetStandby() {
        if (!scheduled) return
        mainHandler.removeCallbacksAndMessages(null)
        log("当前屏保时间: ${getStandbyTime()}", "DeviceStandbyManager")
        // A screensaverTime of 0 or less cancels without reposting. A value of 30000 posts the
        // task 30000 ms from now, so each reset pushes the screensaver back by the full delay.
        if (getStandbyTime() > 0) {
            mainHandler.postDelayed(standbyTask, getStandbyTime().toLong())
        }
    }

    /**
     * 开始待机
     */
    private fun startStandby() {
        if (scheduled) return
        mainHandler.removeCallbacksAndMessages(null)
        // If the time is 0 or less the flag stays false, and resetStandby then does nothing until
        // startStandby succeeds.
        if (getStandbyTime() > 0) {
            scheduled = true
            mainHandler.postDelayed(standbyTask, getStandbyTime().toLong())
        }
    }

    /**
     * 跳转屏保
     */
    private fun navigateToScreensaver() {
        if (ActManager.isBottomActivity()) return
        ARouter.getInstance().build("/common/screensaver/activity").navigation()
    }

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceStandbyManager()
        }
        private val manager: DeviceStandbyManager
            get() = instance

        fun stopStandby() {
            manager.stopStandby()
        }

        fun resetStandby() {
            manager.resetStandby()
        }

        fun startStandby() {
            manager.startStandby()
        }
    }
}
