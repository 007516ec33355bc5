/*
 * Holds the log tag that NavigationHandler uses for navigation events.
 */
package com.telvono.and.baselib.ui

object FragmentConstants {
    internal const val TAG = "BaseFragment"
}
