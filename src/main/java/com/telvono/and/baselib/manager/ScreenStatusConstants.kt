/*
 * Holds only a private log tag string scoped to this object.
 */
package com.telvono.and.baselib.manager

object ScreenStatusConstants {
    private const val TAG = "ScreenStatusManager"
}
