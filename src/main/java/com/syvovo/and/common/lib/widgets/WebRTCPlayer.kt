/*
 * Plays a WebRTC video stream inside a FrameLayout that stacks a SurfaceViewRenderer under a
 * loading spinner, a play button, a title, a tips text and a scrolling path text. All of these are
 * built in the constructor. setVideoPath and the play button both go through startPlayback to
 * connectWebRTC, which asks WebRTCManager for a connector bound to the renderer and the shared EGL
 * context. The connector then reports back through this view's WebRTCCallback methods, which pass
 * each event to an optional outer callback and switch the overlay between loading, play and tips
 * states. Frame size changes and the cached measured size feed adjustVideoSize, and detaching from
 * the window frees the connector, the renderer and the EGL context in that order.
 */
package com.syvovo.and.common.lib.widgets

import android.animation.LayoutTransition
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.syvovo.and.common.lib.R
import com.syvovo.android.webrtc.WebRTCCallback
import com.syvovo.android.webrtc.WebRTCConnector
import com.syvovo.android.webrtc.WebRTCManager
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.baselib.extensions.appLaunchOnMain
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.widgets.LoadingView
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

class WebRTCPlayer : FrameLayout, GestureDetector.OnGestureListener, WebRTCCallback {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {

        // Animates the visibility changes that the overlay helpers make on the child views.
        layoutTransition = LayoutTransition()

        initBaseUI(context)

        // The detector only sees events when superTouchEnabled is false (see onTouchEvent), so a
        // double tap reaches fullScreenListener only in that mode.
        mGesture = GestureDetector(context, this).apply {

            setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    return false
                }

