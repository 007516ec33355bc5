/*
 * Top-level factories for a new ResettableManager and for a ResettableLazy bound to a manager.
 */
package com.telvono.and.baselib.manager

fun createResettableManager(): ResettableManager {
    return ResettableManager()
}

fun <P> resettableLazy(manager: ResettableManager, init: () -> P): ResettableLazy<P> {
    return ResettableLazy(manager, init)
}
