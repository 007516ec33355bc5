// Stand-in for stream-webrtc-android's peer connection (org.webrtc), for runs and tests on the JVM,
// where WebRTC's native engine can't load. Put on the test class path ahead of the real package; the
// app still compiles against the real one. Only the members the app calls: the connection makes a
// receive-only offer SDP for its transceivers and takes the server's answer; no media flows.
package org.webrtc

class PeerConnection internal constructor() {

    /**
     * No Observer method is ever called in these stubs, so no state changes, ICE candidates or
     * tracks are reported, as the real engine does.
     */
    interface Observer {
        fun onSignalingChange(state: SignalingState?)
        fun onIceConnectionChange(state: IceConnectionState?)
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onIceGatheringChange(newState: IceGatheringState?)
        fun onIceCandidate(candidate: IceCandidate?)
        fun onIceCandidatesRemoved(candidates: Array<IceCandidate?>?)
        fun onAddStream(stream: MediaStream?)
        fun onRemoveStream(stream: MediaStream?)
        fun onDataChannel(dataChannel: DataChannel?)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver?, streams: Array<MediaStream?>?)
    }

    enum class SdpSemantics { PLAN_B, UNIFIED_PLAN }
    enum class SignalingState
    enum class IceConnectionState
    enum class IceGatheringState

    class IceServer

    class RTCConfiguration(val iceServers: List<IceServer>) {
        @JvmField var enableCpuOveruseDetection = true
        @JvmField var sdpSemantics = SdpSemantics.UNIFIED_PLAN
    }

    private val transceivers = ArrayList<MediaStreamTrack.MediaType>()
    private var local: SessionDescription? = null

    fun addTransceiver(mediaType: MediaStreamTrack.MediaType, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver {
        transceivers += mediaType
        return RtpTransceiver(init.direction)
    }

    /** A receive-only offer with one media section per transceiver. */
    fun createOffer(sdpObserver: SdpObserver, constraints: MediaConstraints) {
        // The constraints are ignored. Every section is recvonly whatever direction its
        // transceiver was given, with fixed ICE credentials and no a=fingerprint line, unlike the
        // engine's offer.
        val media = transceivers.mapIndexed { mid, type ->
            val (kind, codec) = if (type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) "audio" to "111 opus/48000/2" else "video" to "96 H264/90000"
            listOf("m=$kind 9 UDP/TLS/RTP/SAVPF ${codec.substringBefore(' ')}", "c=IN IP4 0.0.0.0", "a=mid:$mid", "a=recvonly",
                "a=rtcp-mux", "a=ice-ufrag:stub", "a=ice-pwd:stubstubstubstubstubstub", "a=setup:actpass", "a=rtpmap:$codec")
        }
        val sdp = listOf("v=0", "o=- ${System.nanoTime()} 2 IN IP4 127.0.0.1", "s=-", "t=0 0",
            "a=group:BUNDLE ${transceivers.indices.joinToString(" ")}") + media.flatten()
        sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, sdp.joinToString("\r\n") + "\r\n"))
    }

    fun setLocalDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        local = sdp
        sdpObserver.onSetSuccess()
    }

    /** Takes an answer to the local offer; anything else fails as the engine would. */
    fun setRemoteDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        // This checks only the type and the v=0 prefix. The real engine parses the whole SDP and
        // rejects an answer whose media sections don't match the offer.
        if (local == null || sdp.type != SessionDescription.Type.ANSWER || !sdp.description.startsWith("v=0")) {
            sdpObserver.onSetFailure("SessionDescription is not a valid answer to the local offer")
        } else {
            sdpObserver.onSetSuccess()
        }
    }

    fun addIceCandidate(candidate: IceCandidate?): Boolean = candidate != null

    fun removeIceCandidates(candidates: Array<IceCandidate?>?): Boolean = true

    fun dispose() {
        transceivers.clear()
        local = null
    }
}

interface SdpObserver {
    fun onCreateSuccess(sessionDescription: SessionDescription?)
    fun onSetSuccess()
    fun onCreateFailure(msg: String?)
    fun onSetFailure(error: String?)
}

class SessionDescription(@JvmField val type: Type, @JvmField val description: String) {
    enum class Type { OFFER, PRANSWER, ANSWER }
}

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)

    @JvmField val mandatory: MutableList<KeyValuePair> = ArrayList()
}

class IceCandidate
class DataChannel
class RtpReceiver

class RtpTransceiver internal constructor(val direction: RtpTransceiverDirection) {
    enum class RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE }
    class RtpTransceiverInit(val direction: RtpTransceiverDirection)
}

open class MediaStreamTrack {
    enum class MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }
}

class VideoTrack : MediaStreamTrack() {
    /**
     * This does nothing, so no frames reach the sink, whereas the real track hands each decoded
     * frame to it.
     */
    fun addSink(sink: VideoSink) {}
}

class MediaStream {
    @JvmField val videoTracks: MutableList<VideoTrack> = ArrayList()
}
