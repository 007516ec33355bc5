/*
 * Runs a block inline, catching Exception subclasses and printing their stack trace.
 */
package com.telvono.and.baselib.manager

inline fun Any.safeRun(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
