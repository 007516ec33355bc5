package com.syvovo.android.rcm

import com.syvovo.and.video.player.ui.LiveVideoWebRTCActivity
import org.junit.Test

class LiveVideoTest : RcmTest() {

    @Test
    fun webRtcCamerasConnect() {
        val live = openRobotScreen<LiveVideoWebRTCActivity>("/video/live/video/webrtc/activity", "WIYXVIM3HVW7", "Lobby S1")
        val b = live.viewBinding
        waitUntil(20_000) { listOf(b.webRtcFront, b.webRtcBack, b.webRtcLeft, b.webRtcRight).all { it.isConnected() } }
    }
}
