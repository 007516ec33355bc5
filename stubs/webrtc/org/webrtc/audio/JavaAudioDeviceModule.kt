// Stand-in for stream-webrtc-android's audio device module (org.webrtc.audio), for runs and tests on
// the JVM, where WebRTC's native engine can't load. Ahead of the real package on the test class
// path; only the members the app calls. It opens no audio device.
package org.webrtc.audio

import android.content.Context

/**
 * The real interface declares release() and mute setters, and this one declares nothing.
 */
interface AudioDeviceModule

class JavaAudioDeviceModule private constructor() : AudioDeviceModule {
    class Builder internal constructor() {
        fun createAudioDeviceModule() = JavaAudioDeviceModule()
    }

    companion object {
        @JvmStatic fun builder(context: Context) = Builder()
    }
}
