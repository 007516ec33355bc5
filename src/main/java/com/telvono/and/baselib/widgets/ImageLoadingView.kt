/*
 * Draws a circular progress indicator: a stroked ring and a half-transparent filled pie wedge that
 * grows clockwise from the top. Setting curPercent clamps it, converts it to a sweep angle and
 * redraws. onSizeChanged must run before drawing so both rectangles have bounds.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat

class ImageLoadingView : View {

    private val strokeWidth = 5.0f
    private val innerInset = 6.0f
    private val outRect: RectF by lazy{ RectF() }
    private val innerRect: RectF by lazy{ RectF() }
    private var curSweepAngle:Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    // Progress in percent, clamped to 0..100
    var curPercent = 0f
        set(value) {
            var v = value
            if (v < 0) {
                v = 0f
            }
            if (v > 100) {
                v = 100f
            }
            field = v
            // For example, 25 percent gives a 90 degree sweep, and the curSweepAngle setter
            // triggers the redraw.
            curSweepAngle = (v / 100f) * 360f
        }

    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getColor2(R.color.appPrimaryColor)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Alpha is reset on every draw because the wedge step below leaves the shared paint at
        // 125.
        paint.alpha = 255
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(outRect.centerX(), outRect.centerY(), outRect.width().halfFloat(), paint)
        paint.alpha = 125
        paint.style = Paint.Style.FILL
        // Starting at -90 degrees puts the wedge's origin at twelve o'clock, and useCenter true
        // fills it as a pie slice.
        canvas.drawArc(innerRect, -90f, curSweepAngle, true,paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val pl = strokeWidth
        outRect.set(pl, pl, (width - strokeWidth), (height - strokeWidth))
        // The extra 6 pixel inset leaves a visible gap between the ring and the wedge.
        innerRect.set(pl + innerInset, pl + innerInset, (width - strokeWidth - innerInset), (height - strokeWidth - innerInset))
    }

}
