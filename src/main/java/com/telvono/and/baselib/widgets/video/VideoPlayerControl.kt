/*
 * Contract for a video player: load a source, control playback, then release it.
 */
package com.telvono.and.baselib.widgets.video

interface VideoPlayerControl {
    fun setSource(source: String, isRestartWhenStop: Boolean = false)
    fun start()
    fun pause()
    fun isPlaying(): Boolean
    fun stop()
    fun release()
}
