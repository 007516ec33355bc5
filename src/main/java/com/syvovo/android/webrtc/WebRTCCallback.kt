/*
 * Given to WebRTCManager.createConnector, which hands it to the new WebRTCConnector.
 */
package com.syvovo.android.webrtc

/**
 * Connection events of a [WebRTCConnector].
 */
interface WebRTCCallback {
    /** The server's answer was applied. */
    fun onSuccess()

    /** The connector was released. */
    fun onDestroy()

    fun onFailed(error: String?)
}
