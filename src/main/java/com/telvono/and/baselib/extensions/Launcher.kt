/*
 * Builds a coroutine task whose lifecycle events reach both a shared TaskCallback and hooks set
 * per call. The hook setters return the same Launcher, so they can be chained before start or
 * launch. start and launch hand an internal callback and the block to safeLauncher on the given
 * scope. Each event goes to launcherCallback first, then to the matching hook.
 */
package com.telvono.and.baselib.extensions

import com.telvono.and.baselib.exception.AppException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

open class Launcher(
    private val launcherCallback: TaskCallback,
    private val coroutineScope: CoroutineScope,
    private val block: suspend CoroutineScope.() -> Unit
) {

    /**
     * Each hook defaults to a no-op, and calling its setter again replaces the earlier hook.
     */
    private var exceptionFun: (AppException) -> Unit = {}
    private var completedFun: () -> Unit = {}
    private var successFun: () -> Unit = {}
    private var startFun: () -> Unit = {}

    /**
     * The onSuccess hook is driven by onComplete, while the onCompleted hook is driven by
     * onCancel.
     */
    private val internalCallback = object : TaskCallback {
        override fun onComplete() {
            launcherCallback.onComplete()
            successFun()
        }

        // onCancel ends every run and runs the onCompleted hook; normal completion also runs
        // onSuccess.
        override fun onCancel() {
            launcherCallback.onCancel()
            completedFun()
        }

        override fun onError(exception: AppException) {
            launcherCallback.onError(exception)
            exceptionFun(exception)
        }

        override fun onStart() {
            launcherCallback.onStart()
            startFun()
        }
    }

    fun onCompleted(ff: () -> Unit = {}): Launcher {
        completedFun = ff
        return this
    }

    fun onError(ef: (AppException) -> Unit = {}): Launcher {
        exceptionFun = ef
        return this
    }

    fun onStart(sf: () -> Unit = {}): Launcher {
        startFun = sf
        return this
    }

    fun onSuccess(sf: () -> Unit = {}): Launcher {
        successFun = sf
        return this
    }

    fun start(): Job = coroutineScope.safeLauncher(internalCallback, block)

    fun launch(): Job = start()

}
