/*
 * Holds a private log tag naming the app web view client.
 */
package com.syvovo.and.rcm.web.ui

object AppWebViewTag {
    private const val TAG = "AppWebViewClient"
}
