/*
 * Holds two private constants, a mode number and a logging tag.
 */
package com.syvovo.and.rcm.web.ui

object WebBaseConstants {

    private const val MODE = 2

    /** Tag for logging */
    private const val TAG = "WebBaseActivity"
}
