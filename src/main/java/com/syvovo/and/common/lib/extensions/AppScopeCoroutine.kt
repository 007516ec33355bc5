/*
 * Runs suspend blocks on Dispatchers.IO inside seven separately cached coroutine scopes and
 * reports how each run ended through callbacks. Each scope getter returns its cached scope while
 * that scope is active. Otherwise it builds a fresh scope through newScope and stores it, so a
 * cancelled scope is replaced the next time it is read. Every launch helper reads its scope getter
 * and attaches an exception handler that passes a failure to errorAction and then completeAction.
 * It then runs the block on IO and calls completeAction on the scope's Main.immediate dispatcher.
 */
package com.syvovo.and.common.lib.extensions

import com.telvono.and.baselib.extensions.CloseableScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Null until the matching getter first runs; each getter overwrites its cache with the scope it
 * returns, so a replaced scope is no longer referenced here.
 */
private var reconnectScopeCache: CoroutineScope? = null
private var robotRealtimeInfoScopeCache: CoroutineScope? = null
private var robotRealtimeTaskInfoScopeCache: CoroutineScope? = null
private var robotTaskExecutingInfoScopeCache: CoroutineScope? = null
private var robotOTAStatusScopeCache: CoroutineScope? = null
private var socketScopeCache: CoroutineScope? = null
private var moveControlScopeCache: CoroutineScope? = null

/**
 * Builds a new scope on every read. Because of SupervisorJob, a failing child coroutine does not
 * cancel the scope or its other children, so cached scopes stay active after errors.
 */
private val newScope: CloseableScope
    @Synchronized get() = CloseableScope(SupervisorJob() + Dispatchers.Main.immediate)

// Each scope is cached and recreated once it is no longer active.
val moveControlScope: CoroutineScope
    get() = moveControlScopeCache.let {
        if (it != null && it.isActive) it else newScope
    }.also { moveControlScopeCache = it }

val robotOTAStatusScope: CoroutineScope
    get() = robotOTAStatusScopeCache.let {
        if (it != null && it.isActive) it else newScope
    }.also { robotOTAStatusScopeCache = it }

val robotRealtimeInfoScope: CoroutineScope
    get() = robotRealtimeInfoScopeCache.let {
        if (it != null && it.isActive) it else newScope
    }.also { robotRealtimeInfoScopeCache = it }

val robotRealtimeTaskInfoScope: CoroutineScope
    get() = robotRealtimeTaskInfoScopeCache.let {
        if (it != null && it.isActive) it else newScope
    }.also { robotRealtimeTaskInfoScopeCache = it }

val robotTaskExecutingInfoScope: CoroutineScope
    get() = robotTaskExecutingInfoScopeCache.let {
        if (it != null && it.isActive) it else newScope
    }.also { robotTaskExecutingInfoScopeCache = it }

val socketScope: CoroutineScope
    get() = socketScopeCache.let {
        if (it != null && it.isActive) it else newScope
    }.also { socketScopeCache = it }

val reconnectScope: CoroutineScope
    get() = reconnectScopeCache.let {
        if (it != null && it.isActive) it else newScope
    }.also { reconnectScopeCache = it }

/**
 * Returns the Job from launch, so a single run can be cancelled. Cancellation reaches neither
 * callback, because coroutine exception handlers ignore CancellationException.
 */
fun moveControlLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) = moveControlScope.launch(
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // Called for uncaught failures of this launched coroutine, since the SupervisorJob parent
        // leaves them to the child's own handler. errorAction always runs first, so completeAction
        // marks the end of every run that did not end by cancellation.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorAction.invoke(exception)
            completeAction.invoke()
        }
    }
) {
    // Only the block runs on Dispatchers.IO; the completeAction below runs back on
    // Main.immediate, and only if the block returns normally.
    withContext(Dispatchers.IO) { block() }
    // If completeAction throws here, the handler above receives that exception and calls
    // errorAction and then completeAction a second time.
    completeAction.invoke()
}

/**
 * Same contract as moveControlLaunch, but bound to reconnectScope, so cancelling that scope stops
 * only runs started through this helper.
 */
fun reconnectLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) = reconnectScope.launch(
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorAction.invoke(exception)
            completeAction.invoke()
        }
    }
) {
    withContext(Dispatchers.IO) { block() }
    completeAction.invoke()
}

fun robotOTAStatusLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) = robotOTAStatusScope.launch(
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorAction.invoke(exception)
            completeAction.invoke()
        }
    }
) {
    withContext(Dispatchers.IO) { block() }
    completeAction.invoke()
}

/**
 * The remaining helpers differ only in which scope getter they read.
 */
fun robotRealtimeInfoLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) = robotRealtimeInfoScope.launch(
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorAction.invoke(exception)
            completeAction.invoke()
        }
    }
) {
    withContext(Dispatchers.IO) { block() }
    completeAction.invoke()
}

fun robotRealtimeTaskInfoLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) = robotRealtimeTaskInfoScope.launch(
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorAction.invoke(exception)
            completeAction.invoke()
        }
    }
) {
    withContext(Dispatchers.IO) { block() }
    completeAction.invoke()
}

fun robotTaskExecutingInfoLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) = robotTaskExecutingInfoScope.launch(
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorAction.invoke(exception)
            completeAction.invoke()
        }
    }
) {
    withContext(Dispatchers.IO) { block() }
    completeAction.invoke()
}

/**
 * socketScope is read at call time, so a run started after that scope was cancelled goes into a
 * newly created scope.
 */
fun socketLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) = socketScope.launch(
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorAction.invoke(exception)
            completeAction.invoke()
        }
    }
) {
    // The block's receiver is the withContext scope, not socketScope. Coroutines it launches on
    // that receiver are children of this run and must finish before completeAction runs.
    withContext(Dispatchers.IO) { block() }
    completeAction.invoke()
}
