/*
 * Draws a horizontal scan line that sweeps down a centered finder rectangle, with a blurred
 * glowing curve above it. onMeasure sets the rectangle from exact measure specs and padding,
 * builds the animator and gradient on its first call, and starts the animator each time. The
 * animator moves finderViewLineY from 0 to the rectangle height, each change invalidates, and
 * onDraw redraws line and tail at that offset.
 */
package com.syvovo.android.camera.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep

class QRCodeFinderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Fixed finder height in pixels; onMeasure centers a band this tall vertically, so with no
     * padding a height of 1960 gives top 550 and bottom 1410.
     */
    private val finderSize = 860

    private val finderViewRectF by lazy { RectF() }
    private val lineTailPath by lazy { Path() }
    private val blurMaskFilter by lazy { BlurMaskFilter(6f, BlurMaskFilter.Blur.NORMAL) }
    private var lineGradient: LinearGradient? = null
    private val tailCurveHeight = 120

    private var lineWidth = 1f

    private val lineTailPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#A0FF5722")
            maskFilter = blurMaskFilter
        }
    }
    private val linePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = lineWidth
            color = Color.parseColor("#A0FF5722")
            strokeCap = Paint.Cap.ROUND
        }
    }
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    // 由属性动画通过名称 "finderViewLineY" 驱动
    @Keep
    private var finderViewLineY: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var animator: ObjectAnimator? = null

    private fun initAnimator() {
        // Built only once, so the sweep range and gradient keep the rectangle from the first
        // measure even if the view is later resized.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(
                this,
                object : Property<QRCodeFinderView, Float>(Float::class.javaObjectType, "finderViewLineY") {
                    override fun get(view: QRCodeFinderView): Float = view.finderViewLineY
                    override fun set(view: QRCodeFinderView, value: Float) {
                        view.finderViewLineY = value
                    }
                },
                0f,
                finderViewRectF.height()
            ).apply {
                // Restarts from the top every 3 seconds, forever, at constant speed.
                duration = 3000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                interpolator = LinearInterpolator()
            }
            // Vertical gradient spanning the rectangle from bottom to top; with CLAMP, the tail
            // uses the end colors outside that span.
            lineGradient = LinearGradient(
                0f,
                finderViewRectF.bottom,
                0f,
                finderViewRectF.top,
                intArrayOf(
                    Color.parseColor("#B0FF5722"),
                    Color.parseColor("#10FF5722")
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
            lineTailPaint.shader = lineGradient
        }
    }

    /**
     * These four methods do nothing until onMeasure has created the animator.
     */
    fun pauseAnimation() {
        animator?.pause()
    }


    fun resumeAnimation() {
        animator?.resume()
    }

    fun startAnimation() {
        animator?.start()
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        // 1. 初始化起点位置，包含 Y 轴的动态偏移
        val startX = finderViewRectF.left
        // Offset 0 is the rectangle top, and the animation ends at its bottom.
        val startY = finderViewRectF.top + finderViewLineY
        val endX = finderViewRectF.right
        val endY = finderViewRectF.top + finderViewLineY
        val midX = finderViewRectF.centerX()

        // 初始化路径并设置起点
        lineTailPath.reset()
        // The quadratic control point sits tailCurveHeight above the line, so the curve's crest at
        // the middle reaches half that, 60 px above; closing returns along the straight line,
        // giving a filled dome that the blur softens.
        lineTailPath.moveTo(startX, startY)
        // 1. 添加向上的曲线 (QuadTo)
        lineTailPath.quadTo(midX, startY - tailCurveHeight, endX, endY)
        lineTailPath.close()

        // 5. 绘制渐变路径
        canvas.drawPath(lineTailPath, lineTailPaint)
        // 7. 绘制主直线
        canvas.drawLine(startX, startY, endX, endY, linePaint)


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Any mode other than EXACTLY leaves the size at -1, and it is reported as such.
        var measuredWidth = -1
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        }
        var measuredHeight = -1
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        }
        this.measuredWidth = measuredWidth
        this.measuredHeight = measuredHeight
        finderViewRectF.set(
            paddingStart.toFloat(),
            paddingTop + (measuredHeight - finderSize) / 2f,
            measuredWidth - paddingEnd.toFloat(),
            (measuredHeight + finderSize) / 2f - paddingBottom
        )
        setMeasuredDimension(measuredWidth, measuredHeight)
        initAnimator()
        animator?.start()
    }

}
