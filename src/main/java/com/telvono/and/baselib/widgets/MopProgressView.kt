/*
 * Draws a vertical capacity gauge: a rounded outline, a rounded fill rising from the bottom in
 * proportion to currentValue/maxValue, and a centred "current/max" label. onMeasure sizes the view
 * and derives three nested rectangles that the draw helpers read, so drawing relies on a prior
 * measure pass. onDraw paints outline, fill, then text, so the label stays on top.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.spToPxWithContext

/**
 * Mop容量指示器
 */
class MopProgressView
@JvmOverloads
internal constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    // Setting this redraws, like maxValue and error.
    var currentValue: Float
        get() = currentValueField
        set(value) {
            currentValueField = value
            invalidate()
        }

    private fun drawBackground(canvas: Canvas) {
        bgPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = this@MopProgressView.strokeWidth
            // The outline is black only while error is false and currentValue is above 0; an error
            // or an empty gauge turns it to the warning colour.
            color = if (!error && currentValue > 0) {
                Color.BLACK
            } else {
                getColor2(R.color.warning)
            }
            canvas.drawRoundRect(progressRectF, cornerRadius, cornerRadius, this)
        }
    }

    private fun drawValueText(canvas: Canvas) {
        val measuredWidth: Float = textPaint.measureText(valueFormatString)
        val tX = progressRectF.centerX() - measuredWidth.halfFloat()
        // The baseline sits below the centre by half the font's full height less the
        // centre-to-baseline distance.
        val textBaseLine = textMaxHeight.halfFloat() - textBaseLineDistance
        val tY = progressRectF.centerY() + textBaseLine
        canvas.drawText(valueFormatString, tX, tY, textPaint)
    }

    private fun drawProgress(canvas: Canvas) {
        bgPaint.apply {
            style = Paint.Style.FILL
            strokeWidth = 0f
            // Thresholds match the outline: 0 or less is the warning colour, above 0 up to 4
            // yellow, higher values dark green.
            color = when {
                currentValue <= 0f -> getColor2(R.color.warning)
                currentValue <= 4f -> Color.YELLOW
                else -> getColor2(R.color.green_dark)
            }
            // Only top moves; bottom stays where onMeasure put it, and the full height is kept in
            // currentProgressHeight because the rectangle's own height shrinks after each draw.
            // E.g. height 100px, value 6 of 15: top = bottom - 40px.
            currentProgressRectF.top =
                currentProgressRectF.bottom - (currentValue / maxValue.toFloat()) * currentProgressHeight // 当前进度的top就等于总高度减去当前百分比的高度。
            canvas.drawRoundRect(currentProgressRectF, progressCornerRadius, progressCornerRadius, this)
        }
    }

    private val textBaseLineDistance
        get() = textPaint.fontMetrics.run {
            (descent - ascent) / 2f - descent
        }

    private val textMaxHeight
        get() = textPaint.fontMetrics.run {
            bottom - top
        }

    private val valueFormatString
        get() = "${currentValue.toInt()}/${maxValue.toInt()}"

    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawProgress(canvas)
        drawValueText(canvas)
    }

    /**
     * 获取最大P值
     */
    var maxValue: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 获取当前值
     * @see maxValue
     * @see currentValue
     */

    private var currentValueField: Float = 0f

    var error: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private var currentProgressHeight: Float = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        // Any mode other than EXACTLY, such as wrap_content, falls back to 25dp by 55dp whatever
        // limit the parent gives.
        val measureWidth =
            if (wMode != MeasureSpec.EXACTLY) {
                defaultWidth.toInt()
            } else wSize
        val measureHeight =
            if (hMode != MeasureSpec.EXACTLY) {
                defaultHeight.toInt()
            } else {
                hSize
            }
        setMeasuredDimension(measureWidth, measureHeight)
        mainRectF.set(
            paddingStart.toFloat(),
            paddingTop.toFloat(),
            (measureWidth - paddingEnd).toFloat(),
            (measureHeight - paddingBottom).toFloat()
        )
        progressRectF.set(mainRectF.left, mainRectF.top, mainRectF.right, mainRectF.bottom)
        // Insetting by half the stroke keeps the stroked outline inside mainRectF; the fill is
        // inset a further stroke width plus progressInset, so with the defaults it starts 1.5 + 3
        // + 1 = 5.5dp in from each padded edge.
        progressRectF.inset(strokeWidth.halfFloat(), strokeWidth.halfFloat())
        currentProgressRectF.set(progressRectF)
        currentProgressRectF.inset(progressInset + strokeWidth, progressInset + strokeWidth)
        currentProgressHeight = currentProgressRectF.height()
    }

    //region 属性
    private val mainRectF: RectF by lazy {
        RectF()
    }
    private val progressRectF: RectF by lazy {
        RectF()
    }
    private val currentProgressRectF: RectF by lazy {
        RectF()
    }
    // Lazy so strokeWidth, declared further down, already holds its dp value when the paint is
    // built; a plain initializer here would read 0.
    private val bgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            this.strokeWidth = this@MopProgressView.strokeWidth
        }
    }
    // Lazy for the same reason, reading textSize.
    private val textPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            this.textSize = this@MopProgressView.textSize
        }
    }
    //endregion

    //region 单位属性
    private val defaultWidth = context.dpToPxWithContext(25f)
    private val defaultHeight = defaultWidth * 2.2f
    private var cornerRadius: Float = context.dpToPxWithContext(8f)
    private var progressCornerRadius: Float = context.dpToPxWithContext(5f)
    private var progressInset: Float = context.dpToPxWithContext(1f)
    private var strokeWidth: Float = context.dpToPxWithContext(3f)
    private var textSize: Float = context.spToPxWithContext(22f)
    //endregion
}
