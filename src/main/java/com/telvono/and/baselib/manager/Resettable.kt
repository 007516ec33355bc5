/*
 * Contract for objects that a ResettableManager resets and then drops.
 */
package com.telvono.and.baselib.manager

interface Resettable {
    fun reset()
}
