/*
 * Draws an animated water gauge: a rounded box filled up to a 0–100 value, a wavy surface that
 * scrolls sideways, two leaf shapes in the top band, and the value as text. onMeasure sizes the
 * box and derives the fill height and half-wave width, then restarts an infinite ValueAnimator
 * whose frames write offsetDx and invalidate. onDraw paints background, water, leaves and text in
 * that order; the water and leaves share one Path that each resets first, and all but the text
 * share mainPaint. Setting waterValue or error also redraws.
 */
package com.telvono.and.baselib.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.spToPxWithContext

class WaterBoxView : View {
    private val gradientStartColor = Color.parseColor("#f6f6f6")
    private val gradientMiddleColor = Color.WHITE
    private val defaultWidth = context.dpToPxWithContext(25f)

    /**
     * The fallback height is 2.2 times the default width, so a 25dp width gives 55dp.
     */
    private val defaultHeight = defaultWidth * 2.2f
    private val baseSize = context.dpToPxWithContext(16f)
    private val waveSpacing = context.dpToPxWithContext(20f)
    private val waveAmplitude = context.dpToPxWithContext(8f)
    private val cornerRadius = context.dpToPxWithContext(5f)
    private var textSize = context.spToPxWithContext(30f)

    private val mainRectF by lazy { RectF() }
    /**
     * Both fields are set in onMeasure: waveWidth is half the inner width and is the span of one
     * half-wave, and waterHeight is the height a full value fills.
     */
    private var waveWidth = 0f
    private var waterHeight = 0f
    /**
     * Horizontal shift of the surface; it is 100 until the animator's first frame replaces it with
     * a value in 0 to 2*waveWidth.
     */
    private var offsetDx = 100f
    private val path by lazy { Path() }
    /**
     * Created on the first draw by ensureGradient and kept afterwards.
     */
    private var waterGradient: LinearGradient? = null

    /**
     * Stored 10 above what is assigned, matching waterValue's +10 offset so the ratio
     * waterValue/maxValue uses one scale; the default 110 stands for a shown maximum of 100.
     */
    var maxValue = 100f + 10f
        set(value) {
            field = value + 10f
        }
    var error: Boolean = false
        set(value) {
            field = value
            invalidate()
        }
    private var strokeWidth = 0f
    /**
     * Stored with a +10 offset, so 0 still fills 10/110 of waterHeight. Input at or below 0 stores
     * 10 and input above 100 stores 110; 50 stores 60, which fills about 55%. drawValueText
     * subtracts the 10 again for display.
     */
    var waterValue = 10f
        set(value) {
            field = when {
                value <= 0f -> 10f
                value > 100f -> 110f
                else -> value + 10f
            }

            invalidate()
        }

