/*
 * Relays screen-on, screen-off and user-unlock system broadcasts to StatusListener callbacks. One
 * lazily built instance holds the listener list, the receiver and a registered flag, and it is
 * reached only through the companion's static functions. register builds a receiver and registers
 * it on the app context for the three actions; unregister releases it and drops it. Listeners may
 * be added before or after registering, but they are called only while a receiver is registered.
 */
package com.telvono.and.baselib.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.extensions.log
import java.util.ArrayList

/**
 * 屏幕状态改变管理器
 */
class ScreenStatusManager private constructor() {
    /**
     * 屏幕状态改变的监听
     */
    private val statusListeners by lazy { ArrayList<StatusListener>() }

    /**
     * Makes repeated register or unregister calls do nothing; volatile makes each write visible to
     * other threads.
     */
    @Volatile
    private var registered: Boolean = false
    private var receiver: ScreenStatusBroadcastReceiver? = null

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ScreenStatusManager() }

        @JvmStatic
        fun addListener(listener: StatusListener) {
            // There is no duplicate check, so a listener added twice is called twice per
            // broadcast.
            instance.statusListeners.add(listener)
        }

        @JvmStatic
        fun clearListeners() {
            instance.statusListeners.clear()
        }

        @JvmStatic
        fun getListeners(): List<StatusListener> = instance.statusListeners

        @JvmStatic
        fun removeListener(listener: StatusListener) {
            // ArrayList.remove drops only the first equal entry, so a listener added twice still
            // stays in the list once.
            instance.statusListeners.remove(listener)
        }

        /**
         * 注册屏幕状态监听
         */
        @JvmStatic
        fun register() {
            instance.registerScreenReceiver()
        }


        /**
         * 注销屏幕状态监听
         */
        @JvmStatic
        fun unregister() {
            instance.unregisterScreenReceiver()
        }
    }

    /**
     * 注册屏幕广播监听
     */
    private fun registerScreenReceiver() {
        if (registered) return

        //先注销，再注册
        if (receiver != null) {
            getAppContext().unregisterReceiver(receiver)
        }
        if (receiver == null) {
            receiver = ScreenStatusBroadcastReceiver()
        }
        receiver?.let {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)//亮屏
                addAction(Intent.ACTION_SCREEN_OFF)//暗屏
                addAction(Intent.ACTION_USER_PRESENT)//用户解锁
            }

            // SCREEN_ON and SCREEN_OFF reach only receivers registered at runtime, so this
            // registration cannot move to the manifest.
            getAppContext().registerReceiver(it, filter)
        }
        registered = true
    }

    /**
     * 注销屏幕广播监听
     */
    private fun unregisterScreenReceiver() {
        if (!registered) return
        receiver?.let {
            getAppContext().unregisterReceiver(it)
        }
        // Clearing the receiver makes the next register build a new one.
        receiver = null
        registered = false
    }

    interface StatusListener {
        /**
         * 屏幕点亮
         */
        fun onScreenOn()

        /**
         * 屏幕锁屏
         */
        fun onScreenOff()

        /**
         * 用户解锁屏幕
         */
        fun onUserPresent()
    }

    /**
     * 屏幕广播监听
     */
    class ScreenStatusBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when {
                // TextUtils.equals accepts null, so a null intent or action matches no branch and
                // no listener is called.
                TextUtils.equals(intent?.action, Intent.ACTION_SCREEN_ON) -> {
                    log("屏幕已打开", "ScreenStatusManager")
                    // Callbacks run in insertion order on the receiver's thread, over a copy of
                    // the list, so a callback may add or remove a listener.
                    ArrayList(instance.statusListeners).forEach {
                        it.onScreenOn()
                    }
                }
                TextUtils.equals(intent?.action, Intent.ACTION_SCREEN_OFF) -> {
                    log("已锁屏", "ScreenStatusManager")
                    ArrayList(instance.statusListeners).forEach {
                        it.onScreenOff()
                    }
                }
                TextUtils.equals(intent?.action, Intent.ACTION_USER_PRESENT) -> {
                    log("用户解锁屏幕", "ScreenStatusManager")
                    ArrayList(instance.statusListeners).forEach {
                        it.onUserPresent()
                    }
                }
            }
        }
    }

}
