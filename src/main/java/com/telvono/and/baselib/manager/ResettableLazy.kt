/*
 * Lazy delegate that registers with its manager when first computed; reset installs a fresh Lazy,
 * so the next read runs init again.
 */
package com.telvono.and.baselib.manager

import kotlin.reflect.KProperty

class ResettableLazy<P>(
    val manager: ResettableManager,
    val init: () -> P
) : Resettable {
    @Volatile
    var lazy: Lazy<P> = makeInitBlock()
    operator fun getValue(thisRef: Any?, property: KProperty<*>): P = lazy.value
    fun makeInitBlock(): Lazy<P> = lazy {
        manager.addResettable(this)
        init()
    }

    override fun reset() {
        lazy = makeInitBlock()
    }
}
