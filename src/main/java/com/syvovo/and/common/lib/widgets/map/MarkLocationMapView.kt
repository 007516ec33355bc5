/*
 * Draws an initial-location marker over a map: a dot at a mapped start point and an arrow from it
 * to a tip. markLocation maps a raw coordinate into view space and turns drawing on, onRefresh
 * maps it again while keeping the tip's offset, and clearBitmap resets everything. The arrowhead
 * angle comes from onSizeChanged and is used when onDraw rebuilds the arrow path.
 */
package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.PointTransforms
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import kotlin.math.sqrt

/**
 * 地图初始化位置标识
 */
class MarkLocationMapView : RobotBaseView {

    private val tickWidth = context.dpToPxWithContext(1.0f)
    private val tickHeight = context.dpToPxWithContext(3.0f)
    private val circleColor = getColor2(R.color.warning) // 圆点颜色
    private val circleRadius = context.dpToPxWithContext(3.0f) // 原点半径
    private val lineColor = getColor2(R.color.warning) // 线颜色
    private val lineStrokeWidth = context.dpToPxWithContext(1.0f) // 线宽

    private val pointColor = getColor2(R.color.warning)

    private var markAngle = 0f // 绘制起点标志时箭头旋转角度
    private var markingEnabled = false // 是否正在标记起点

    private var markerPaddingA = 4f
    private var markerPaddingB = 5f

    private var strokeDiagonal = 0f // 箭头对角线

    /**
     * The raw point is kept so onRefresh can map it again.
     */
    private val starterOriginPoint by lazy { PointF() } // 实际位置
    private val startPoint by lazy { PointF() } // starterOriginPoint 在 imageView 上的位置
    private val currentPoint by lazy { PointF() } // 箭头尖端坐标

    private val path by lazy { Path() } // 箭头路径

    // 初始化位置指示画笔
    private val circlePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also { it.isDither = true; it.style = Paint.Style.FILL;it.color = circleColor }
    }

    // 初始化位置指示矢量箭头画笔
    private val linePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.isDither = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = lineStrokeWidth
            it.color = lineColor
        }
    }

    /**
     * 构造函数
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * 开始标识
     */
    fun markLocation(eventX: Float, eventY: Float) {
        starterOriginPoint.set(eventX, eventY)
        mapStartPoint()
        currentPoint.set(startPoint.x, startPoint.y)
        markingEnabled = true
        invalidate()
    }


    /**
     * 正在初始化位置标识
     */
    fun isMarkingEnabled(): Boolean = markingEnabled

    override fun drawRobotContent() {

    }

    override fun clearRobotContent() {

    }

    /**
     * toWorld uses bitmapOriginHeight and inSampleSize from the base view, then mapByMatrix
     * applies sourceMapView's current imageMatrix; the result is copied into the existing
     * startPoint.
     */
    private fun mapStartPoint() {
        startPoint.set(PointTransforms
                               .mapByMatrix(PointTransforms.toWorld(starterOriginPoint.x, starterOriginPoint.y, bitmapOriginHeight, inSampleSize), sourceMapView.imageMatrix))
    }

    /**
     * 更新箭头路径
     */
    private fun updateArrowPath() = with(path) {
        // 距离
        val dx = currentPoint.x - startPoint.x
        val dy = currentPoint.y - startPoint.y
        // Equal points would give length 0 and divide by zero. The path is then cleared.
        if (dx == 0f && dy == 0f) {
            reset()
            return@with
        }
        // 长度
        val length = sqrt(Math.pow(dx.toDouble(), 2.toDouble()).toFloat() + Math.pow(dy.toDouble(), 2.toDouble()).toFloat())
        // 单位分量
        val vectorX = (dx) / length * 12
        val vectorY = (dy) / length * 12
        // 箭头 size 长度
        val pointX = currentPoint.x - vectorX
        val pointY = currentPoint.y - vectorY
        // 向量旋转
        val vectorA = PointTransforms.rotate(PointF(vectorX, vectorY), markAngle)
        val vectorB = PointTransforms.rotate(PointF(vectorX, vectorY), -markAngle)

        // 箭头左右端坐标
        vectorA.set(pointX - vectorA.x, pointY - vectorA.y)
        vectorB.set(pointX - vectorB.x, pointY - vectorB.y)

        // 刷新箭头路径
        reset()
        moveTo(currentPoint.x, currentPoint.y) // 尖端
        lineTo(vectorA.x, vectorA.y)
        lineTo(vectorB.x, vectorB.y)
        close()
    }

    // ================================================================================
    // Inherits
    // ================================================================================
    override fun onDraw(canvas: Canvas) {
        if (markingEnabled) {
            // 绘制起点
            canvas.drawCircle(startPoint.x, startPoint.y, circleRadius, circlePaint)
            // 绘制箭头线段
            with(linePaint) {
                // STROKE for the line, then left as FILL so drawPath fills the arrowhead; the next
                // draw switches back first.
                style = Paint.Style.STROKE
                canvas.drawLine(startPoint.x, startPoint.y, currentPoint.x, currentPoint.y, this)
                style = Paint.Style.FILL
            }
            // 绘制箭头
            updateArrowPath()
            canvas.drawPath(path, linePaint)
        }
    }

    /**
     * Marking is turned off, so onDraw draws nothing until markLocation runs again.
     */
    override fun clearBitmap() {
        starterOriginPoint.set(0f, 0f)
        startPoint.set(0f, 0f)
        currentPoint.set(0f, 0f)
        markingEnabled = false
        invalidate()
    }

    /**
     * The tip's offset is kept in view pixels across the re-mapping: start (100,100), tip
     * (130,140), new start (50,60) gives tip (80,100). postInvalidate may be called off the main
     * thread.
     */
    override fun onRefresh() {
        val tipDx = currentPoint.x - startPoint.x
        val tipDy = currentPoint.y - startPoint.y
        mapStartPoint()
        currentPoint.set(startPoint.x + tipDx, startPoint.y + tipDy)
        postInvalidate() // 重新绘制
    }

    /**
     * Only changes the flag; no redraw is requested.
     */
    fun setMarkingPoint(isMark: Boolean) {
        markingEnabled = isMark
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Radians from Math.atan; if both ticks scale by the same dp factor, the ratio is 3,
        // giving about 1.249.
        markAngle = Math.atan((tickHeight / tickWidth).toDouble()).toFloat()
        strokeDiagonal =
                sqrt(Math.pow(tickWidth.toDouble(), 2.toDouble()).toFloat() + Math.pow(tickHeight.toDouble(), 2.toDouble()).toFloat())
    }
}
