/*
 * Top-level helpers launch work on one shared application scope, which getAppScope rebuilds
 * whenever it is missing or no longer active. appLaunch, appLaunchOnMain and countdownAppLaunch
 * each attach an exception handler that calls errorAction then completeAction, while their normal
 * path calls completeAction after the body. delayRun and postDelayRun wait and then run a block,
 * with failures sent to an empty handler. runBlock uses a channel as a gate around background
 * blocks. safeLauncher drives a TaskCallback through start, cancel, complete and error, routing
 * failures through ExceptionEngine.
 */
package com.telvono.and.baselib.extensions

import android.util.Log
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.exception.ExceptionEngine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * Cached shared scope, read and replaced here only through getAppScope.
 */
private var appScope: CoroutineScope? = null

fun appLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job {
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        errorAction.invoke(throwable)
        completeAction.invoke()
    }
    return getAppScope().launch(coroutineExceptionHandler) {
        // The block runs on IO, and completeAction is dispatched to Main only after it returns;
        // when the block throws, this step is skipped and the handler calls completeAction
        // instead.
        withContext(Dispatchers.IO) {
            block()
        }
        withContext(Dispatchers.Main) {
            completeAction.invoke()
        }
    }
}

fun appLaunchOnMain(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job {
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        errorAction.invoke(throwable)
        completeAction.invoke()
    }
    return getAppScope().launch(coroutineExceptionHandler) {
        withContext(Dispatchers.Main) {
            block()
            completeAction.invoke()
        }
    }
}

fun countdownAppLaunch(
    completeAction: () -> Unit = {},
    errorAction: (Throwable) -> Unit = {},
    countdownCount: Int,
    onCountdown: (Int) -> Unit
): Job {
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        errorAction.invoke(throwable)
        completeAction.invoke()
    }
    var currentCountdown = 0
    return getAppScope().launch(coroutineExceptionHandler) {
        withContext(Dispatchers.IO) {
            // Example: countdownCount 3 reports 3, 2, 1 on Main, a second apart, then completes
            // after about three seconds. A zero or negative count skips the loop and completes at
            // once.
            while (currentCountdown < countdownCount) {
                withContext(Dispatchers.Main) {
                    onCountdown.invoke(countdownCount - currentCountdown)
                }
                delay(1000)
                currentCountdown++
            }
        }
        withContext(Dispatchers.Main) { completeAction.invoke() }
    }
}

fun delayRun(
    timeMillis: Long,
    block: () -> Unit
) {
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
    }
    getAppScope().launch(coroutineExceptionHandler) {
        withContext(Dispatchers.IO) {
            delay(timeMillis)
        }
        // Only the wait uses IO; block then runs in the shared scope's own context, and its
        // exceptions reach the empty handler, so nothing reports them.
        block.invoke()
    }
}

fun postDelayRun(
    timeMillis: Long,
    block: () -> Unit
) {
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
    }
    getAppScope().launch(coroutineExceptionHandler) {
        withContext(Dispatchers.Main) {
            delay(timeMillis)
        }
        // block runs after leaving the Main context, in the shared scope's own context.
        block.invoke()
    }
}

/**
 * The JvmName keeps this extension from clashing on the JVM with the top-level postDelayRun, since
 * both compile to a static method taking a long and a function.
 */
@JvmName("postDelayRunOf")
fun Long.postDelayRun(block: () -> Unit) = postDelayRun(this, block)

fun getAppScope(): CoroutineScope {
    return appScope.let {
        // An inactive scope, such as one whose job was cancelled, is replaced by a fresh one from
        // create, which is then cached for later calls.
        if (it == null || !it.isActive) {
            create().apply { appScope = this }
        } else {
            it
        }
    }
}

fun Channel<Any>.runBlock(block: suspend CoroutineScope.() -> Unit) {
    CoroutineScope(Dispatchers.Unconfined).launch {
        // send takes a slot in the channel before the block starts, and receive frees it
        // afterward. A buffered channel of capacity n therefore lets at most n blocks run at once,
        // and further calls wait in send.
        send(0)

        CoroutineScope(Dispatchers.IO).launch {
            block()
            receive()
        }
    }
}

fun CoroutineScope.safeLauncher(
    launcherCallback: TaskCallback,
    block: suspend CoroutineScope.() -> Unit
): Job {
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e(
            "AndLib",
            throwable.message,
            throwable
        )
        // If ExceptionEngine handles the failure, nothing more is reported (the launch body has
        // already called onCancel); otherwise onError gets an AppException, converted when needed.
        if (!ExceptionEngine.handleException(throwable)) {
            if (throwable is AppException) {
                launcherCallback.onError(throwable)
            } else {
                launcherCallback.onError(ExceptionEngine.toAppException(throwable))
            }
        }
    }
    return this.launch(coroutineExceptionHandler) {
        // onCancel follows a failed onStart, a failed block and normal completion, so it acts as
        // the finish callback; normal completion then also reports onComplete. Failures are
        // rethrown to reach the handler.
        try {
            withContext(Dispatchers.Main) {
                // onStart always runs on Main, whereas the block runs in the context of the scope
                // this is called on.
                launcherCallback.onStart()
            }
        } catch (error: Throwable) {
            launcherCallback.onCancel()
            throw error
        }
        try {
            block.invoke(this)
        } catch (error: Throwable) {
            launcherCallback.onCancel()
            throw error
        }
        launcherCallback.onCancel()
        launcherCallback.onComplete()
    }
}

/**
 * 构造一个协程启动器
 */
fun CoroutineScope.newLauncher(
    launcherCallback: TaskCallback,
    block: suspend CoroutineScope.() -> Unit
): Launcher = Launcher(launcherCallback, this, block)
