/*
 * Draws a vertical battery icon: an electrode tab on top, a stroked rounded body, a fill that
 * rises from the bottom in proportion to batteryValue out of 100, the whole-number percentage in
 * the middle, and a lightning bolt while charging. onMeasure works out every rectangle, and onDraw
 * reuses them, so drawing relies on an earlier measure pass. Every draw step shares bgPaint and
 * sets its style, stroke width and color before drawing, so the call order in onDraw decides what
 * covers what. Setting batteryValue, error or charging invalidates the view.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.color2
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.spToPxWithContext

class LargeBatteryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Each rectangle and the path is created on first access and then reused by every measure and
     * draw pass.
     */
    private val mainRectLazy = lazy { RectF() }
    private val mainRectF by mainRectLazy
    private val batteryRectLazy = lazy { RectF() }
    private val batteryRectF by batteryRectLazy
    private val electrodeRectLazy = lazy { RectF() }
    private val electrodeRectF by electrodeRectLazy
    private val currentBatteryRectLazy = lazy { RectF() }
    private val currentBatteryRectF by currentBatteryRectLazy
    private val pathLazy = lazy { Path() }
    private val path by pathLazy

    private val bgPaintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            // The lazy block first runs when onDraw draws, after strokeWidth further down has been
            // set, so it reads the dp-converted value and not zero.
            strokeWidth = this@LargeBatteryView.strokeWidth
        }

    }
    private val bgPaint by bgPaintLazy
    private val textPaintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            // Same lazy timing as bgPaint: textSize is already converted from sp when this block
            // first runs.
            textSize = this@LargeBatteryView.textSize
        }
    }
    private val textPaint by textPaintLazy

    /**
     * 电池默认宽度
     */
    private val defaultWidth = context.dpToPxWithContext(DEFAULT_BATTERY_WIDTH)
    /**
     * The default height is 2.2 times the default width in pixels, so a 25dp width gives a
     * 55dp-equivalent height.
     */
    private val defaultHeight = defaultWidth * 2.2f

    /**
     * 电池身体圆角大小
     */
    private var bodyCornerRadius = context.dpToPxWithContext(BODY_RADIUS)

    /**
     * 电池电极引脚圆角大小
     */
    private var electrodeCornerRadius = context.dpToPxWithContext(ELECTRODE_RADIUS)

    /**
     * 电池充电部分圆角大小
     */
    private var fillCornerRadius = context.dpToPxWithContext(FILL_RADIUS)

    /**
     * 电池百分比文本大小
     */
    private var textSize = context.spToPxWithContext(TEXT_SIZE)

    /**
     * 电池充电部分padding
     */
    private var fillInset = context.dpToPxWithContext(FILL_WIDTH)

    /**
     * 边缘线宽
     */
    private var strokeWidth = context.dpToPxWithContext(STROKE_WIDTH)

    /**
     * 电池连接点的高度
     */
    private var electrodeHeight = context.dpToPxWithContext(ELECTRODE_HEIGHT)

    /**
     * 电池连接点的宽度
     */
    private var electrodeWidth = context.dpToPxWithContext(ELECTRODE_WIDTH)

    /**
     * 闪电的高度
     */
    private var boltHeight = context.dpToPxWithContext(BOLT_HEIGHT)
    /**
     * 闪电的宽度
     */
    private var boltWidth = context.dpToPxWithContext(BOLT_WIDTH)
    /**
     * 最大量
     */
    private val maxValue = 100f

    /**
     * 当前电量
     */
    var batteryValue = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 当前高度
     */
    private var currentBatteryHeight = 0f

    var error = false
        set(value) {
            field = value
            invalidate()
        }

    var charging = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Recomputed on every drawBatteryText call from the current font metrics.
     */
    private var textOffset = 0f

    companion object {
        private const val DEFAULT_BATTERY_WIDTH = 25f
        private const val BODY_RADIUS = 8f
        private const val ELECTRODE_RADIUS = 8f
        private const val FILL_RADIUS = 5f
        private const val TEXT_SIZE = 26f
        private const val FILL_WIDTH = 1f
        private const val STROKE_WIDTH = 3f
        private const val ELECTRODE_HEIGHT = 10f
        private const val ELECTRODE_WIDTH = 24f
        private const val BOLT_HEIGHT = 25f
        private const val BOLT_WIDTH = 18f

    }

    /**
     * Later draws paint over earlier ones: the fill covers the body's interior, the text sits on
     * the fill, and the bolt comes last.
     */
    override fun onDraw(canvas: Canvas) {
        drawElectrode(canvas)
        drawBatteryOutline(canvas)
        drawBatteryFill(canvas)
        drawBatteryText(canvas)
        if (charging) {
            drawBolt(canvas)
        }
    }

    private fun drawBolt(canvas: Canvas) {
        path.reset()
        val startY = batteryRectF.centerY()
        val startX = batteryRectF.centerX()
        // The six points form a zigzag that starts at the body's center and reaches boltHeight
        // below it; x runs from half the bolt width left to half right, and the kinks sit at 1.1
        // and 0.9 times half the height.
        path.moveTo(startX + boltWidth / 6, startY)
        path.lineTo(startX - boltWidth.halfFloat, startY + (boltHeight.halfFloat * 1.1f))
        path.lineTo(startX, startY + (boltHeight.halfFloat * 1.1f))
        path.lineTo(startX - (boltWidth / 6f), startY + boltHeight)
        path.lineTo(startX + boltWidth.halfFloat, startY + (boltHeight.halfFloat * 0.9f))
        path.lineTo(startX, startY + (boltHeight.halfFloat * 0.9f))
        path.close()
        // The outline step leaves the shared paint as a stroke, so it is switched back to a solid
        // fill here.
        bgPaint.apply {
            color = R.color.warning.color2()
            style = Paint.Style.FILL
            strokeWidth = 0f
        }
        canvas.drawPath(path, bgPaint)
    }

    private fun drawBatteryText(canvas: Canvas) {
        val contentText = valueFormatString
        val textWidth = textPaint.measureText(contentText)
        val textX = batteryRectF.centerX() - textWidth.halfFloat
        // Shift from the rectangle's vertical center down to the baseline, so the glyphs end up
        // centered on centerY.
        textOffset = textMaxHeight.halfFloat - textBaseLineDistance
        val textY = batteryRectF.centerY() + textOffset
        if (charging) {
            // While charging, the text is raised by half the bolt height so that it clears the
            // bolt drawn below the center.
            canvas.drawText(contentText, textX, textY - boltHeight.halfFloat, textPaint)
        } else {
            canvas.drawText(contentText, textX, textY, textPaint)
        }
    }

    private fun drawBatteryFill(canvas: Canvas) {
        // A value of 50 gives 0.5. Values outside 0..100 are not clamped, so the fill can reach
        // past the inner area.
        val fillRatio = batteryValue / maxValue
        bgPaint.style = Paint.Style.FILL
        bgPaint.strokeWidth = 0f
        // 20 or less gives the warning color, above 20 up to 60 gives yellow, and anything higher
        // gives green_dark; for example 20 is warning, 60 is yellow and 60.5 is green.
        bgPaint.color = when {
            batteryValue <= 20 -> R.color.warning.color2()
            batteryValue <= 60 -> Color.YELLOW
            else -> R.color.green_dark.color2()
        }
        // Only the top moves, and bottom stays where onMeasure put it; with an inner height of
        // 100px and a value of 30, the top sits 30px above the bottom.
        currentBatteryRectF.top = currentBatteryRectF.bottom - (fillRatio * currentBatteryHeight)
        canvas.drawRoundRect(
            currentBatteryRectF, fillCornerRadius, fillCornerRadius,
            bgPaint
        )
    }

    private fun drawBatteryOutline(canvas: Canvas) {
        bgPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = this@LargeBatteryView.strokeWidth
            color = Color.BLACK
            // At low charge the outline takes the warning color instead of black.
            if (batteryValue <= 20) color = R.color.warning.color2()
        }
        canvas.drawRoundRect(batteryRectF, bodyCornerRadius, bodyCornerRadius, bgPaint)
    }

    private fun drawElectrode(canvas: Canvas) {
        bgPaint.style = Paint.Style.FILL
        bgPaint.strokeWidth = 0f
        bgPaint.color = when {
            // Charging takes precedence over the low-charge warning color for the tab.
            charging -> R.color.green_dark.color2()
            batteryValue <= 20 -> R.color.warning.color2()
            else -> Color.BLACK
        }
        canvas.drawRoundRect(
            electrodeRectF, electrodeCornerRadius, electrodeCornerRadius,
            bgPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // 设置强制大小
        if (widthMode != MeasureSpec.EXACTLY) {
            // AT_MOST and UNSPECIFIED both fall back to the default size, even when the parent's
            // limit is smaller.
            width = defaultWidth.toInt()
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = defaultHeight.toInt()
        }
        setMeasuredDimension(width, height)
        // The content area inside padding; the body and the electrode are both laid out from it.
        mainRectF.set(
            paddingStart.toFloat(), paddingTop.toFloat(),
            (width - paddingEnd).toFloat(), (height - paddingBottom).toFloat()
        )
        // 设置电池大小
        batteryRectF.set(
            mainRectF.left, mainRectF.top + electrodeHeight,
            mainRectF.right, mainRectF.bottom
        )
        // A stroke is centered on its path, so a half-stroke inset keeps the whole outline inside
        // the content area.
        batteryRectF.inset(strokeWidth.halfFloat, strokeWidth.halfFloat)

        // 设置电池接口大小
        electrodeRectF.set(
            mainRectF.centerX() - electrodeWidth.halfFloat, mainRectF.top,
            mainRectF.centerX() + electrodeWidth.halfFloat,
            electrodeHeight + strokeWidth.halfFloat
        )
        // 设置电池内部大小
        currentBatteryRectF.set(batteryRectF)
        // A full stroke plus fillInset is removed on each side, leaving a visible gap between the
        // outline and the fill.
        currentBatteryRectF.inset(fillInset + strokeWidth, fillInset + strokeWidth)

        // The full inner height, stored so that drawBatteryFill can scale the fill against it.
        currentBatteryHeight = currentBatteryRectF.height()
    }

    /**
     * The full height the font can take, from the lowest to the highest extent.
     */
    private val textMaxHeight: Float
        get() {
            val fontMetrics = textPaint.fontMetrics
            return (fontMetrics.bottom - fontMetrics.top)
        }

    private val textBaseLineDistance: Float
        get() {
            val fm: Paint.FontMetrics = textPaint.fontMetrics
            // 计算文字基线到垂直中心的距离
            return (fm.descent - fm.ascent) / 2 - fm.descent
        }

    /**
     * toInt truncates, so 99.9 shows as "99".
     */
    private val valueFormatString: String
        get() = "${batteryValue.toInt()}"
}
