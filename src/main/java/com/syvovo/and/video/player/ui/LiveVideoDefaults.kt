/*
 * Keeps private live-video defaults: an RTMP stream URL, a timeout in seconds, a delay in
 * milliseconds and a logging tag.
 */
package com.syvovo.and.video.player.ui

object LiveVideoDefaults {
    private const val STREAM_URL = "rtmp://media.example:1935/myapp/4PFFO20M1E01-1"
    private const val TIMEOUT_SECONDS = 30
    private const val DELAY_MILLIS = 2000L
    private const val TAG = "LiveVideoActivity"
}
