/*
 * Draws a padded, rounded rectangle that shows either a plain caption (mode 0) or a value readout
 * over a left-to-right fill (mode 1), with an optional outline. Styled attributes set the colours,
 * sizes, mode and starting value. The currentValue setter then either starts an animator or calls
 * setProgress directly, and both paths end in setProgress, which stores the fill fraction, derives
 * realCurrentValue from it and invalidates. onDraw paints the fill as a hard-edged two-colour
 * gradient, then the text, whose colour is split at the same fill edge. showProgress and showText
 * switch modes; the text and currentValue setters drop writes while the view is in the other mode.
 */
package com.telvono.and.baselib.widgets

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.logMessage
import com.telvono.and.baselib.extensions.spToPxWithContext

/**
 * 带文字的矩形进度条
 */
@SuppressLint("ResourceAsColor")
class TextProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Called on each click with the current customStep; clicks reach it only while the view is
     * enabled, see onTouchEvent.
     */
    var clickWithStepListener: ((Int) -> Unit)? = null

    var customStep = 0

    private val defaultHeight =
        context.dpToPxWithContext(25f)
    /**
     * Wrap-content size is 25dp tall and 2.2 times that wide, which is 55dp.
     */
    private val defaultWidth = defaultHeight * 2.2f

    /**
     * bgColor shows only when no shader is set, that is in text mode with zero progress; otherwise
     * the fill gradient's colours replace it.
     */
    private var bgColor = getColor2(R.color.warning)
    private var progressColor = Color.BLUE
    private var progressBgColor = bgColor
    private var textColor = Color.BLACK
    private var textSize = context.spToPxWithContext(14f)
    private var progressTextColor = Color.WHITE
    var text = ""
        set(value) {
            if (mode == 0) {
                field = value
                invalidate()
            }
        }
    private var displayText = ""

    // 0: 文本模式, 1: 进度条模式
    @Volatile
    private var mode = 0
    private var strokeWidth = context.dpToPxWithContext(1f)
    private var strokeColor = Color.WHITE
    var maxValue = 100f
    private var realCurrentValue = 0f
    /**
     * Takes effect only in progress mode and only when the value changes. With animation the fill
     * moves from the last shown value (realCurrentValue) to the new one; otherwise it jumps at
     * once. Values are in the same units as maxValue.
     */
    var currentValue = realCurrentValue
        set(value) {
            if (mode == 1 && field != value) {
                if (withAnimate) {
                    field = value
                    animateProgress(realCurrentValue, value)
                } else {
                    field = value
                    setProgress(value / maxValue)
                    invalidate()
                }

            }
        }
    /**
     * Fill fraction of the bar width, normally 0..1, and every change to it goes through
     * setProgress.
     */
    private var progress = realCurrentValue / maxValue
    private var animateDuration = 300L
    private var cornerRadius = 0f
    private var animator: ValueAnimator? = null
    var withAnimate = true
    private var gradient: LinearGradient? = null

    private val mainRectF: RectF by lazy {
        RectF()
    }

    private val mainPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bgColor
            style = Paint.Style.FILL
        }
    }

    private val textPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            style = Paint.Style.FILL
            // The size is copied once, when drawing first uses the paint, which is after init has
            // read tpbTextSize.
            this.textSize = this@TextProgressBar.textSize
        }
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0).apply {
            bgColor = getColor(R.styleable.TextProgressBar_tpbBgColor, bgColor)
            progressColor =
                getColor(R.styleable.TextProgressBar_tpbProgressColor, progressColor)
            progressBgColor =
                getColor(R.styleable.TextProgressBar_tpbProgressBgColor, progressBgColor)
            textColor = getColor(R.styleable.TextProgressBar_tpbTextColor, textColor)
            progressTextColor = getColor(
                R.styleable.TextProgressBar_tpbProgressTextColor,
                progressTextColor
            )
            // Read while mode still has its default of 0, so the text setter accepts the attribute
            // value.
            text = getString(R.styleable.TextProgressBar_tpbText) ?: ""
            textSize =
                getDimensionPixelSize(R.styleable.TextProgressBar_tpbTextSize, textSize.toInt()).toFloat()
            mode = getInt(R.styleable.TextProgressBar_tpbMode, mode)
            strokeWidth =
                getDimensionPixelSize(R.styleable.TextProgressBar_tpbStrokeWidth, strokeWidth.toInt()).toFloat()
            strokeColor = getColor(R.styleable.TextProgressBar_tpbStrokeColor, strokeColor)
            maxValue = getFloat(R.styleable.TextProgressBar_tpbMaxValue, maxValue)
            // The currentValue setter ignores writes outside progress mode, so mode is forced to 1
            // for this one assignment and restored afterwards. The start value animates only when
            // the layout asked for progress mode; in text mode it is applied at once.
            val layoutMode = mode
            mode = 1
            withAnimate = layoutMode == 1
            currentValue = getFloat(R.styleable.TextProgressBar_tpbCurrentValue, currentValue)
            withAnimate = true
            mode = layoutMode
            animateDuration = getInt(R.styleable.TextProgressBar_tpbAnimateDuration, animateDuration.toInt()).toLong()
            customStep = getInt(R.styleable.TextProgressBar_tpbCustomStep, customStep)
            cornerRadius =
                getDimensionPixelSize(
                    R.styleable.TextProgressBar_tpbCornerRadius,
                    cornerRadius.toInt()
                ).toFloat()
            recycle()
        }
        // The displayed value and the fill fraction are synced here.
        setRealCurrentValue(currentValue)
        // In text mode a non-zero tpbCurrentValue leaves a non-zero fraction here, and
        // drawBackground still paints that as fill.
        setProgress(realCurrentValue / maxValue)

        setOnClickListener {
            clickWithStepListener?.invoke(customStep)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Any mode other than EXACTLY, including AT_MOST from wrap_content, falls back to the
        // default size, and the parent's limit is not applied.
        widthSize = if (widthMode == MeasureSpec.EXACTLY) {
            widthSize
        } else {
            defaultWidth.toInt()
        }

        heightSize = if (heightMode == MeasureSpec.EXACTLY) {
            heightSize
        } else {
            defaultHeight.toInt()
        }

        setMeasuredDimension(widthSize, heightSize)

        // The drawing area is the measured size minus padding, and the fill, outline and text are
        // all placed inside it.
        mainRectF.set(
            paddingStart.toFloat(),
            paddingTop.toFloat(),
            (widthSize - paddingEnd).toFloat(),
            (heightSize - paddingBottom).toFloat()
        )

        // A radius of 0 gives a pill shape of half the inner height, e.g. 30px for a 60px-tall
        // rect. The value is then kept, so later measures at another height reuse the first
        // radius.
        if (cornerRadius == 0f) {
            cornerRadius = mainRectF.height().halfFloat
        }
    }

    public override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawText(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        // mainPaint is shared with drawStroke, which leaves it in STROKE style with the outline
        // colour, so the fill settings are restored on every draw.
        mainPaint.style = Paint.Style.FILL
        mainPaint.color = bgColor
        mainPaint.strokeWidth = 0f
        if (mode == 1 || progress > 0) {
            // Two stops a hair apart make a hard edge instead of a blend: progressColor up to the
            // fraction, progressBgColor after it, clamped beyond. With progress 0.4 on a
            // 200px-wide rect starting at 0, the edge falls at x = 80.
            gradient = LinearGradient(
                mainRectF.left, mainRectF.top, mainRectF.right, 0f,
                intArrayOf(progressColor, progressBgColor),
                floatArrayOf(progress, progress + 0.00001f), Shader.TileMode.CLAMP
            )
            mainPaint.shader = (gradient)
        } else {
            mainPaint.shader = (null)
        }
        canvas.drawRoundRect(mainRectF, cornerRadius, cornerRadius, mainPaint)
        drawStroke(canvas)
    }

    private fun drawStroke(canvas: Canvas) {
        if (strokeWidth > 0) {
            mainPaint.style = Paint.Style.STROKE
            mainPaint.color = strokeColor
            mainPaint.strokeWidth = strokeWidth
            mainPaint.shader = (null)
            // Inset by half the stroke width because a stroke is centred on its path, which keeps
            // the whole outline inside mainRectF.
            canvas.drawRoundRect(
                mainRectF.left + strokeWidth.halfFloat,
                mainRectF.top + strokeWidth.halfFloat,
                mainRectF.right - strokeWidth.halfFloat,
                mainRectF.bottom - strokeWidth.halfFloat,
                cornerRadius,
                cornerRadius,
                mainPaint
            )
        }
    }

    private fun drawText(canvas: Canvas) {
        val contentText =
            if (mode == 1) {
                formatValue
            } else text
        displayText = contentText
        logMessage("contentText: $contentText", "TextProgressBar")

        val textWidth = textPaint.measureText(
            displayText,
            0,
            displayText.length
        )
        val x = mainRectF.centerX() - textWidth.halfFloat
        // Baseline offset below the rect's centre: half of (bottom - top), minus half of (descent
        // - ascent), plus descent. With top -32, bottom 9, ascent -30 and descent 8 this is 20.5 -
        // 11 = 9.5px.
        val y = textMaxHeight / 2f - textBaseLineDistance
        textPaint.color = textColor

        if (mode == 1) {
            // The x position of the fill edge, the same edge that drawBackground paints.
            val progressRight = mainRectF.left + progress * mainRectF.width()
            // This is the part of the text width already covered by the fill. With text at x = 70,
            // 60px wide and the edge at 100, 30px are covered, so gradientPos is 0.5: the left
            // half is drawn in progressTextColor and the rest in textColor.
            val gradientStart = if (progressRight > x) progressRight - x else 0f
            val gradientPos = if (gradientStart > 0) {
                gradientStart / textWidth
            } else {
                0f
            }
            if (gradientPos > 0f) {
                // 需要渐变
                textPaint.shader = LinearGradient(
                    x, mainRectF.top,
                    x + textWidth, 0f,
                    intArrayOf(progressTextColor, textColor),
                    floatArrayOf(gradientPos, gradientPos + 0.00001f), Shader.TileMode.CLAMP
                )
            } else {
                textPaint.shader = null
            }

        } else {
            textPaint.shader = null
        }

        canvas.drawText(
            displayText,
            x,
            mainRectF.centerY() + y,
            textPaint
        )
    }

    private fun animateProgress(startValue: Float, endValue: Float) {
        println("startValue: ${startValue}")
        println("endValue: ${endValue}")

        // The old animator is cancelled first so two animators never write progress at once. The
        // new one starts from realCurrentValue, which each frame updates, so an interrupted
        // animation carries on from what is on screen.
        animator?.cancel() // 取消之前的动画
        animator = ValueAnimator.ofFloat(startValue, endValue)
        animator?.apply {
            duration = animateDuration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                updateProgressFromAnimator(it)
            }
            start()
        }
    }

    private fun updateProgressFromAnimator(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Float
        // Animated values are in value units, so they are divided by maxValue before being stored
        // as a fraction.
        setProgress(animatedValue / maxValue)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When disabled, the event is not consumed and the click listener never fires, whereas the
        // base View would still consume touches on a clickable disabled view.
        return if (isEnabled) {
            super.onTouchEvent(event)
        } else false
    }

    /** 重要 计算相关 */
    private fun setProgress(value: Float) {
        // Stores the fraction and derives the shown value as fraction times maxValue, e.g. 0.25
        // with maxValue 200 gives 50. Callers divide by maxValue first, so a maxValue of 0 gives a
        // non-finite fraction.
        progress = value
        setRealCurrentValue(progress * maxValue)
        invalidate()
    }

    private fun setRealCurrentValue(value: Float) {
        realCurrentValue = value
        println("realCurrentValue: $realCurrentValue")
    }

    private val formatValue: String
        get() {
            // Shows the raw value, not its share of maxValue: a value of 50 with maxValue 200
            // reads "50.0%". The decimal mark follows the default locale.
            return String.format("%.1f%%", realCurrentValue)
        }

    private val textBaseLineDistance: Float
        get() {
            val fontMetrics = textPaint.getFontMetrics()
            return (fontMetrics.descent - fontMetrics.ascent).toFloat() / 2f - fontMetrics.descent
        }

    private val textMaxHeight: Float
        get() {
            val fontMetrics = textPaint.getFontMetrics()
            return fontMetrics.bottom - fontMetrics.top
        }

    /** 重要 计算相关 */

    /** 对外暴露的方法 */
    fun showProgress(progressValue: Float = currentValue) {
        // Does nothing if already in progress mode, even when given a new value. Otherwise it
        // jumps without animation, and currentValue keeps its old value, which its setter still
        // compares against.
        if (mode == 1) return
        mode = 1
        setProgress(progressValue / maxValue)
        invalidate()
    }

    fun showText(str: String = text) {
        // Cancelled before the mode check so that a running animator cannot repaint the fill after
        // the switch.
        cancelAnimation()
        if (mode == 0) return
        // mode must be set before text because the text setter drops writes in progress mode.
        // setProgress(0f) then removes the fill, so drawBackground falls back to plain bgColor.
        mode = 0
        text = str
        setProgress(0f)
        invalidate()
    }

    fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }
    /** 对外暴露的方法 */
}
