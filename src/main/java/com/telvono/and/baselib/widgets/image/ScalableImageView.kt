/*
 * Shows a drawable that the user can drag, pinch-scale and rotate, drawing it in MATRIX scale type
 * with baseMatrix followed by externalMatrix. fitImageToView sets baseMatrix to shrink the
 * drawable inside the padded view and resets externalMatrix. Each gesture posts its change to
 * externalMatrix and then calls updateImageMatrix, which applies the product, refreshes
 * displayRect and may save the matrix. Touches go first to CustomGestureDetector, which calls this
 * view's GestureListener overrides, and then to a platform GestureDetector for taps and long
 * presses. Animators pull the scale back into range on release and return scale, angle and centre
 * to the fit.
 */
package com.telvono.and.baselib.widgets.image

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView

import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.log

import kotlin.math.abs

/**
 * Implements OnGlobalLayoutListener only to fit once after layout, and GestureListener so that it
 * receives CustomGestureDetector's callbacks directly.
 */
open class ScalableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ViewTreeObserver.OnGlobalLayoutListener, GestureListener {

    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Only one animation runs at a time: every handled touch event, image change and detach
     * cancels it, and each new animation cancels the previous one first.
     */
    private var animator: ValueAnimator? = null
    private val tag = ScalableImageView::class.java.simpleName
    private lateinit var customGestureDetector: CustomGestureDetector
    private lateinit var gestureDetector: GestureDetector
    private var clickListener: View.OnClickListener? = null
    private var longClickListener: OnLongClickListener? = null
    private var longPressListener: ImageScaleListener? = null
    private var imageTapListener: ImagePositionListener? = null
    private var singleTapListener: ViewDragListener? = null
    private var outsideTapListener: ImageClickListener? = null

    /**
     * Set true on the first handled ACTION_DOWN and never cleared in this class; fitImageToView
     * reuses a saved matrix only once it is true.
     */
    @Volatile
    private var touching = false
    private var saveMatrixEnabled: Boolean = false
    /**
     * Holds what the imageMatrix getter returned at the last updateImageMatrix, and is written
     * only while saving is enabled; fitImageToView then adopts it as the base.
     */
    private var savedMatrix: Matrix? = null

    /**
     * 初始加载的bitmap
     */
    var originBitmap: Bitmap? = null
        private set

    /**
     * 加载原图时的inSampleSize值
     */
    var originInSampleSize = 1

    /**
     * 图片的宽度
     */
    var bitmapWidth = 0
        private set

    /**
     * 图片的高度
     */
    var bitmapHeight = 0
        private set

    /**
     * 图片:{原始宽度}
     */
    var bitmapIntrinsicWidth = 0
        private set

    /**
     * 图片:{原始高度}
     */
    var bitmapIntrinsicHeight = 0
        private set

    /**
     * view宽除以图片宽的scale rate
     */
    var bitmapWidthScale = 0f
        private set

    /**
     * view高除以图片高的scale rate
     */
    var bitmapHeightScale = 0f
        private set

    /**
     * 图片的最小放大倍数
     */
    private var minScale = 0.3f

    /**
     * 图片的最大放大倍数
     */
    private var maxScale = 36f

    /**
     * 图片初次载入后的初始放大倍数
     */
    var originScale: Float = 0f
        private set

    /**
     * 图片的旋转缩放中心（x坐标）
     */
    private var rotatePivotX = 0f

    /**
     * 图片的旋转缩放中心（y坐标）
     */
    private var rotatePivotY = 0f

    /**
     * 图片当前放大倍数
     */
    var currentScaleFactor: Float = this.minScale
        /**
         * Starts at minScale, but each fit that does not reuse a saved matrix replaces it with the
         * fit scale, and onScale multiplies it by every pinch factor after that.
         */
        private set

    /**
     * 图片当前偏移值
     */
    val currentTranslation by lazy { PointF() }

    /**
     * 图片当前旋转角度
     */
    var currentRotateDegrees: Float = 0f
        private set

    /**
     * 图片缩放中心（x坐标）
     */
    private var scalePivotX = -1f

    /**
     * 图片缩放中心（y坐标）
     */
    private var scalePivotY = -1f