                // Returns false after notifying, so the tap is not reported as consumed by this
                // listener.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    //双击
                    fullScreenListener?.invoke()
                    return false
                }

                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                    return false
                }

            })
        }

    }

    /**
     * One EGL context is shared by the renderer's init and by every connector created in
     * connectWebRTC. It is created lazily on first use, during construction via
     * createSurfaceRenderer, and released in onDetachedFromWindow.
     */
    private val rootEglBase: EglBase by lazy {
        EglBase.create()
    }

    private var playLoadingView: LoadingView? = null
    private var playButton: ImageButton? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var pathView: TextView? = null
    /**
     * Set from the renderer's frame resolution callback and stays 0 until the first frame size is
     * reported.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * These shadow the View getters of the same name and hold the size cached by onMeasure, which
     * adjustVideoSize reads.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0
    private var keepAspectRatio = true
    /**
     * When true, touches skip the gesture detector and get FrameLayout's default handling instead.
     */
    private var superTouchEnabled = false
    private var mGesture: GestureDetector? = null
    /**
     * Only stored and returned by its getter and setter.
     */
    private var alternateVideoPath = ""
    private var stoped = false
    private var fullScreenListener: (() -> Unit)? = null

    //私有
    private var surfaceViewRenderer: SurfaceViewRenderer? = null

    //WebRTC连接器
    private var webRTCConnector: WebRTCConnector? = null

    //回调
    private var callback: WebRTCCallback? = null

    //视频的宽高比例融入宽高
    private var videoWHRate = 1.0f

    //视频地址
    var videoPath = ""
        /**
         * Changed only through setVideoPath, so the play button always restarts the last path set
         * there.
         */
        private set

    /**
     * The null check makes this create the renderer only once. It is added at child index 0 so it
     * comes before the overlay widgets in drawing order.
     */
    private fun createSurfaceRenderer() {

        if (surfaceViewRenderer == null) {
            surfaceViewRenderer = SurfaceViewRenderer(context).apply {
                init(rootEglBase.eglBaseContext, object : RendererCommon.RendererEvents {
                    // Example: a 1280x720 frame gives videoWHRate = 1280 / 720 ≈ 1.778, and the
                    // renderer is resized straight away.
                    override fun onFrameResolutionChanged(width: Int, height: Int, rotation: Int) {
                        videoWidth = width
                        videoHeight = height

                        "VideoWidth: $videoWidth".log("WebRTCPlayer")
                        "VideoHeight: $videoHeight".log("WebRTCPlayer")
                        "RootWidth: ${this@WebRTCPlayer.measuredWidth}".log("WebRTCPlayer")
                        "RootHeight: ${this@WebRTCPlayer.measuredHeight}".log("WebRTCPlayer")

                        // This is float division, so a height of 0 yields Infinity or NaN instead
                        // of throwing.
                        videoWHRate = videoWidth.toFloat() * 1.0f / videoHeight.toFloat()
                        "videoWHRate: $videoWHRate".log("WebRTCPlayer")

                        adjustVideoSize()
                    }

                    override fun onFirstFrameRendered() {

                    }
                })
                // Fills the renderer's own bounds while keeping the frame's ratio; adjustVideoSize
                // decides how large those bounds are.
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                setEnableHardwareScaler(true)
                setZOrderMediaOverlay(true)
            }

            // The renderer starts out full width, wrap-content height and centred, until
            // adjustVideoSize overwrites its width and height.
            addView(
                surfaceViewRenderer, 0, LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                })

        }

    }

    /**
     * An empty path does nothing at all. Otherwise the overlay switches to loading before
     * connecting. Both callers pass showAlternate as true, since setVideoPath only calls this when
     * it is true.
     */
    private fun startPlayback(videoPath: String, showAlternate: Boolean = true) {
        if (videoPath.isNotEmpty()) {

            resetPlayButton(false)
            setLoadingVisible(true)
            setTipsVisible(false)

            connectWebRTC(videoPath, showAlternate)

        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        playLoadingView?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setPlayButtonVisible(visible: Boolean) {
        playButton?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setTipsVisible(visible: Boolean) {
        tipsView?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setPathViewVisible(visible: Boolean) {
        pathView?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Works only on the renderer's layoutParams. Example: a 1080x1920 view and a 640x360 video
     * (ratio 1.778): 360 < 1920 makes the height 1920 and the width 640 + 1560 × 1.778 = 3413.
     * That is more than 1080, so the result becomes 1080 wide and 1080 / 1.778 = 607 high.
     */
    private fun adjustVideoSize() {
        // Without aspect keeping, the renderer takes the full measured size and the video ratio is
        // ignored.
        if (!keepAspectRatio) {
            surfaceViewRenderer?.let {
                it.layoutParams.width = measuredWidth
                it.layoutParams.height = measuredHeight
            }
            return
        } else {
            surfaceViewRenderer?.let {
                /**
                 * 判断是否需要对尺寸进行调整
                 */
                if (it.layoutParams.height != videoHeight || it.layoutParams.width != videoWidth) {

                    /**
                     * 最终宽高
                     */
                    var videoTargetHeight = measuredHeight

                    // A video shorter than the view is scaled up to the view's height, with the
                    // width grown by the height gap times the ratio. Otherwise the native frame
                    // size is kept.
                    var videoTargetWidth = if (videoHeight < measuredHeight) {
                        videoTargetHeight = measuredHeight
                        videoWidth + ((measuredHeight - videoHeight) * videoWHRate).toInt()
                    } else {
                        videoTargetHeight = videoHeight
                        videoWidth
                    }

                    // Continuing the example, 1422 > 1080, so the width is capped at 1080 and the
                    // height becomes 1080/1.78 = 607.
                    if (videoTargetWidth > measuredWidth) {
                        // When the width overflows, the result is fitted to the view's width and
                        // the height is derived from the ratio instead.
                        videoTargetHeight =
                            (measuredWidth / videoWHRate).toInt()
                        videoTargetWidth = measuredWidth
                    }

                    it.layoutParams.width = videoTargetWidth
                    it.layoutParams.height = videoTargetHeight
                }

            }
        }

    }


    /**
     * Runs only from the constructor, after the property initializers. The overlay children are
     * added first and the renderer is then inserted beneath them at index 0.
     */
    private fun initBaseUI(context: Context) {

        playLoadingView = LoadingView(context)
        val params = LayoutParams(
            context.dpToPxWithContext(30F).toInt(),
            context.dpToPxWithContext(30F).toInt()
        ).apply {
            gravity = Gravity.CENTER
        }
        playLoadingView?.let {
            addView(it, params)
        }

        playButton = ImageButton(context).apply {
            setBackgroundResource(R.drawable.ic_play)
        }
        val playButtonLayoutParams = LayoutParams(
            context.dpToPxWithContext(30F).toInt(),
            context.dpToPxWithContext(30F).toInt()
        ).apply {
            gravity = Gravity.CENTER
        }

        playButton?.let {
            addView(it, playButtonLayoutParams)
        }
        setPlayButtonVisible(false)

        titleView = TextView(context)
        val titleViewLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginEnd = context.dpToPxWithContext(8F).toInt()
            marginStart = context.dpToPxWithContext(8F).toInt()
            bottomMargin = context.dpToPxWithContext(3F).toInt()
            topMargin = context.dpToPxWithContext(3F).toInt()
        }
        titleView?.let {
            it.textSize = 15F
            it.setTextColor(
                getColor2(
                    R.color.appPrimaryColor
                )
            )
            addView(it, titleViewLayoutParams)
            // This sets the text gravity inside the wrap-content view. Where the view itself sits
            // is set by setTitle through its layout params.
            it.gravity = Gravity.END
        }

        tipsView = TextView(context)
        val tipsViewLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        tipsView?.let {
            it.textSize = 14F
            it.setTextColor(
                getColor2(
                    R.color.white
                )
            )
            addView(it, tipsViewLayoutParams)
        }

        pathView = TextView(context)
        val pathViewLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            marginStart = context.dpToPxWithContext(10F).toInt()
            marginEnd = context.dpToPxWithContext(10F).toInt()
            bottomMargin = context.dpToPxWithContext(5F).toInt()
        }
        pathView?.let {
            it.textSize = 14F
            it.isSingleLine = true
            it.ellipsize = TextUtils.TruncateAt.MARQUEE
            // A limit of -1 repeats the marquee indefinitely. The marquee only scrolls while the
            // view is selected, which setVideoPath turns on.
            it.marqueeRepeatLimit = -1
            it.isSelected = false
            it.setTextColor(getColor2(R.color.white))
            addView(it, pathViewLayoutParams)
        }

        createSurfaceRenderer()

        setTipsVisible(false)
        setPathViewVisible(false)

        // Clicking retries with the stored videoPath, so after onFailed shows the button again it
        // reconnects to the same stream.
        playButton?.onClick {
            stoped = false
            pathView?.text = videoPath
            startPlayback(videoPath)
        }

        // At construction videoPath has not been assigned yet, so the view starts with the play
        // button shown and the spinner hidden.
        if (videoPath.isEmpty()) {
            //没有找到视频
            setPlayButtonVisible(true)
            setLoadingVisible(false)
        }

    }

    /**
     * Resets the button to the play drawable from the baselib resources and then applies the
     * requested visibility. startPlayback calls it with false to hide the button.
     */
    private fun resetPlayButton(visible: Boolean = true) {
        playButton?.let {
            it.setBackgroundResource(com.telvono.and.baselib.R.drawable.ic_play)
        }
        setPlayButtonVisible(visible)
    }

    /**
     * Any existing connector is released before a new one replaces it. The renderer is non-null
     * here because the constructor created it. This view is passed as the connector's callback,
     * which routes results to onSuccess, onFailed and onDestroy.
     */
    private fun connectWebRTC(videoPath: String, showAlternate: Boolean = true) {
        if (!showAlternate) {
            return
        }
        releaseConnector()
        webRTCConnector = WebRTCManager.createConnector(
            context,
            rootEglBase,
            surfaceViewRenderer!!,
            videoPath,
            false,
            this
        )
        webRTCConnector?.negotiate()
    }

    /**
     * The player's window is gone for good (its screen or floating window closed), so the
     * connection, the renderer and the EGL context they share are freed.
     */
    override fun onDetachedFromWindow() {
        // The connector is released before the renderer and EGL context that it draws with.
        super.onDetachedFromWindow()
        releaseConnector()
        surfaceViewRenderer?.release()
        rootEglBase.release()
    }

    /**
     * 判断WebRTC是否连接成功
     */
    fun isConnected() = webRTCConnector?.isConnected() ?: false

    /**
     * 释放连接
     */
    fun releaseConnector() {
        // The field keeps its reference after release; the next connectWebRTC overwrites it.
        webRTCConnector?.let {
            WebRTCManager.releaseConnector(it)
        }
    }

    /**
     * 设置API接口
     */
    fun setApiEndpoint(
        apiUrl: String,
        apiPort: String,
        apiPath: String,
    ) {
        // Affects only the connector that exists at call time. If there is none, the call does
        // nothing.
        webRTCConnector?.setApiEndpoint(apiUrl, apiPort, apiPath)
    }

    /**
     * 设置视频路径
     */
    fun setVideoPath(videoPath: String, showAlternate: Boolean) {
        // The path is stored and shown in the marquee in every case, but playback starts only when
        // showAlternate is true. Otherwise the play button can start it later.
        this.videoPath = videoPath
        pathView?.text = videoPath
        pathView?.isSelected = true
        stoped = false
        if (showAlternate) {
            startPlayback(this.videoPath, showAlternate)
        }
    }

    /**
     * 设置标题，默认左对齐
     */
    fun setTitle(title: CharSequence, gravity: Int = Gravity.START) {
        // Changes the title view's position within the player by editing its layout params in
        // place. The text alignment set in initBaseUI stays END.
        this.titleView?.let {
            it.text = title
            val p = it.layoutParams as LayoutParams
            p.gravity = gravity
        }
    }

    /**
     * 设置提示
     * 同时隐藏加载动画，隐藏开始按钮展示提示
     */
    fun setTips(tips: CharSequence) {
        // Leaves the connection untouched and only replaces the overlay state with the message.
        tipsView?.let {
            it.text = tips
        }
        setLoadingVisible(false)
        setPlayButtonVisible(false)
        setTipsVisible(true)
    }

    /**
     * 设置视频路径显示
     */
    fun setPathVisible(visible: Boolean) {
        setPathViewVisible(visible)
    }

    /**
     * Passes the event to the outer callback first and then clears both the button and the spinner
     * so only the video shows.
     */
    override fun onSuccess() {
        appLaunchOnMain {
            callback?.onSuccess()
            setPlayButtonVisible(false)
            setLoadingVisible(false)
        }

    }

    /**
     * Passes the event on and stops WebRTC's internal tracing. It goes through appLaunch, not
     * appLaunchOnMain, and touches no views.
     */
    override fun onDestroy() {
        appLaunch {
            callback?.onDestroy()
            PeerConnectionFactory.stopInternalTracingCapture()
            PeerConnectionFactory.shutdownInternalTracer()
        }
    }

    /**
     * Shows the play button so the user can retry, and hands the current connector back to
     * WebRTCManager for release.
     */
    override fun onFailed(error: String?) {
        appLaunchOnMain {
            callback?.onFailed(error)
            setLoadingVisible(false)
            setPlayButtonVisible(true)
            webRTCConnector?.let {
                WebRTCManager.releaseConnector(it)
            }
        }
    }

    fun getAlternateVideoPath(): String = alternateVideoPath

    fun setAlternateVideoPath(alternateVideoPath: String = "") {
        this.alternateVideoPath = alternateVideoPath
    }

    fun getWebRTCConnector(): WebRTCConnector? = webRTCConnector

    /**
     * 获取全屏事件监听
     */
    fun getFullScreenListener(): (() -> Unit)? = fullScreenListener

    /**
     * 设置回全屏监听
     */
    fun setFullScreenListener(fullScreenListener: (() -> Unit)?) {
        this.fullScreenListener = fullScreenListener
    }

    /**
     * Only caches the size. adjustVideoSize is not called here, so a new size takes effect at the
     * next frame resolution change or setKeepAspectRatio call.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredWidth = getMeasuredWidth()
        measuredHeight = getMeasuredHeight()
    }

    /**
     * Returns whatever the detector reports, which is false if it is null.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (superTouchEnabled) {
            super.onTouchEvent(event)
        } else {
            mGesture?.onTouchEvent(event) ?: false
        }
    }

    /**
     * Returning true claims the gesture, so the detector goes on receiving the events it needs to
     * recognise a double tap.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {

    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    /**
     * Re-applies sizing straight away using the last known video and view sizes.
     */
    fun setKeepAspectRatio(keepRatio: Boolean) {
        keepAspectRatio = keepRatio
        adjustVideoSize()
    }

    fun setCallback(callback: WebRTCCallback) {
        this.callback = callback
    }

    /**
     * Set this to true to hand touch events to the default handling instead of the gesture detector
     */
    fun setSuperTouchEnabled(ztg: Boolean) {
        superTouchEnabled = ztg
    }

    // Child LayoutParams
    public override fun generateDefaultLayoutParams(): LayoutParams {
        // Children added without params get this type with wrap-content size.
        return AppVideoPlayerLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return AppVideoPlayerLayoutParams(context, attrs)
    }

    public override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        // A null source throws here because of the non-null assertion.
        return AppVideoPlayerLayoutParams(p!!)
    }

    /**
     * Adds no fields of its own; it gives this player's child params a distinct type with every
     * FrameLayout.LayoutParams constructor.
     */
    class AppVideoPlayerLayoutParams : FrameLayout.LayoutParams {
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(width: Int, height: Int, gravity: Int) : super(width, height, gravity)
        constructor(source: ViewGroup.LayoutParams) : super(source)
        constructor(source: ViewGroup.MarginLayoutParams) : super(source)
    }


}
