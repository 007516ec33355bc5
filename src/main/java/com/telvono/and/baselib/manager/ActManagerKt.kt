package com.telvono.and.baselib.manager

import java.util.concurrent.locks.ReentrantLock

internal val transactionLock = ReentrantLock()

internal inline fun ActManager.transactionRun(
    crossinline runBlock: () -> Unit,
    crossinline success: () -> Unit = {},
    crossinline failed: (e: Exception) -> Unit = {}
) {
    // One lock is shared by all calls.
    val lock = transactionLock
    var locked = false
    try {
        lock.lock()
        locked = true
        runBlock.invoke()
        // Unlocked before success runs. If runBlock or success throws, failed gets the exception
        // and finally releases the lock.
        lock.unlock()
        locked = false
        success.invoke()
    } catch (e: Exception) {
        failed.invoke(e)
    } finally {
        // Only this call's own hold is released, if it was not released after runBlock.
        if (locked) {
            lock.unlock()
        }
    }
}
