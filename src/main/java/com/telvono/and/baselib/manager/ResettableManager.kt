/*
 * Collects Resettable objects and resets them all in one pass. Adding and resetting lock the same
 * list, so no add can happen in the middle of a pass.
 */
package com.telvono.and.baselib.manager

import java.util.LinkedList

/**
 * 统一的资源重置类
 */
class ResettableManager {
    val resettables = LinkedList<Resettable>()

    fun addResettable(managed: Resettable) {
        synchronized(resettables) {
            resettables.add(managed)
        }
    }

    fun resetAll() {
        synchronized(resettables) {
            for (managed in resettables) {
                managed.reset()
            }
            // Because the list is cleared, each object is reset once for each time it was added.
            resettables.clear()
        }
    }
}
