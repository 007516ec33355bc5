/*
 * Plays a video address through IjkMediaPlayer onto a TextureView, and stacks a loading indicator,
 * a play button, a tips text, a title and a scrolling path label over it. setSource or the play
 * button calls playVideo, which sets the overlays and has initPlayer rebuild the player and start
 * async preparation. The Surface comes from the TextureView callbacks on its own timeline, so
 * onPrepared and the surface callbacks all call attachSurface, and whichever side is ready last
 * binds them. onError loads alternateVideoPath once before showing the play button again, and
 * onInfo hides the overlays once rendering starts. Video size reports and the size kept by
 * onMeasure decide the TextureView's size, and a double tap only calls fullScreenListener.
 */
package com.telvono.and.baselib.widgets.video

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.printLog
import com.telvono.and.baselib.extensions.screenHeight
import com.telvono.and.baselib.extensions.screenWidth
import com.telvono.and.baselib.extensions.setOnClick
import com.telvono.and.baselib.widgets.LoadingView
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.IOException

private const val TAG = "AppVideoPlayer"

class AppVideoPlayer : FrameLayout, VideoPlayerControl,
    IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnErrorListener,
    IMediaPlayer.OnBufferingUpdateListener,
    IMediaPlayer.OnInfoListener,
    TextureView.SurfaceTextureListener,
    GestureDetector.OnGestureListener,
    IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Resetting fallbackUsed gives each new source one fallback try. With autoPlay false only the
     * path and label change, and playback waits for the play button; an empty path never reaches
     * initPlayer because playVideo ignores it.
     */
    override fun setSource(path: String, autoPlay: Boolean) {
        videoPath = path

        pathView?.text = path
        pathView?.isSelected = true
        fallbackUsed = false

        if (autoPlay) {
            playVideo(videoPath, autoPlay)
        }
    }

    /**
     * Written only by setSource and read again when the play button restarts playback.
     */
    var videoPath = ""
        private set

    /**
     * Read by tryAlternatePath; leaving it empty turns off the fallback on error.
     */
    var alternateVideoPath: String = ""

    /**
     * Replaced on every initPlayer call and set to null by release, so pause, start and stop do
     * nothing while it is null.
     */
    private var mediaPlayer: IjkMediaPlayer? = null
    /**
     * Built in onSurfaceTextureAvailable and kept, so a player created later can still be bound to
     * it.
     */
    private var surface: Surface? = null
    private var textureView: TextureView? = null

    // 控件相关
    private var loadingView: LoadingView? = null
    private var playButton: ImageButton? = null
    private var stopButton: ImageButton? = null

    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var pathView: TextView? = null

    private var gestureDetector: GestureDetector? = null
    /**
     * videoWidth and videoHeight come from onVideoSizeChanged, and viewWidth and viewHeight from
     * onMeasure; all four stay 0 until those callbacks run.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var videoWHRate: Float = 1f // 视频的宽高比 = videoWidth/videoHeight
    /**
     * exitFullScreen animates back from this value, and animateRotation stores 0 for any multiple
     * of 360.
     */
    private var rotation: Float = 0f // 当前旋转角度
    private var touchPassThrough: Boolean = false // 触摸事件透传标识
    private var adaptiveSize = true // 视频大小自适应，计算出合适的宽高

    private var fallbackUsed = false // 标识是否使用备用地址

    /**
     * Called on double tap; this view never calls enterFullScreen by itself.
     */
    var fullScreenListener: (() -> Unit)? = null

    /**
     * Saved by enterFullScreen before it overwrites the layout size.
     */
    private var normalWidth: Int = 0
    private var normalHeight: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, defStyle: Int) : super(context, set, defStyle) {
        // The overlays are shown and hidden by switching between VISIBLE and GONE, so these
        // changes are animated.
        layoutTransition = LayoutTransition() // 启用布局过渡动画
        initBaseUI(context)

        // This class is the OnGestureListener; its onDown returns true so the detector keeps
        // getting the rest of each gesture, which double tap detection needs.
        gestureDetector = GestureDetector(context, this)
        gestureDetector?.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                fullScreenListener?.invoke()
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return false
            }
        })
    }

    // 设置视频大小自适应
    fun setAdaptiveSize(adaptiveSize: Boolean) {
        this.adaptiveSize = adaptiveSize
        // Applied at once with the sizes known at that moment.
        updateVideoLayout()
    }

    // 事件透传：为true时触摸事件不经手势识别，交由默认处理
    fun setTouchPassThrough(passThrough: Boolean) {
        // Read only by onTouchEvent.
        touchPassThrough = passThrough
    }

    /*1.VideoPlayerControl*/
    override fun isPlaying(): Boolean {
        // False when no player exists, before the first play or after release.
        return mediaPlayer?.isPlaying ?: false
    }

    /*1.VideoPlayerControl*/
    override fun pause() {
        mediaPlayer?.pause()
    }

    /*1.VideoPlayerControl*/
    override fun release() {
        // Only the player is dropped; the TextureView and the Surface stay, so a later playVideo
        // can bind a new player to them.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /*1.VideoPlayerControl*/
    override fun start() {
        mediaPlayer?.start()
    }

    /*1.VideoPlayerControl*/
    override fun stop() {
        mediaPlayer?.stop()
    }

    private fun initPlayer(videoPath: String, autoPlay: Boolean = true) {
        // The previous player is stopped and released before its reference is replaced.
        mediaPlayer?.stop()
        mediaPlayer?.release()

        // 1.创建播放器，并设置监听器
        mediaPlayer = IjkMediaPlayer()
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnErrorListener(this)
        mediaPlayer?.setOnBufferingUpdateListener(this)
        mediaPlayer?.setOnInfoListener(this)
        mediaPlayer?.setOnVideoSizeChangedListener(this)

        // 优化网络视频打开时间
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L)

        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer")// 关闭缓冲
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10 * 1024)// 减少探测时间
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1)// 立即刷新输出包
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L)
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0L)
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5)// 丢弃部分帧，来加速视频码流
        // Because playback does not start on its own here, onPrepared has to call start.
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)// 关闭准备完成后自动开始播放
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 1)// 跳过不必要的循环过滤
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5)// 尝试重连
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 20)// 限制最大帧率
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L)
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "infbuf", 1L)// 无限缓冲
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 0L)
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3L)// 最大缓存时长
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2L)
        mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1L)// 快速播放

        // With autoPlay false the player is built and configured but gets no data source, so
        // nothing plays until playVideo runs again.
        if (autoPlay && videoPath.isNotEmpty()) {
            // 2.准备播放资源
            prepareDataSource(videoPath)
        }
    }

    /**
     * Creates the TextureView only once, so its SurfaceTexture and listener survive each rebuild
     * of the player.
     */
    private fun ensureTextureView() {
        if (textureView == null) {
            // 3.视频绘制容器，设置回调，监听SurfaceTexture生命周期
            textureView = TextureView(context)
            textureView?.surfaceTextureListener = this
            addView(
                textureView,
                0,// 将视频容器放在最底层，否则会遮住其他控件
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT // 使变换center有效
                ).apply { gravity = Gravity.CENTER }// 默认居中显示
            )
        }
    }

    /**
     * The overlays are switched to the loading state before any player work, and an empty path
     * leaves everything as it was.
     */
    private fun playVideo(videoPath: String, autoPlay: Boolean = true) {
        if (videoPath.isNotEmpty()) {
            showPlayButton(false)
            setLoadingVisible(true)
            setTipsVisible(false)

            initPlayer(videoPath, autoPlay)
        }
    }

    /**
     * On IOException the stack trace is printed and prepareAsync is never reached, so no
     * onPrepared or onError follows and the loading overlay set by playVideo stays.
     */
    private fun prepareDataSource(videoPath: String) {
        try {
            // 2.1.设置资源地址
            mediaPlayer?.dataSource = videoPath
            // 2.2.准备资源
            mediaPlayer?.prepareAsync()//异步缓冲
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun attachSurface() {
        // All three conditions must hold: the player can exist before the TextureView supplies a
        // Surface, and a released Surface is no longer valid.
        if (mediaPlayer != null && surface != null && surface!!.isValid) {
            // 4.设置surface与mediaPlayer绑定
            mediaPlayer?.setSurface(surface)
        }
    }

    /**
     * Public way to replace the overlays with a message: loading and the play button are hidden
     * first, then the tips text is shown.
     */
    fun showTips(tips: CharSequence) {
        tipsView?.text = tips
        setLoadingVisible(false)
        setPlayButtonVisible(false)

        setTipsVisible(true)
    }

    fun setPathVisible(visible: Boolean) {
        setPathViewVisible(visible)
    }

    private fun setPlayButtonVisible(visible: Boolean) {
        playButton?.visibility =
            if (visible)
                View.VISIBLE
            else
                View.GONE
    }

    private fun setTipsVisible(visible: Boolean) {
        tipsView?.visibility =
            if (visible)
                View.VISIBLE
            else
                View.GONE
    }

    private fun setPathViewVisible(visible: Boolean) {
        pathView?.visibility =
            if (visible)
                View.VISIBLE
            else
                View.GONE
    }

    /**
     * With adaptiveSize off, the TextureView simply takes the measured size of this view.
     */
    private fun updateVideoLayout() {
        if (!adaptiveSize) {
            textureView?.layoutParams?.width = viewWidth
            textureView?.layoutParams?.height = viewHeight
            return
        }

        // 更新宽高：始终完整显示视频，自适应宽高，不足的部分留空白
        textureView?.let { targetView ->
            targetView.layoutParams?.let {
                // Nothing is recomputed only while the layout size already equals the raw video
                // size.
                if (it.height != videoHeight || it.width != videoWidth) {
                    var newWidth: Int
                    var newHeight: Int

                    // A shorter video is scaled up to the view height at the same ratio. Example:
                    // view 1080x600, video 640x360, rate about 1.778, gives height 600 and width
                    // 640 + (240 * 1.778) = 1066.
                    if (videoHeight < viewHeight) {
                        newHeight = viewHeight
                        newWidth = videoWidth + ((viewHeight - videoHeight) * videoWHRate).toInt()
                    } else {
                        newHeight = videoHeight
                        newWidth = videoWidth
                    }

                    // If the width now overflows, it is fitted to the view width instead. Example:
                    // a view 800 wide gives width 800 and height (800 / 1.778).toInt() = 450.
                    if (newWidth > viewWidth) {
                        newHeight = (viewWidth / videoWHRate).toInt()
                        newWidth = viewWidth
                    }

                    targetView.layoutParams?.let {
                        it.width = newWidth
                        it.height = newHeight
                    }
                }
            }
        }
    }

    /**
     * The play icon is set either way; the flag only decides visibility, and playVideo passes
     * false to keep the button hidden while loading.
     */
    private fun showPlayButton(autoAddView: Boolean = true) {
        playButton?.setBackgroundResource(R.drawable.ic_play)
        setPlayButtonVisible(autoAddView)
    }

    private fun showStopButton(autoAddView: Boolean = true) {
        playButton?.setBackgroundResource(R.drawable.ic_stop_play)
        setPlayButtonVisible(autoAddView)
    }

    /**
     * At most one fallback per source: fallbackUsed is set only after initPlayer returns.
     * It is cleared again by setSource and by the play button. prepareDataSource handles
     * IOException itself, so only other exceptions end up here as false. Without an alternate
     * path there is nothing to fall back to.
     */
    private fun tryAlternatePath(): Boolean {
        if (fallbackUsed || alternateVideoPath.isEmpty()) return false
        return try {
            printLog("加载备用地址 ------> " + alternateVideoPath, TAG)
            pathView?.text = alternateVideoPath
            initPlayer(alternateVideoPath)

            fallbackUsed = true
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Children are added in this order, and the TextureView is added last at index 0 so it sits
     * behind every overlay.
     */
    private fun initBaseUI(context: Context) {
        loadingView = LoadingView(context)
        val loadingViewParams = LayoutParams(
            context.dpToPxWithContext(30f).toInt(),
            context.dpToPxWithContext(30f).toInt()
        ).apply { gravity = Gravity.CENTER }
        loadingView?.let { addView(it, loadingViewParams) }

        ImageButton(context).let {
            playButton = it
            it.setBackgroundResource(R.drawable.ic_play)
        }
        val playButtonParams = LayoutParams(
            context.dpToPxWithContext(30f).toInt(),
            context.dpToPxWithContext(30f).toInt()
        ).apply { gravity = Gravity.CENTER }
        playButton?.let { addView(it, playButtonParams) }
        setPlayButtonVisible(false)

        titleView = TextView(context)
        val titleViewParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = context.dpToPxWithContext(8f).toInt()
            marginEnd = context.dpToPxWithContext(8f).toInt()
            topMargin = context.dpToPxWithContext(3f).toInt()
            bottomMargin = context.dpToPxWithContext(3f).toInt()
        }
        titleView?.let {
            it.textSize = 15f
            it.setTextColor(R.color.appPrimaryColor.getColor2())
            addView(it, titleViewParams)
            // This aligns the text inside the TextView; setTitleText changes the layout gravity of
            // the view within this frame.
            it.gravity = Gravity.END
        }

        tipsView = TextView(context)
        val tipsViewParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
        tipsView?.let {
            it.textSize = 14f
            it.setTextColor(R.color.white.getColor2())
            addView(it, tipsViewParams)
        }

        pathView = TextView(context)
        val pathViewParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            marginStart = context.dpToPxWithContext(10f).toInt()
            marginEnd = context.dpToPxWithContext(10f).toInt()
            bottomMargin = context.dpToPxWithContext(5f).toInt()
        }
        // A marquee scrolls only when it is single line and selected; isSelected stays false here
        // and setSource sets it to true. A limit of -1 repeats without end.
        pathView?.let {
            it.textSize = 14f
            it.isSingleLine = true
            it.ellipsize = TextUtils.TruncateAt.MARQUEE
            it.marqueeRepeatLimit = -1
            it.isSelected = false
            it.setTextColor(R.color.white.getColor2())
            addView(it, pathViewParams)
        }

        ensureTextureView()
        setTipsVisible(false)
        setPathViewVisible(false)

        // Clears the fallback flag and restores the primary path label, so a retry starts from
        // videoPath with a new fallback chance.
        playButton?.setOnClick {
            fallbackUsed = false
            pathView?.text = videoPath
            playVideo(videoPath)
        }

        // Property initializers run before this constructor body, so videoPath is still empty here
        // and the play button starts visible with loading hidden.
        if (videoPath.isEmpty()) {
            setPlayButtonVisible(true)
            setLoadingVisible(false)
        }
    }

    /**
     * These three overrides give children this class's FrameLayout.LayoutParams subclass, so
     * gravity and margins keep working for views added from code or XML.
     */
    public override fun generateDefaultLayoutParams(): LayoutParams {
        return AppVideoPlayerLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(set: AttributeSet?): LayoutParams {
        return AppVideoPlayerLayoutParams(context, set)
    }

    public override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return AppVideoPlayerLayoutParams(lp)
    }

    /*3.OnPreparedListener*/
    override fun onPrepared(mp: IMediaPlayer?) {
        // 5.播放
        mediaPlayer?.start()

        // If the Surface is not available yet, onSurfaceTextureAvailable does this binding later.
        attachSurface()
    }

    /*4.OnErrorListener*/
    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        printLog("onError ------> what:$what, extra:$extra", TAG)
        // When the alternate path is loaded, the loading overlay stays as it was; otherwise the
        // overlays return to the play button so the user can retry.
        if (!tryAlternatePath()) {
            setLoadingVisible(false)
            setTipsVisible(false)
            showPlayButton()
        }
        return false
    }

    /*5.OnBufferingUpdateListener*/
    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {

    }

    /*6.OnInfoListener*/
    override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        printLog("onInfo ------> what:$what, extra:$extra", TAG)
        // Once rendering starts, every overlay is hidden; other codes are only logged.
        if (what == 3) {// 3:开始渲染第一帧
            setLoadingVisible(false)
            setPlayButtonVisible(false)
            setTipsVisible(false)
        }
        return false
    }

    /*7.SurfaceTextureListener*/
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // A new Surface wraps the texture each time it becomes available, and it is bound at once
        // if a player exists.
        this.surface = Surface(surface)

        attachSurface()
    }

    /*7.SurfaceTextureListener*/
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // call.
        return false
    }

    /*7.SurfaceTextureListener*/
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // The Surface is bound again after a size change, through the same checks.
        attachSurface()
    }

    /*7.SurfaceTextureListener*/
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    /*8.OnVideoSizeChangedListener*/
    override fun onVideoSizeChanged(mp: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
        printLog("onVideoSizeChanged, $width, $height, $sarNum, $sarDen", TAG)
        videoWidth = width
        videoHeight = height
        // Width divided by height in float, for example 1920 / 1080 = 1.778; updateVideoLayout
        // uses it to scale.
        videoWHRate = videoWidth * 1.0f / videoHeight
        printLog("videoWHRate: $videoWHRate", TAG)

        updateVideoLayout()
    }

    /*9.GestureDetector.OnGestureListener*/
    override fun onDown(e: MotionEvent): Boolean {
        // Returning true claims the gesture, so later events of it still reach the detector.
        return true
    }

    /*9.GestureDetector.OnGestureListener*/
    override fun onShowPress(e: MotionEvent) {}

    /*9.GestureDetector.OnGestureListener*/
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /*9.GestureDetector.OnGestureListener*/
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    /*9.GestureDetector.OnGestureListener*/
    override fun onLongPress(e: MotionEvent) {}

    /*9.GestureDetector.OnGestureListener*/
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    private fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility =
            if (visible)
                View.VISIBLE
            else
                View.GONE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With pass-through on, FrameLayout's default handling applies. Otherwise every event goes
        // to the gesture detector, and its result decides whether the event is consumed.
        return if (touchPassThrough) {
            super.onTouchEvent(event)
        } else {
            gestureDetector?.onTouchEvent(event) ?: false
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun animateRotation(from: Float, to: Float) {
        //    创建属性动画实例，设置要旋转到的角度
        val fromToX = PropertyValuesHolder.ofFloat("rotation", from, to)
        // Only the TextureView rotates, over 500 ms; this view and its overlays keep their
        // orientation.
        val animator = ObjectAnimator.ofPropertyValuesHolder(textureView, fromToX).apply { duration = 500 }
        animator.start()

        // Stored when the animation starts, not when it ends. A target of 360 is stored as 0,
        // while 450 stays 450 because 450 % 360 is 90.
        rotation = to
        if (rotation % 360 == 0f) rotation = 0f
    }

    fun enterFullScreen() {
        // Screen height and width are swapped into width and height so the TextureView, turned by
        // 90 degrees, fills the screen. This view must already have layout params, such as after
        // being added to a parent.
        animateRotation(0f, 90f)
        normalWidth = this.layoutParams.width
        normalHeight = this.layoutParams.height
        this.layoutParams.width = context.screenHeight()
        this.layoutParams.height = context.screenWidth()
    }

    /**
     * Restores the size saved by enterFullScreen.
     */
    fun exitFullScreen() {
        // Animates back from whatever angle was stored last, so it also works after other
        // animateRotation calls.
        animateRotation(rotation, 0f)
        this.layoutParams.width = normalWidth
        this.layoutParams.height = normalHeight
    }

    fun setTitleText(title: CharSequence, gravity: Int = Gravity.START) {
        titleView?.let {
            it.text = title
            // The cast holds because initBaseUI added titleView with this class's LayoutParams;
            // only its position in the frame changes.
            val titleViewParams = it.layoutParams as LayoutParams
            titleViewParams.gravity = gravity
        }
    }

    /**
     * Adds no fields; it repeats FrameLayout.LayoutParams' constructors so the
     * generateLayoutParams overrides can return it.
     */
    class AppVideoPlayerLayoutParams : LayoutParams {
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        constructor(width: Int, height: Int) : super(width, height)

        constructor(width: Int, height: Int, gravity: Int) : super(width, height, gravity)

        constructor(source: ViewGroup.LayoutParams) : super(source)

        constructor(source: MarginLayoutParams) : super(source)
    }

    /**
     * Keeps the measured size after each pass, for updateVideoLayout.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // updateVideoLayout uses these values as the space available to the TextureView.
        viewWidth = measuredWidth
        viewHeight = measuredHeight
    }
}
