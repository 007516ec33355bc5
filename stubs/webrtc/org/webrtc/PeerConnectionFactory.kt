// Stand-in for stream-webrtc-android's PeerConnectionFactory and codec factories (org.webrtc), for
// runs and tests on the JVM, where WebRTC's native engine can't load. Ahead of the real package on
// the test class path; only the members the app calls. It makes stand-in PeerConnections.
package org.webrtc

import android.content.Context

class PeerConnectionFactory private constructor() {

    class InitializationOptions private constructor() {
        class Builder internal constructor() {
            fun setEnableInternalTracer(enable: Boolean) = this
            fun setFieldTrials(fieldTrials: String) = this
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            @JvmStatic fun builder(context: Context) = Builder()
        }
    }

    class Options

    class Builder internal constructor() {
        fun setOptions(options: Options) = this
        fun setAudioDeviceModule(module: org.webrtc.audio.AudioDeviceModule) = this
        fun setVideoEncoderFactory(factory: VideoEncoderFactory) = this
        fun setVideoDecoderFactory(factory: VideoDecoderFactory) = this
        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    /**
     * The config and observer are ignored here. The real factory applies the configuration and
     * reports the connection's events to the observer.
     */
    fun createPeerConnection(config: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? = PeerConnection()

    fun dispose() {}

    companion object {
        @JvmStatic fun initialize(options: InitializationOptions) {}
        @JvmStatic fun builder() = Builder()
        @JvmStatic fun stopInternalTracingCapture() {}
        @JvmStatic fun shutdownInternalTracer() {}
    }
}

interface VideoEncoderFactory
interface VideoDecoderFactory

class DefaultVideoEncoderFactory(context: EglBase.Context?, enableIntelVp8Encoder: Boolean, enableH264HighProfile: Boolean) : VideoEncoderFactory
class DefaultVideoDecoderFactory(context: EglBase.Context?) : VideoDecoderFactory
