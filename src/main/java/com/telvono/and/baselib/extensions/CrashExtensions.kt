/*
 * Forwards a thread's uncaught exception, with its thread, to CrashLogManager.handleCrash.
 */
package com.telvono.and.baselib.extensions

import com.telvono.and.baselib.manager.CrashLogManager

/**
 * 将线程中未捕获的异常交给 CrashLogManager 处理
 */
fun handleUncaughtException(t: Thread, e: Throwable) {
    CrashLogManager.handleCrash(t, e)
}