    /**
     * 单次执行缩放时的比率，参考值为[currentScaleFactor]
     */
    private var scaleStep: Float = 0f

    /**
     * 触摸事件总开关
     */
    private var touchEnabled: Boolean = true

    /**
     * Listeners receive each gesture after this view has posted the change to externalMatrix;
     * duplicates are kept, so a listener added twice is called twice.
     */
    private val onGestureListeners by lazy { ArrayList<GestureListener>() }

    /**
     * 调试时用来输出图片 [Bitmap] 的宽和高
     */
    private val debugTextPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = 20f
            this.color = Color.BLACK
            this.style = Paint.Style.FILL
        }
    }

    /**
     * 图片初始缩放矩阵
     */
    private val baseMatrix by lazy { Matrix() }

    /**
     * 当前图片矩阵缓存
     */
    private val outerMatrix by lazy { Matrix() }

    /**
     * 扩展的图片矩阵
     */
    private val externalMatrix by lazy { Matrix() }

    /**
     * The drawable's bounds mapped into view coordinates by the current matrix; displayRect
     * returns this same instance, which is updated in place, so holders see later changes.
     */
    private val displayRectF by lazy { RectF() }
    val displayRect: RectF get() = displayRectF

    /**
     * 测试画笔
     */
    private val testPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = getColor2(R.color.warning)
            this.style = Paint.Style.STROKE
            this.strokeWidth = 2f
        }
    }

    fun setOutsideTapListener(l: ImageClickListener) {
        outsideTapListener = l
    }

    fun setLongPressListener(l: ImageScaleListener) {
        longPressListener = l
    }

    fun setImageTapListener(l: ImagePositionListener) {
        imageTapListener = l
    }

    fun setSingleTapListener(l: ViewDragListener) {
        singleTapListener = l
    }

    init {
        // [isEnabled]代表所加载的Bitmap是否为空
        isEnabled = false
        setBackgroundResource(android.R.color.transparent)
        initGestureDetectors(context, attrs, defStyleAttr)
    }

    /**
     * 布局完成后适配图片
     */
    override fun onGlobalLayout() {
        // Removed on its first call so the fit happens once per attach; onAttachedToWindow
        // registers it again.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        fitImageToView()
    }

    /**
     * onSizeChanged()至少要保证将Bitmap适配当前View
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Refits on every size change, which discards externalMatrix unless the saved-matrix path
        // applies.
        fitImageToView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling also fires AnimatorEndCallback, so a pending animateToOriginScale callback
        // runs on detach.
        cancelAnimator()
    }

    /**
     * 允许继承重写
     */
    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            // A draw that throws is logged and the image matrix is cleared, so the exception does
            // not leave onDraw.
            e.printStackTrace()
            imageMatrix = null
        }
    }

    /**
     * 当前View可用来处理图片显示的空间
     */
    private fun getImageViewWidth(): Float {
        // Width left for the image inside the padding; it is zero before layout and negative when
        // the padding exceeds the width.
        return (width - paddingLeft - paddingRight).toFloat()
    }

    private fun getImageViewHeight(): Float {
        return (height - paddingTop - paddingBottom).toFloat()
    }

    /**
     * 1. 如果之前保存了Matrix，则取出使用；
     * 2. 如果没有则取默认 bitmapWidthScale 和 bitmapHeightScale 参数适当缩放图片（模拟[ImageView.ScaleType.CENTER_INSIDE]）；
     * 3. 保存当前 Matrix；
     */
    private fun fitImageToView() {
        // Without a drawable the method returns before any reset, so the previous matrices stay.
        val drawable = this.drawable ?: return
        // Both matrices are reset, so any drag, pinch or rotation is dropped on a refit.
        baseMatrix.reset()
        externalMatrix.reset()
        val viewWidth = getImageViewWidth()
        val viewHeight = getImageViewHeight()
        // bitmapWidth and bitmapHeight hold the bitmap's pixel size and stay unchanged for other
        // drawables; the intrinsic size below, which a density-scaled BitmapDrawable may report
        // differently, drives the fit.
        if (drawable is BitmapDrawable) {
            drawable.bitmap?.let {
                bitmapWidth = it.width
                bitmapHeight = it.height
                onBitmapSizeChanged(bitmapWidth, bitmapHeight)
            }
        }
        bitmapIntrinsicWidth = drawable.intrinsicWidth
        bitmapIntrinsicHeight = drawable.intrinsicHeight
        // 将bitmap的宽高和view的宽和高的比值求出
        bitmapWidthScale = viewWidth / bitmapIntrinsicWidth.toFloat()
        bitmapHeightScale = viewHeight / bitmapIntrinsicHeight.toFloat()

        val finalMatrix = this.savedMatrix
        // Reuse needs all three: saving enabled, a saved matrix and a touch seen since
        // construction.
        if (saveMatrixEnabled && finalMatrix != null && touching) {
            // 合并相邻matrix，即在baseMatrix的基础上计算finalMatrix
            baseMatrix.postConcat(finalMatrix)
        } else {
            // Never above 1, so small images stay at their intrinsic size; with the example above,
            // min(1, 0.5, 1.333) = 0.5 and the drawable is drawn 1080x720.
            currentScaleFactor = minOf(1F, bitmapWidthScale, bitmapHeightScale)
            originScale = this.currentScaleFactor
            "默认Scale: $currentScaleFactor".log(tag)
            baseMatrix.postScale(currentScaleFactor, currentScaleFactor)
            // The leftover space, 0 by 1200 in the example, goes through halfFloat to give the
            // offset.
            val translateX = (viewWidth - bitmapIntrinsicWidth * currentScaleFactor).halfFloat()
            val translateY = (viewHeight - bitmapIntrinsicHeight * currentScaleFactor).halfFloat()
            baseMatrix.postTranslate(translateX, translateY)
        }
        updateImageMatrix()
    }

    /**
     * Hook for subclasses, called only for a BitmapDrawable with a bitmap, and before the
     * intrinsic size and the scales are updated.
     */
    open fun onBitmapSizeChanged(width: Int, height: Int) {
    }

    /**
     * Maps the drawable's intrinsic bounds through the combined matrix; with no drawable it
     * returns the rect from the previous call unchanged.
     */
    private fun updateDisplayRect(): RectF {
        this.drawable?.let {
            displayRectF.set(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat())
            getDrawableMatrix().mapRect(displayRectF)
        }
        return displayRectF
    }

    /**
     * 应用当前矩阵，刷新显示区域并保存矩阵
     */
    private fun updateImageMatrix() {
        // The save step reads imageMatrix, so it must follow this assignment.
        imageMatrix = getDrawableMatrix()
        updateDisplayRect()
        saveMatrix()
    }

    @CallSuper
    open fun saveMatrix() {
        // Subclasses that override this must call super, or savedMatrix stops updating.
        if (saveMatrixEnabled) {
            this.savedMatrix = imageMatrix
        }
    }

    /**
     * Affects only later saves and fits; turning it off does not clear a matrix that is already
     * saved.
     */
    fun setMatrixSaveEnabled(enabled: Boolean) {
        saveMatrixEnabled = enabled
    }

    /**
     * When off, events go to the default ImageView handling and no gesture or tap reaches this
     * view's detectors.
     */
    fun setTouchEventEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    /**
     * 获取 View 中最终的照片矩阵，即 [baseMatrix] 与 [externalMatrix] 的乘积，缓存在 [outerMatrix] 中
     */
    fun getDrawableMatrix(): Matrix {
        // The returned instance is shared and rebuilt by each call, so a caller that needs it
        // after another call must copy it.
        outerMatrix.reset()
        outerMatrix.set(baseMatrix)
        outerMatrix.postConcat(externalMatrix)
        return outerMatrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Until a usable drawable is set, isEnabled is false and touches fall through to View.
        if (!isEnabled || !touchEnabled) {
            return super.onTouchEvent(event)
        }
        // Any touch stops a running animation, including one started by the last ACTION_UP.
        cancelAnimator()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                // Keeps a scrolling parent from taking the gesture once a finger is down.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // On release or cancel the scale is pulled back into range; the next touch cancels
                // this animation.
                animateBackToBounds()
            }
        }
        var handled = customGestureDetector.onTouchEvent(event)
        // 双击、长按响应event
        handled = gestureDetector.onTouchEvent(event) || handled
        return handled
    }

    override fun onDrag(dx: Float, dy: Float) {
        // Counted before the scaling check, so drags during a pinch change currentTranslation but
        // not the image.
        currentTranslation.offset(dx, dy)
        // 当处于多点触摸屏幕的状态（比如放大时）不响应滑动
        if (customGestureDetector.isScaling()) return
        externalMatrix.postTranslate(dx, dy)
        onGestureListeners.forEach { it.onDrag(dx, dy) }
        updateImageMatrix()
        // 防止父View（如ViewPager）拦截滑动事件
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    override fun onScale(scale: Float, pivotX: Float, pivotY: Float, dx: Float, dy: Float) {
        scalePivotX = pivotX
        scalePivotY = pivotY
        // Example: 0.5 times a pinch factor of 1.2 gives 0.6.
        currentScaleFactor *= scale
        // The scale is taken about the pivot, and the translation is posted after it, in view
        // coordinates.
        externalMatrix.postScale(scale, scale, pivotX, pivotY)
        externalMatrix.postTranslate(dx, dy)
        onGestureListeners.forEach { it.onScale(scale, pivotX, pivotY, dx, dy) }
        updateImageMatrix()
    }

    override fun onScaleBegin(scale: Float, pivotX: Float, pivotY: Float) {
        // The starting factor is applied like any pinch step with no shift, so listeners get
        // onScale before onScaleBegin.
        onScale(scale, pivotX, pivotY, 0f, 0f)
        onGestureListeners.forEach { it.onScaleBegin(scale, pivotX, pivotY) }
    }

    override fun onRotate(degrees: Float, pivotX: Float, pivotY: Float) {
        // Kotlin's % keeps the sign: 350 + 20 gives 10, while -30 stays -30, so the angle stays
        // between -360 and 360.
        currentRotateDegrees = (currentRotateDegrees + degrees) % 360
        // The pivot is kept so that the reset animation turns about the last rotation pivot.
        rotatePivotX = pivotX
        rotatePivotY = pivotY
        externalMatrix.postRotate(degrees, rotatePivotX, rotatePivotY)
        onGestureListeners.forEach { it.onRotate(degrees, rotatePivotX, rotatePivotY) }
        updateImageMatrix()
    }

    override fun onFling(x: Float, y: Float, velocityX: Float, velocityY: Float) {
        // Only forwarded; a fling does not move the image here.
        onGestureListeners.forEach { it.onFling(x, y, velocityX, velocityY) }
    }

    /**
     * 执行动画回到合理的边界
     */
    private fun animateBackToBounds() {
        // minScale is 0.3 and maxScale is 36. A fit scale below 0.3, such as 0.25 for a large
        // image, is also raised to 0.3 on release; at exactly 0.3 an animation still runs, with
        // every step equal to 1.
        if (this.currentScaleFactor <= this.minScale) {
            cancelAnimator()
            val currScale: Float = this.currentScaleFactor
            val diffScale = abs(this.minScale - currScale)
            animator = ValueAnimator.ofFloat(0f, 1f)
            animator?.run {
                this.duration = LONG_ANIM_DURATION
                this.interpolator = AccelerateDecelerateInterpolator()
                this.addUpdateListener {
                    val value = it.animatedValue as Float
                    // Example: from 0.2 the difference is 0.1, so at half progress the target is
                    // 0.25, and scaleStep is 0.25 over the factor reached at the last frame, so
                    // the steps multiply out to the target.
                    val targetScale = currScale + (value * diffScale)
                    scaleStep = targetScale / currentScaleFactor
                    "动画放大因子: $scaleStep".log(tag)
                    applyScaleAndNotify()
                    // Updated after applying, so that the next frame's ratio starts from the scale
                    // just reached.
                    currentScaleFactor = targetScale
                    "动画放大因子前的Factor: $currentScaleFactor".log(tag)
                }
                start()
            }
        } else if (this.currentScaleFactor >= this.maxScale) {
            cancelAnimator()
            val currScale: Float = this.currentScaleFactor
            val diffScale = abs(this.maxScale - currScale)
            animator = ValueAnimator.ofFloat(0f, 1f)
            animator?.run {
                this.duration = LONG_ANIM_DURATION
                this.interpolator = AccelerateDecelerateInterpolator()
                this.addUpdateListener {
                    // Shrinks from the current scale down to 36 along the same curve.
                    applyShrinkScale(currScale, it, diffScale)
                }
                this.start()
            }
        }
    }

    /**
     * 根据放大中心和缩放值执行放大
     */
    private fun applyScaleAndNotify() {
        // scalePivotX is -1 until the first onScale, so until then, and for a pivot at x 0, no
        // step is posted, while the callers still set currentScaleFactor to the target.
        if (scalePivotX > 0f) {
            externalMatrix.postScale(scaleStep, scaleStep, scalePivotX, scalePivotY)
            onGestureListeners.forEach {
                it.onScale(scaleStep, scalePivotX, scalePivotY, 0f, 0f)
            }
        }
        // Runs whether or not a step was posted.
        updateImageMatrix()
    }

    private fun applyShrinkScale(origin: Float, animator: ValueAnimator, diffScale: Float) {
        val value = animator.animatedValue as Float
        // diffScale can be negative: going from 0.5 back to an original 0.8, diffScale is -0.3,
        // and at value 0.5 the target is 0.65.
        val targetScale = origin - value * diffScale
        scaleStep = targetScale / currentScaleFactor
        "动画放大因子: $scaleStep".log(tag)
        applyScaleAndNotify()
        currentScaleFactor = targetScale
        "动画放大因子前的Factor: $currentScaleFactor".log(tag)
    }

    /**
     * 归位动画过程中的平移更新：图片中心从起点直线移回适配时的位置
     */
    private fun resetTranslate(animator: ValueAnimator, startCenter: FloatArray) {
        val value = animator.animatedValue as Float
        // Recomputed every frame, after that frame's scale and rotation, because both move the
        // centre about their own pivots.
        val fitCenter = imageCenter(baseMatrix)
        val center = imageCenter(getDrawableMatrix())
        // Posts the gap between where the centre is and where it should be at this frame; at the
        // end the scale, the angle and the centre are the fit's, so the matrix is the fit's too.
        externalMatrix.postTranslate(
            startCenter[0] + (fitCenter[0] - startCenter[0]) * value - center[0],
            startCenter[1] + (fitCenter[1] - startCenter[1]) * value - center[1]
        )
        updateImageMatrix()
    }

    /**
     * 图片中心经 [matrix] 映射后的位置
     */
    private fun imageCenter(matrix: Matrix) =
        floatArrayOf(bitmapIntrinsicWidth.halfFloat(), bitmapIntrinsicHeight.halfFloat()).also { matrix.mapPoints(it) }

    /**
     * 动画执行归位至原始大小和旋转角度和偏移量
     */
    fun animateToOriginScale(onEndListener: () -> Unit = {}) {
        // Exact float comparison; when the scale is the original one and nothing moved or turned
        // the image, the callback runs immediately and no animation starts.
        if (originScale == currentScaleFactor && externalMatrix.isIdentity) {
            onEndListener.invoke()
            return
        }
        cancelAnimator()
        // The animation runs from the current scale to the original one, up or down; the signed
        // difference makes applyShrinkScale grow the image when it is below the original.
        val currScale = currentScaleFactor
        val diffScale = currentScaleFactor - originScale
        // Start values are captured here because every frame overwrites the current scale, angle
        // and centre.
        val startRotate = currentRotateDegrees
        val startCenter = imageCenter(getDrawableMatrix())
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = LONG_ANIM_DURATION
            this.interpolator = AccelerateDecelerateInterpolator()
            this.addUpdateListener {
                // Order per frame: scale, then rotation, then the translation that corrects the
                // centre for both.
                applyShrinkScale(currScale, it, diffScale)
                onRotateUpdate(it, startRotate)
                resetTranslate(it, startCenter)
            }
            // AnimatorEndCallback runs onEndListener on cancel too, so a touch or an image change
            // that stops the reset still calls it.
            this.addListener(AnimatorEndCallback(onEndListener))
            start()
        }
    }

    /**
     * 归位动画过程中的旋转更新
     */
    private fun onRotateUpdate(
        animator: ValueAnimator,
        startRotate: Float
    ) {
        // An angle of exactly 0, whether never rotated or already back, skips the frame.
        if (currentRotateDegrees == 0f) {
            return
        }
        currentRotateDegrees.log("rotate")
        val value = animator.animatedValue as Float
        // The angle left at this frame; the matrix turns by the step from the current angle.
        val targetRotate = startRotate * (1 - value)
        targetRotate.log("rotate")
        externalMatrix.postRotate(targetRotate - currentRotateDegrees, rotatePivotX, rotatePivotY)
        currentRotateDegrees = targetRotate
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        // Stored even when null; a null bitmap yields a drawable without a bitmap, which leaves
        // the view disabled.
        this.originBitmap = bitmap
        setImageDrawable(BitmapDrawable(context.resources, bitmap))
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Only a BitmapDrawable holding a bitmap enables gestures; any other drawable type leaves
        // the view disabled.
        isEnabled = drawable != null && drawable is BitmapDrawable && drawable.bitmap != null
        // While the superclass constructor sets a layout's source image, this class's fields are
        // not set up yet (the gesture detector is their last); fitting then waits for layout.
        if (isEnabled && ::gestureDetector.isInitialized) {
            fitImageToView()
        }
        // Cancelled after the fit, so a new image stops any running animation and fires its end
        // callback.
        cancelAnimator()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        this.drawable?.let {
            // Unlike setImageDrawable, any non-bitmap drawable enables the view here; only a
            // missing drawable or a BitmapDrawable without a bitmap disables it.
            isEnabled = if (it is BitmapDrawable) {
                it.bitmap != null
            } else true
        } ?: kotlin.run {
            isEnabled = false
        }
        if (isEnabled) {
            fitImageToView()
        }
        cancelAnimator()
    }

    fun addGestureListener(listener: GestureListener) {
        this.onGestureListeners += listener
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Kept here instead of passed to View and called from onSingleTapConfirmed, so a click
        // fires only after the double-tap timeout passes without a second tap.
        this.clickListener = listener
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        // Called from the detector's long press, alongside longPressListener.
        this.longClickListener = listener
    }

    fun cancelAnimator() {
        // Cancelling triggers the animation's listeners, so an attached AnimatorEndCallback runs
        // here.
        animator?.cancel()
        animator = null
    }

    private fun initGestureDetectors(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // 确保设置 ImageView Scale Type
        scaleType = ImageView.ScaleType.MATRIX
        // Gesture callbacks go to this view's GestureListener overrides.
        customGestureDetector = CustomGestureDetector(context, this)
        // Assigned last, which lets the isInitialized check in setImageDrawable tell whether
        // construction has finished.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                longClickListener?.onLongClick(this@ScalableImageView)
                longPressListener?.onImageScaled(this@ScalableImageView, e.x, e.y)
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return false
            }
        })
        // Replacing the double-tap listener leaves double taps unhandled while confirmed single
        // taps are still reported.
        gestureDetector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                clickListener?.onClick(this@ScalableImageView)

                // Refreshed before the hit test so the rect matches the current matrix.
                val displayRect = updateDisplayRect()
                val x = e.x
                val y = e.y
                // Called for every confirmed tap, whether it lands inside the image or not.
                singleTapListener?.onViewDrag(this@ScalableImageView, x, y)
                if (displayRect.contains(x, y)) {
                    // Example: a rect with left 100 and width 800 and a tap at x 500 give 0.5;
                    // inside the rect the values run from 0 to 1.
                    val xResponsePercentage = (x - displayRect.left) / displayRect.width()
                    val yResponsePercentage = (y - displayRect.top) / displayRect.height()
                    imageTapListener?.onImagePositionChanged(this@ScalableImageView, xResponsePercentage, yResponsePercentage)
                    return true
                } else {
                    // A tap outside the image returns false after notifying outsideTapListener.
                    outsideTapListener?.onImageClick(this@ScalableImageView)
                    return false
                }
            }
        })
    }

    companion object {
        /**
         * 长动画时长
         */
        private const val LONG_ANIM_DURATION = 300L
    }
}
