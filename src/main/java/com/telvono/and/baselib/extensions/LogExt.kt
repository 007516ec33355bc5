/*
 * All the logging helpers lead into log. log drops every message while the shared logEnabled
 * switch is off; otherwise it writes to android.util.Log at the chosen level, under the AndLib tag
 * unless the caller gives another.
 */
package com.telvono.and.baselib.extensions

import android.util.Log

private const val defaultTag = "AndLib"

/**
 * Volatile, so a switch made by setLogEnabled on one thread is seen by logging calls on any other
 * thread.
 */
@Volatile
private var logEnabled = true

fun setLogEnabled(enabled: Boolean) {
    logEnabled = enabled
}

fun log(message: Any?, tag: String = defaultTag, level: Level = Level.D) {
    if (!logEnabled) return
    // A null message is written as the text null rather than skipped.
    val text = message.toString()
    when (level) {
        Level.V -> Log.v(tag, text)
        Level.D -> Log.d(tag, text)
        Level.I -> Log.i(tag, text)
        Level.W -> Log.w(tag, text)
        Level.E -> Log.e(tag, text)
    }
}

fun String.log(tag: String = defaultTag) = log(this, tag)

fun logD(message: Any?, tag: String = defaultTag) = log(message, tag, Level.D)

fun logDebug(message: Any?, tag: String = defaultTag) = log(message, tag, Level.D)

fun logI(message: Any?, tag: String = defaultTag) = log(message, tag, Level.I)

fun logInfo(message: Any?, tag: String = defaultTag) = log(message, tag, Level.I)

fun logError(message: Any?, tag: String = defaultTag) = log(message, tag, Level.E)

fun logMessage(message: Any?, tag: String = defaultTag) = log(message, tag, Level.D)

fun logValue(message: Any?, tag: String = defaultTag) = log(message, tag, Level.V)

fun printLog(message: Any?, tag: String = defaultTag) = log(message, tag, Level.D)

fun String.printLog(tag: String = defaultTag) = log(this, tag)

fun Number.log(tag: String = defaultTag) = log(this, tag)

fun String.d(tag: String = defaultTag) = log(this, tag, Level.D)
