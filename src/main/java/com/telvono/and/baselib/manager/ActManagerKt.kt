package com.telvono.and.baselib.manager

import java.util.concurrent.locks.ReentrantLock

internal inline fun ActManager.transactionRun(
    crossinline runBlock: () -> Unit,
    crossinline success: () -> Unit = {},
    crossinline failed: (e: Exception) -> Unit = {}
) {
    // A new lock is made on every call.
    val lock = ReentrantLock()
    try {
        lock.lock()
        runBlock.invoke()
        // Unlocked before success runs. If runBlock or success throws, failed gets the exception
        // and finally releases the lock.
        lock.unlock()
        success.invoke()
    } catch (e: Exception) {
        failed.invoke(e)
    } finally {
        // The lock may already have been released after runBlock
        if (lock.isHeldByCurrentThread) {
            lock.unlock()
        }
    }
}
