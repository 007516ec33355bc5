/*
 * Holds a private log tag naming the bridge web view client.
 */
package com.syvovo.and.rcm.web.ui

object BridgeWebViewTag {
    private const val TAG = "BridgeWebViewClient"
}
