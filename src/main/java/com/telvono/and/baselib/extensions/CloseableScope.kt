/*
 * Wraps a coroutine context as a scope that can be closed, where closing cancels every coroutine
 * started in it.
 */
package com.telvono.and.baselib.extensions

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

open class CloseableScope internal constructor(
    override val coroutineContext: CoroutineContext
) : Closeable, CoroutineScope{
    override fun close() {
        coroutineContext.cancel()
    }
}
