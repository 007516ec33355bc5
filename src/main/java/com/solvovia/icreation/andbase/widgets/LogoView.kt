/*
 * Animates a name as a logo: each character flies from a random spot to its place in a centered
 * row, then a white highlight sweeps across the text. setName splits the name into
 * single-character strings and lays out start and end points, and onSizeChanged repeats that
 * layout and builds the gradient sweep once a width is known. A progress ObjectAnimator drives
 * setCurrentProgress, and onDraw moves each character between its two points. When that animator
 * ends, the gradient goes onto the paint and a second animator drives setMatrixOffset, whose end
 * notifies onAnimatorFinishedListener.
 */
package com.solvovia.icreation.andbase.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.spToPx
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

/**
 * 自定义Logo动画
 */
class LogoView : View {

    // 控制动画的几个属性
    private var progress = 0f
    /**
     * Horizontal shift of the gradient, written by matrixAnimator through setMatrixOffset and
     * applied in onDraw.
     */
    private var matrixOffset = 0f
    var autoStart = false
    var onAnimatorFinishedListener: OnAnimatorFinishedListener? = null
    /**
     * When true, onDraw draws the characters only at their end points; it is set at the end of the
     * fly-in or when setName skips the animation.
     */
    private var finished = false
    private var progressAnimator: ObjectAnimator? = null
    private var matrixAnimator: ObjectAnimator? = null
    private var gradient: LinearGradient? = null
    private var gradientMatrix: Matrix? = null
    // 拆分之后的姓名
    private val nameChars = SparseArray<String>()
    /**
     * Keyed by the same index as nameChars: the random starting point and the final baseline point
     * of each character.
     */
    private val charStarPoints = SparseArray<PointF>()
    private val charEndPoints = SparseArray<PointF>()
    private var topMargin = 0f
    private val viewRect = RectF()
    private var charSpacing = 5.0f
    private val textBounds = RectF()
    val textColor:Int = Color.parseColor("#FF5722")
    private val textPaint by lazy {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.color = textColor
        p.textSize = spToPx( 30).toFloat()
        p.strokeCap = Paint.Cap.ROUND
        p.style = Paint.Style.FILL
        p
    }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this( context, attrs, 0) {}
    constructor( context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }


    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        ensureProgressAnimator()
    }

    /**
     * 按照原始屏幕缩放布局,内部坐标布局完成
     */
    private fun layoutChars(width: Int, height: Int) {
        // Nothing can be placed before the view is measured; onSizeChanged calls this again with
        // real sizes.
        if (width == 0 || height == 0) return

        var baseX = 0F
        /**
         * 目标布局中间的center
         */
        val center = height / 2f + topMargin


        /**
         * 计算结束位置
         */
        val origin = (width - measureNameWidth()) / 2
        // When the row is wider than the view, layout stops here, before the point arrays are
        // cleared, so the earlier points stay.
        if (origin < 0) {
            return
        }
        baseX = origin.toFloat()
        charEndPoints.clear()
        var h = 0f
        var w = 0f

        // Characters are placed left to right from origin on one baseline, each advanced by its
        // measured width plus charSpacing; e.g. width 300 and two 30px characters give a measured
        // width of 60, origin 120, and end points at x 120 and 155.
        for (i in 0 until nameChars.size()) {
            val pos = nameChars.keyAt(i)
            val c = nameChars.valueAt(i)
            charEndPoints.put(
                pos,
                PointF(
                    baseX, center
                )
            )
            val measureNameWidth = textPaint.measureText(c)
            val fontMetrics = textPaint.fontMetrics
            // The tallest and widest character sizes set the margin kept free for the random start
            // points below.
            h = max(fontMetrics.descent - fontMetrics.ascent, h)
            w = max(measureNameWidth, w)
            baseX += measureNameWidth + charSpacing
        }

        /**
         * 计算开始位置
         * 开始位置在去掉半个字符宽高的范围内随机
         */

        charStarPoints.clear()
        viewRect.set(0F, 0F, width.toFloat(), height.toFloat())
        textBounds.set(w / 2, h / 2, width - w / 2f, height - h / 2f)
        // Start points are fractions of the view, between half a character and the view size minus
        // half a character; e.g. width 1000 and w 40 give xSplit 0.02, so x falls between 20 and
        // 980.
        val xSplit = (w / 2 / width).toDouble()
        val ySplit = (h / 2 / height).toDouble()
        val xSplitDelta = 1 - xSplit
        val ySplitDelta = 1 - ySplit
        for (i in 0 until nameChars.size()) {
            val pos =  nameChars.keyAt(i)
            val c =  nameChars.valueAt(i)
            // Random.nextDouble requires from < until, so a character too large for that range
            // starts at the center instead.
            val xOffset = if (xSplit < xSplitDelta) Random.nextDouble(xSplit, xSplitDelta) else 0.5
            val yOffset = if (ySplit < ySplitDelta) Random.nextDouble(ySplit, ySplitDelta) else 0.5
            charStarPoints.put(pos, PointF((width * xOffset).toFloat(), (height * yOffset).toFloat()))
        }


    }

    /**
     * 测量文字宽度
     */
    private fun measureNameWidth(): Float {
        var result = 0F
        for (i in 0 until nameChars.size()) {
            val pos =  nameChars.keyAt(i)
            val c =  nameChars.valueAt(i)
            val measureNameWidth = textPaint.measureText(c)
            result += measureNameWidth
            // Spacing is counted only for keys strictly between the first and last index, so n
            // characters get n-2 gaps here.
            if (pos > 0 && pos < nameChars.size() - 1) {
                result += charSpacing
            }
        }
        return result
    }


    /**
     * 确认位移动画的属性
     */
    private fun ensureProgressAnimator() {
        if ( progressAnimator == null) {
            // The property name "currentProgress" makes the animator call setCurrentProgress with
            // values from 0 to 1 over 1500 ms.
            progressAnimator =
                ObjectAnimator.ofFloat(  this, "currentProgress", 0F, 1F)
            progressAnimator?.duration = (3 * 500).toLong()
            progressAnimator?.interpolator = AccelerateDecelerateInterpolator()
            progressAnimator?.addListener( object : AnimatorListenerAdapter() {

                // When the fly-in ends, the text becomes static, the gradient goes onto the paint
                // and the sweep starts; gradient and matrixAnimator stay null until onSizeChanged
                // has seen a non-zero width.
                override fun onAnimationEnd( animation: Animator) {
                    finished = true
                    textPaint.shader = gradient
                    matrixAnimator?.start()

                }
            })
        }
    }

    /**
     * 确认渐变动画
     */
    private fun ensureMatrixAnimator(targetTargetWidth: Int) {
        if (targetTargetWidth == 0) return
        // Built only once, from the first non-zero width; later size changes keep this gradient
        // and distance.
        if (null ==  matrixAnimator) {
            matrixAnimator =
                ObjectAnimator.ofFloat(
                    this, "matrixOffset",
                    0F, 2f * targetTargetWidth
                )
            matrixAnimator?.duration = (3 * 500).toLong()
            matrixAnimator?.interpolator = AccelerateDecelerateInterpolator()
            // The gradient runs from x -width to 0 as textColor, white, textColor and is clamped
            // beyond; shifting it by 0 to 2×width moves the white center from -width/2 to
            // 1.5×width, across the whole view.
            gradient = LinearGradient(
                -targetTargetWidth.toFloat(), 0F, 0F,
                0F, intArrayOf( textColor, Color.WHITE,textColor),
                floatArrayOf(0F, 0.5F, 1F), Shader.TileMode.CLAMP
            )
            gradientMatrix = Matrix()
            matrixAnimator?.addListener(object : AnimatorListenerAdapter() {


                // Reported after the sweep, not after the fly-in.
                override fun onAnimationEnd( animation: Animator) {
                    onAnimatorFinishedListener?.onAnimatorFinished()
                }
            })

        }
    }

    /**
     * 当前动画的进度
     */
    fun setCurrentProgress(progress: Float) {
        // Each animation frame stores the value and requests a redraw, and onDraw reads it.
        this.progress = progress
        invalidate()
    }

    fun setMatrixOffset(matrixOffset: Float) {
        this.matrixOffset = matrixOffset
        invalidate()
    }

    /**
     * 设置玩次动画
     */
    fun setName(name: String, autoStart: Boolean = true) {
        // Each character becomes its own string keyed by its index; a blank name leaves the map
        // empty and nothing is drawn.
        nameChars.clear()
        if (name.isNotBlank()) {
            for (i in 0 until name.length) {
                nameChars.put(i, "${name[i]}")
            }
        }
        log("拆分后的字符: $nameChars")
        // Before the first layout, width and height are 0, so layoutChars returns early and
        // onSizeChanged does the placement.
        layoutChars(width, height)
        ensureProgressAnimator()
        // The parameter shadows the autoStart property, which this method does not read; without
        // animation, the text is drawn straight at its end points.
        if (autoStart) {
            restartAnimation()
        } else {
            finished = true
            invalidate()
        }
    }

    fun restartAnimation() {
        progressAnimator?.run {
            // Cancelling also delivers onAnimationEnd, which sets finished and starts the sweep,
            // so finished is reset only afterwards.
            if (this.isRunning) {
                this.cancel()
            }
            finished = false
            this.start()
        }

    }

    //-----------------------------生命周期相关------------------------------------//

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        // Stops the fly-in when the view leaves the window.
        progressAnimator?.run {
            if (this.isRunning) {
                this.cancel()
            }
        }

        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (finished) {
            for (i in 0 until nameChars.size()) {
                val pos =  nameChars.keyAt(i)
                val c =  nameChars.valueAt(i)
                val endPoint =  charEndPoints[pos]
                canvas.drawText(c, endPoint.x, endPoint.y, textPaint)
            }

            // Moves the gradient by matrixOffset; the paint carries this shader from the end of
            // the fly-in.
            gradientMatrix?.setTranslate(matrixOffset, 0F)
            gradient?.setLocalMatrix(gradientMatrix)
        } else {
            for (i in 0 until nameChars.size()) {
                val pos =  nameChars.keyAt(i)
                val c =  nameChars.valueAt(i)
                val endPoint =  charEndPoints[pos]
                // Alpha starts at 100 and reaches 255 once progress passes about 0.61; e.g.
                // progress 0.5 gives 227.
                textPaint.alpha = min(255, (255 * progress).toInt() + 100)
                val startPoint =  charStarPoints[pos]
                // Linear interpolation by progress: at 0 the character sits at its random start,
                // and at 1 it sits in its final place.
                canvas.drawText(
                    c,
                    startPoint.x + (endPoint.x - startPoint.x) * this.progress,
                    startPoint.y + (endPoint.y - startPoint.y) * this.progress, textPaint
                )
            }
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutChars(w, h)
        // The sweep distance depends on the view width, so it is created here rather than in init.
        ensureMatrixAnimator(w)

    }
}
