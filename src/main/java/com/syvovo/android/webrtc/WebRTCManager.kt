/*
 * Process-wide holder of the signalling host, port and path set by init, and of one thread pool
 * shared by all callers. Connectors are built and started through createConnector and freed
 * through releaseConnector.
 */
package com.syvovo.android.webrtc

import android.content.Context
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Keeps the signalling address used by every [WebRTCConnector] and the executor their requests
 * run on. The system properties `rcm.webrtc.host` (scheme and host, e.g. http://127.0.0.1) and
 * `rcm.webrtc.port`, when set, replace the host and port given to [init].
 */
object WebRTCManager {

    /**
     * All three stay empty until init is called.
     */
    private var apiUrl = ""
    private var apiPort = ""
    private var apiPath = ""

    /**
     * Cached pool: idle threads are reused and new ones created on demand without a fixed limit.
     */
    val executor: Executor = Executors.newCachedThreadPool()

    fun init(host: String, port: String, path: String) {
        // Example: with rcm.webrtc.port set to 8443, init(host, "80", path) stores 8443; the path
        // has no override.
        apiUrl = System.getProperty("rcm.webrtc.host") ?: host
        apiPort = System.getProperty("rcm.webrtc.port") ?: port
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
