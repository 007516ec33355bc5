/*
 * Draws two concentric circles in one paint colour: a translucent outer disc filling the smaller
 * side of the view, and an opaque disc of half that radius.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * 任务状态中的定位标识：实心圆点加外圈
 */
class LocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF5722") }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = min(width, height) / 2f
        // Alpha 80 of 255 gives roughly a third of full opacity. Example: a 40 px view gets an
        // outer disc of radius 20 and an inner disc of radius 10.
        paint.alpha = 80
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.alpha = 255
        canvas.drawCircle(width / 2f, height / 2f, radius / 2f, paint)
    }
}
