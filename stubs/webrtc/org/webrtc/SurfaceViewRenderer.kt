// Stand-in for stream-webrtc-android's video renderer and EGL context (org.webrtc), for runs and
// tests on the JVM, where WebRTC's native engine and EGL can't load. Ahead of the real package on the
// test class path; only the members the app calls. The renderer is a plain view that shows a dark
// placeholder where the video would be.
package org.webrtc

import android.content.Context
import android.graphics.Color
import android.view.View

interface EglBase {
    interface Context

    val eglBaseContext: Context

    fun release()

    companion object {
        @JvmStatic fun create(): EglBase = object : EglBase {
            override val eglBaseContext = object : Context {}

            override fun release() {}
        }
    }
}

class RendererCommon {
    interface RendererEvents {
        fun onFirstFrameRendered()
        fun onFrameResolutionChanged(width: Int, height: Int, rotation: Int)
    }

    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
}

interface VideoSink

class SurfaceViewRenderer(context: Context) : View(context), VideoSink {

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        setBackgroundColor(Color.DKGRAY)
    }

    fun release() {
        background = null
    }

    fun setScalingType(scalingType: RendererCommon.ScalingType) {}

    fun setEnableHardwareScaler(enabled: Boolean) {}

    fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {}
}
