/*
 * Draws a fixed location pin at the center of the view, over whatever the image view itself draws:
 * a filled half-disc in the warning color under a gray closed path. onSizeChanged builds the
 * center, both bounding rectangles and the path from the new size, and onDraw only paints them, so
 * the pin is placed correctly only after the view has been measured.
 */
package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPx
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.half
import com.telvono.and.baselib.extensions.halfFloat

class LocationIndicationView : AppCompatImageView {

    /**
     * Converted from dp once; indicatorRectF spans indicatorHalfWidth.halfFloat() on each side of
     * the center, and indicatorTopRectF is indicatorHalfWidth tall.
     */
    private val indicatorHalfWidth: Float = context.dpToPxWithContext(12.0f)
    private val indicatorHeight: Float = context.dpToPxWithContext(20.0f)

    private val centerPoint: PointF by lazy { PointF() }
    private val indicatorRectF: RectF by lazy { RectF() }
    private val indicatorTopRectF: RectF by lazy { RectF() }

    private val arrowPoint: PointF by lazy { PointF() }
    private val path by lazy { Path() }
    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * 构造函数
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * 返回指示点
     *
     * @return 指示点
     */
    fun getLocationPoint(): PointF = PointF(centerPoint.x, centerPoint.y)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 设置画笔样式
        paint.strokeWidth = context.dpToPxWithContext(1.0f)
        // Color and style are set on every draw because the same paint is switched to gray below.
        paint.color = getColor2(R.color.warning)
        paint.style = Paint.Style.FILL

        // 绘制顶部圆弧
        canvas.drawArc(indicatorTopRectF, 180f, 180f, false, paint)

        // 绘制指示器路径
        paint.color = Color.GRAY
        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 中心点
        centerPoint.x = width.half().toFloat()
        centerPoint.y = height.half().toFloat()
        // 指示器区域
        indicatorRectF.set(
                centerPoint.x - indicatorHalfWidth.halfFloat(),
                centerPoint.y - indicatorHeight,
                centerPoint.x + indicatorHalfWidth.halfFloat(),
                centerPoint.y)
        // 指示器上半区域
        indicatorTopRectF.set(
                indicatorRectF.left,
                indicatorRectF.top,
                indicatorRectF.right,
                indicatorRectF.top + indicatorHalfWidth)
        // 指示器路径
        path.reset()
        // The outline starts on the bottom edge, curves to the left side, crosses just inside both
        // sides 1 dp lower, and curves back to the start; both curves share a control point at 56%
        // of the rectangle's height.
        path.moveTo(indicatorRectF.left + indicatorHalfWidth.halfFloat(), indicatorRectF.bottom)
        path.quadTo(indicatorRectF.left + indicatorHalfWidth.halfFloat(), indicatorRectF.top + indicatorRectF.height() * 0.56f,
                    indicatorRectF.left,
                    indicatorTopRectF.top + indicatorHalfWidth.halfFloat())

        // 顶点左
        path.lineTo(indicatorRectF.left + 1.dpToPx(), indicatorTopRectF.top + indicatorHalfWidth.halfFloat() + 1.dpToPx())

        // 顶点右
        path.lineTo(indicatorRectF.right - 1.dpToPx(), indicatorTopRectF.top + indicatorHalfWidth.halfFloat() + 1.dpToPx())

        path.quadTo(indicatorRectF.left + indicatorHalfWidth.halfFloat(), indicatorRectF.top + indicatorRectF.height() * 0.56f,
                    indicatorRectF.left + indicatorHalfWidth.halfFloat(),
                    indicatorRectF.bottom)
        path.close()
    }
}