    private val mainPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            // strokeWidth is 0 here, which Paint treats as a one-pixel hairline.
            strokeWidth = this@WaterBoxView.strokeWidth
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    }

    private val textPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            textSize = this@WaterBoxView.textSize
        }
    }

    private var animator: ValueAnimator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs the setter, which maps 0 to the stored floor of 10 (shown as 0) and requests a
        // draw.
        waterValue = 0f
    }

    fun restartAnimation() {
        startAnimation()
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    /**
     * Cancels the infinite animator so it stops invalidating a view that is no longer in a window.
     */
    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawWater(canvas)
        drawWaves(canvas)
        drawValueText(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        // Only an EXACTLY spec is honored; AT_MOST and UNSPECIFIED both take the default size.
        val width = when (widSpecMode) {
            MeasureSpec.EXACTLY -> {
                widSpecSize.toFloat()
            }
            else -> defaultWidth
        }.toInt()
        val height = when (heightSpecMode) {
            MeasureSpec.EXACTLY -> {
                heightSpecSize.toFloat()
            }
            else -> defaultHeight
        }.toInt()
        setMeasuredDimension(width, height)
        // The box leaves baseSize/4 above it for the leaves, and the inset of half the stroke
        // keeps the outline inside the view.
        val startX = paddingStart.toFloat()
        val startY = paddingTop + baseSize / 4f
        val endX = (width - paddingEnd).toFloat()
        val endY = (height - paddingBottom).toFloat()
        mainRectF.set(startX, startY, endX, endY)
        mainRectF.inset(strokeWidth.halfFloat(), strokeWidth.halfFloat())
        // For example, a 200px tall rect with a 48px baseSize leaves a waterHeight of 200 - 57.6 =
        // 142.4px.
        waterHeight = mainRectF.height() - baseSize * 1.2f
        waveWidth = mainRectF.width().minus(strokeWidth).halfFloat()
        // Restarted on every measure so the animator's range, 2*waveWidth, follows the new width.
        restartAnimation()
    }

    private fun drawBackground(canvas: Canvas) {
        ensureGradient()
        // The shader is cleared right after so the water and leaf fills that follow use plain
        // colors.
        mainPaint.shader = waterGradient
        canvas.drawRoundRect(mainRectF, cornerRadius, cornerRadius, mainPaint)
        mainPaint.shader = null
    }

    private fun ensureGradient() {
        if (waterGradient == null) {
            // Horizontal gradient along the rect's vertical middle, from edge gray to white at the
            // center and back, clamped outside the rect.
            waterGradient = LinearGradient(
                mainRectF.left,
                mainRectF.top + mainRectF.height().halfFloat(),
                mainRectF.right,
                mainRectF.top + mainRectF.height().halfFloat(),
                intArrayOf(gradientStartColor, gradientMiddleColor, gradientStartColor),
                null,
                Shader.TileMode.CLAMP
            )
        }
    }

    private fun drawWater(canvas: Canvas) {
        path.reset()

        // Surface y measured from the bottom: a stored value of 60 over 110 with a waterHeight of
        // 142.4 puts it about 77.7px above the bottom.
        val y = mainRectF.bottom - waterValue / maxValue * waterHeight
        val leftBottomY = mainRectF.bottom - strokeWidth.halfFloat()
        // Despite its name, this holds an x coordinate: the inner right edge where the last curve
        // ends.
        val rightTopY =
            mainRectF.right - strokeWidth.halfFloat()

        // The path starts three half-waves left of the view so the shifted wave still reaches the
        // left edge at any offsetDx.
        path.moveTo(
            -waveWidth * 3f,
            leftBottomY
        )
        path.lineTo(-waveWidth * 3f, y)
        path.lineTo(-waveWidth, y)
        // Each quadTo spans one half-wave with its control point in the middle, alternating y +
        // amplitude (a trough, since y grows downward) and y - amplitude (a crest). Every x here
        // moves with offsetDx.
        path.quadTo(
            -waveWidth * 3f + waveWidth.halfFloat() + offsetDx - strokeWidth.halfFloat(),
            y + waveAmplitude,
            -waveWidth * 3f + waveWidth + offsetDx - strokeWidth.halfFloat(),
            y
        )
        path.quadTo(
            -waveWidth * 2f + waveWidth.halfFloat() + offsetDx - strokeWidth.halfFloat(),
            y - waveAmplitude,
            -waveWidth * 2f + waveWidth + offsetDx - strokeWidth.halfFloat(),
            y
        )
        path.quadTo(
            -waveWidth + waveWidth.halfFloat() + offsetDx - strokeWidth.halfFloat(),
            y + waveAmplitude,
            -waveWidth + waveWidth + offsetDx - strokeWidth.halfFloat(),
            y
        )
        path.quadTo(
            waveWidth.halfFloat() + offsetDx - strokeWidth.halfFloat(),
            y - waveAmplitude,
            waveWidth + offsetDx - strokeWidth.halfFloat(),
            y
        )
        // The last half-wave ends at the right inner edge rather than at an offset point, so the
        // fill meets the right side in every frame.
        path.quadTo(
            waveWidth + waveWidth.halfFloat() + offsetDx - strokeWidth.halfFloat(),
            y + waveAmplitude,
            rightTopY,
            y
        )
        // Runs down the right edge to the bottom, then closes along the bottom back to the start.
        path.lineTo(rightTopY, leftBottomY)
        path.close()
        mainPaint.style = Paint.Style.FILL
        // Uses the warning color when error is set or the stored value is 15 or less, which means
        // an assigned 5 or below; an assigned 6 stores 16 and stays green.
        mainPaint.color =
            if (error.not() && waterValue > 15f) getColor2(R.color.green_dark) else getColor2(R.color.warning)
        canvas.drawPath(path, mainPaint)
    }

    /**
     * Even indices give -waveAmplitude (upward on screen), and odd indices give +waveAmplitude.
     */
    private fun getWaveSign(index: Int): Float {
        return if (index % 2 == 0) {
            -waveAmplitude
        } else {
            waveAmplitude
        }
    }

    /**
     * Each closed path runs from (x + waveSpacing/2, 0) down to (x + waveSpacing/2, baseSize),
     * bulging left through control (x, midY), then back up bulging right through (x + waveSpacing,
     * midY).
     */
    private fun drawWaves(canvas: Canvas) {
        var currentStartX = strokeWidth
        val currentEndY = 0f
        val currentEndX = currentStartX + waveSpacing
        // midY is 0.95 * baseSize, so a 16dp band puts both control points 15.2dp down, near the
        // bottom tip.
        val midY = baseSize / 20f * 19f
        path.reset()
        path.moveTo(
            currentStartX + waveSpacing.halfFloat(),
            currentEndY
        )
        path.quadTo(
            currentStartX,
            midY,
            currentStartX + waveSpacing.halfFloat(),
            baseSize
        )
        path.quadTo(
            currentEndX,
            midY,
            currentStartX + waveSpacing.halfFloat(),
            currentEndY
        )
        path.close()
        mainPaint.style = Paint.Style.FILL
        // Follows the same warning rule as drawWater, with blue in place of green.
        mainPaint.color =
            if (error.not() && waterValue > 15f) {
                Color.BLUE
            } else {
                getColor2(R.color.warning)
            }
        canvas.drawPath(path, mainPaint)

        // The second shape starts one waveSpacing to the right; mainPaint keeps the style and
        // color set above.
        currentStartX = waveSpacing
        path.reset()
        path.moveTo(
            currentStartX + waveSpacing.halfFloat(),
            currentEndY
        )
        path.quadTo(
            currentStartX,
            midY,
            currentStartX + waveSpacing.halfFloat(),
            baseSize
        )
        path.quadTo(
            currentStartX + waveSpacing,
            midY,
            currentStartX + waveSpacing.halfFloat(),
            currentEndY
        )
        path.close()
        canvas.drawPath(path, mainPaint)
    }

    private fun drawValueText(canvas: Canvas) {
        // Removes the +10 storage offset and truncates, so a stored 60.7 shows "50".
        fun getValueFormatString(): String {
            return (waterValue - 10f).toInt().toString()
        }

        // Distance from the text's vertical center to its baseline, computed from the negative
        // ascent and the descent.
        fun getTextBaseLineDistance(): Float {
            val fontMetrics = textPaint.fontMetrics
            return (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent
        }

        fun getTextMaxHeight(): Float {
            val fontMetrics = textPaint.fontMetrics
            return (fontMetrics.bottom - fontMetrics.top)
        }

        val value = getValueFormatString()
        val valueTextWidth =
            textPaint.measureText(value)
        val startX =
            mainRectF.centerX() - valueTextWidth.halfFloat()
        // startY converts a vertically centered position into a baseline offset.
        val startY =
            getTextMaxHeight().halfFloat() - getTextBaseLineDistance()

        // An assigned 75 stores 85, so the label tracks the surface, offset by startY and raised
        // 1.2 amplitudes; an assigned 76 stores 86, which pins it at the box's vertical center.
        val textY = if (waterValue <= 85f) {
            mainRectF.bottom - waterValue / maxValue * waterHeight + startY - waveAmplitude * 1.2f
        } else {
            mainRectF.centerY() + startY
        }

        canvas.drawText(
            value,
            startX, textY, textPaint
        )
    }

    private fun startAnimation() {
        // Cancels any running animator first, so repeated calls never leave two of them updating
        // offsetDx.
        stopAnimation()
        // One cycle covers 2*waveWidth, a full period of trough plus crest, so the reset to 0 on
        // each repeat matches the shifted shape. Each cycle lasts 2000 ms, runs linearly, and
        // repeats until stopAnimation.
        animator = ValueAnimator.ofFloat(0f, waveWidth * 2f).apply {
            duration = 2000
            repeatCount = android.animation.ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                offsetDx = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }
}
