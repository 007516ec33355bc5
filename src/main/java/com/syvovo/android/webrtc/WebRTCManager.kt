package com.syvovo.android.webrtc

import android.content.Context
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Keeps the signalling address used by every [WebRTCConnector] and the executor their requests
 * run on. The system property `rcm.webrtc.host` (a host name or address, e.g. 127.0.0.1), when
 * set, replaces the host given to [init]; the scheme stays.
 */
object WebRTCManager {

    private var apiUrl = ""
    private var apiPort = ""
    private var apiPath = ""

    val executor: Executor = Executors.newCachedThreadPool()

    fun init(host: String, port: String, path: String) {
        val hostOverride = System.getProperty("rcm.webrtc.host")
        apiUrl = if (hostOverride.isNullOrEmpty()) host else host.substringBefore("://") + "://" + hostOverride
        apiPort = port
        apiPath = path
    }

    fun apiUrl() = apiUrl

    fun apiPort() = apiPort

    fun apiPath() = apiPath

    /**
     * Builds a started connector (factory and peer connection created); negotiate() posts the offer.
     */
    fun createConnector(
        context: Context,
        eglBase: EglBase,
        surfaceViewRenderer: SurfaceViewRenderer,
        streamUrl: String,
        isSendOnly: Boolean,
        callback: WebRTCCallback
    ): WebRTCConnector =
        WebRTCConnector(context, eglBase, surfaceViewRenderer, streamUrl, isSendOnly, callback).start()

    /** Stops pending retries of [connector] and frees its connection. */
    fun releaseConnector(connector: WebRTCConnector) {
        connector.requestStop()
        connector.release()
    }
}
