/*
 * Builds a fresh closeable scope on the main thread with a supervisor job.
 */
@file:JvmName("ScopeFactory")

package com.telvono.and.baselib.extensions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Synchronized
fun create(): CloseableScope = CloseableScope(SupervisorJob() + Dispatchers.Main.immediate)
