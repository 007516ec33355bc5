/*
 * Drives one WebRTC peer connection for streamUrl and exchanges SDP over an HTTP POST instead of a
 * signalling socket. start() builds the factory and the connection. A first negotiate() creates an
 * offer (with receive-only audio and video transceivers unless isSendOnly is set). onCreateSuccess
 * then stores that offer as the local description and calls negotiate() again, which posts it. A
 * server answer is applied as the remote description and reported through callback.onSuccess.
 * Failed or rejected posts are retried by retryOrFail until the limit is reached or requestStop
 * was called. release() tears everything down.
 */
package com.syvovo.android.webrtc

import android.content.Context
import com.syvovo.android.webrtc.connect.URLConnector
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.audio.JavaAudioDeviceModule
import org.webrtc.DefaultVideoEncoderFactory

/**
 * 流连接器
 */
class WebRTCConnector(
    context: Context,
    eglBase: EglBase,
    surfaceViewRenderer: SurfaceViewRenderer,
    streamUrl: String,
    isSendOnly: Boolean = false,
    callback: WebRTCCallback
) : PeerConnection.Observer,
    SdpObserver {

    private val eglBase: EglBase

    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    private val context: Context

    /**
     * negotiate resets this to 0 before posting, and each failure increments it; the first post
     * plus up to MAX_RETRY_COUNT reposts are made before the connector gives up.
     */
    private var retryCount = 0

    // 本地创建的 offer
    private var remoteDescription: SessionDescription? = null

    private val callback: WebRTCCallback
    private val remoteRenderer: SurfaceViewRenderer

    @Volatile
    private var connected = false

    /**
     * 是否仅发送数据用
     */
    private val isSendOnly: Boolean

    private val streamUrl: String

    @Volatile
    private var isExit: Boolean = false
    /**
     * While apiUrl stays empty, postOffer uses WebRTCManager's endpoint; once it is set, all three
     * fields replace the defaults together.
     */
    private var apiUrl = ""
    private var apiPort = ""
    private var apiPath = ""

    init {
        this.context = context
        this.eglBase = eglBase
        this.streamUrl = streamUrl
        this.isSendOnly = isSendOnly
        this.remoteRenderer = surfaceViewRenderer
        this.callback = callback
    }

    companion object {
        private const val MAX_RETRY_COUNT = 10
        private const val ECHO_CANCEL_CONSTRAINT = "googEchoCancellation"
        private const val AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl"
        private const val HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter"
        private const val NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression"
    }

    fun setApiEndpoint(apiUrl: String, apiPort: String, apiPath: String) {
        this.apiUrl = apiUrl
        this.apiPort = apiPort
        this.apiPath = apiPath
    }

    fun start(): WebRTCConnector {
        createPeerConnection()
        return this
    }

    private fun createPeerConnection() {
        peerConnectionFactory = createFactory(context)
        peerConnection = peerConnectionFactory?.createPeerConnection(createRtcConfig(), this)
    }

    private fun createRtcConfig(): PeerConnection.RTCConfiguration {


        val iceServers = mutableListOf<PeerConnection.IceServer>()
        val rtcConfig =
            PeerConnection.RTCConfiguration(iceServers).apply {
                enableCpuOveruseDetection = false
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            }
        return rtcConfig
    }

    private fun createFactory(context: Context): PeerConnectionFactory {

        // 初始化PeerConnectionFactory
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setEnableInternalTracer(true)
                .setFieldTrials(
                    "WebRTC-H264HighProfile/Enabled/"
                )
                .createInitializationOptions()
        )

        // 创建视频编解码器工厂
        val encoderFactory = DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true)

        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        // 以默认选项再次初始化
        val initializationOptions = PeerConnectionFactory.InitializationOptions.builder(context)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(initializationOptions)


        // 创建PeerConnectionFactory
        val factory =
            PeerConnectionFactory.builder()
                .setOptions(PeerConnectionFactory.Options())
                .setAudioDeviceModule(
                    JavaAudioDeviceModule.builder(context)
                        .createAudioDeviceModule()
                )
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory()


        return factory
    }


    fun negotiate() {
        val remoteSDP = remoteDescription
        // Until an offer is stored, this creates one; onCreateSuccess stores it and calls back
        // here, so the second pass takes the posting branch.
        if (remoteSDP == null || remoteSDP.type != SessionDescription.Type.OFFER) {
            createOffer()
        } else {
            // 提交 sdp 交换
            retryCount = 0
            postOffer()
        }
    }

    private fun postOffer() {
        var url = WebRTCManager.apiUrl()
        var port = WebRTCManager.apiPort()
        var path = WebRTCManager.apiPath()

        if (apiUrl.isNotEmpty()) {
            url = apiUrl
            port = apiPort
            path = apiPath
        }
        val apiUrlStr = url + ":" + port + path + "?eip=" + streamUrl
        // This holds the locally created offer, which is set whenever negotiate reaches postOffer.
        val sdp = remoteDescription!!.description
        // tid is the first seven characters of the decimal nanoTime string; the same body is
        // rebuilt on every retry, with a new tid.
        val tid = System.nanoTime().toString().trim().substring(0, 7)
        val postJson = JSONObject()
            .put("clientip", "")
            .put("sdp", sdp)
            .put("api", apiUrlStr)
            .put("streamurl", streamUrl)
            .put("tid", tid)
            .toString()
        URLConnector.newPostBuilder()
            .url(apiUrlStr)
            .contentType("application/json")
            .body(postJson)
            .onSuccess { result ->
                handleServerResponse(result)
            }
            .onFailure { _, _ ->
                retryOrFail()
            }
            .build()
            .enqueue()
    }


    private fun retryOrFail() {
        // The stop request is checked only here, on a failure, and is cleared after one use so
        // that a later connection attempt can retry again.
        if (isExit) {
            isExit = false
            callback.onFailed("停止连接")
            return
        }
        // Trace: failures one to ten repost; the eleventh makes retryCount 11, which exceeds 10
        // and reports "连接失败".
        retryCount++
        if (retryCount > MAX_RETRY_COUNT) {
            callback.onFailed("连接失败")
            return
        }
        postOffer()
    }


    private fun handleServerResponse(response: String) {
        try {
            val jsonResponse = JSONObject(response)
            // A code of 400, a missing or empty "sdp" field, or unparseable JSON are all treated
            // as a failed post and sent to retryOrFail.
            if (jsonResponse.optInt("code") == 400) {
                retryOrFail()
                return
            }
            val sdpInfo = jsonResponse.optString("sdp")
            if (sdpInfo.isNotEmpty()) {
                applyAnswer(sdpInfo)
            } else {
                retryOrFail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            retryOrFail()
        }
    }

    private fun applyAnswer(sdpInfo: String) {
        // A connection that release() has already disposed ignores a late answer, and
        // callback.onSuccess is not called.
        if (peerConnection == null) return

        val answerSDP = SessionDescription(SessionDescription.Type.ANSWER, sdpInfo)
        peerConnection?.setRemoteDescription(this, answerSDP)
        // connected and onSuccess are set as soon as the answer is handed over, before
        // onSetSuccess or onSetFailure reports the outcome; a later set failure reaches onFailed
        // while connected stays true.
        connected = true
        callback.onSuccess()
    }

    private fun createAudioConstraints(): MediaConstraints {
        val audioConstraints = MediaConstraints()
        audioConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                ECHO_CANCEL_CONSTRAINT,
                "true"
            )
        ) //回音消除
        audioConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                AUTO_GAIN_CONTROL_CONSTRAINT,
                "false"
            )
        ) //自动增益
        audioConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                HIGH_PASS_FILTER_CONSTRAINT,
                "false"
            )
        ) //高通滤波
        audioConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(NOISE_SUPPRESSION_CONSTRAINT, "true")
        ) //噪音抑制
        return audioConstraints
    }

    private fun createOffer() {
        // The offer is created with empty constraints; media directions come only from the
        // transceivers added below.
        val videoConstraints = MediaConstraints()
        // 拉流时添加仅接收的音视频收发器
        if (!isSendOnly) run {
            peerConnection?.addTransceiver(
                MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY)
            )
        }
        if (!isSendOnly) {
            peerConnection?.addTransceiver(
                MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY)
            )
        }


        // 创建 sdp
        peerConnection?.createOffer(this, videoConstraints)
    }


    /**
     * 是否连接中
     *
     * @return
     */
    fun isConnected(): Boolean {
        return connected
    }


    fun release() {
        // The callback is told first, then the connection is disposed before its factory, and the
        // stored offer is cleared so a later negotiate creates a new one.
        callback.onDestroy()

        connected = false

        peerConnection?.dispose()
        peerConnection = null

        remoteRenderer.release()

        peerConnectionFactory?.dispose()
        peerConnectionFactory = null

        remoteDescription = null

    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) {
        // 暂无
    }

    override fun onIceCandidate(candidate: IceCandidate?) {
        // Each locally gathered candidate is added back to this same connection; none are included
        // in the HTTP exchange.
        peerConnection?.addIceCandidate(candidate)
    }

    override fun onRemoveStream(stream: MediaStream?) {
        // 暂无
    }

    override fun onDataChannel(dataChannel: DataChannel?) {
        // 暂无
    }

    override fun onAddTrack(receiver: RtpReceiver?, streams: Array<MediaStream?>?) {
        // 暂无
    }

    override fun onCreateFailure(msg: String?) {
        callback.onFailed(msg)
    }

    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {
        // 暂无
    }

    override fun onAddStream(stream: MediaStream?) {
        // 拉流用 添加到渲染器
        if (stream == null || stream.videoTracks.isEmpty()) {
            return
        }
        stream.videoTracks[0].addSink(remoteRenderer)
    }

    override fun onRenegotiationNeeded() {
        // 暂无
    }

    override fun onCreateSuccess(sessionDescription: SessionDescription?) {
        // Answers and null descriptions are ignored here; only a locally created offer continues
        // the flow.
        if (sessionDescription == null || sessionDescription.type != SessionDescription.Type.OFFER) return

        peerConnection?.setLocalDescription(this, sessionDescription)
        remoteDescription = sessionDescription
        // An empty SDP is still stored and set locally, but it is not posted.
        if (sessionDescription.description.isNotEmpty()) {
            negotiate()
        }


    }

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {

    }

    override fun onSignalingChange(state: PeerConnection.SignalingState?) {

    }

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate?>?) {
        peerConnection?.removeIceCandidates(candidates)
    }

    override fun onSetFailure(error: String?) {
        callback.onFailed(error)
    }

    override fun onSetSuccess() {
    }

    /**
     * The flag has effect only when the next post fails; a successful answer is still applied.
     */
    fun requestStop() {
        isExit = true
    }


}
