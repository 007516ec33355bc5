/*
 * Draws the robot's live position straight onto the view canvas as a filled dot with a white ring
 * and a heading arrow. updateRealtimePosition, fed by a socket handler registered in
 * drawRobotContent, stores the raw point. updateScreenPositions turns that point into world
 * coordinates, maps it through the source map view's image matrix into robotPosition and
 * headingPoint, and requests a redraw. onRefresh runs that mapping again from the stored raw
 * point. clearBitmap nulls all three points, and onDraw then draws nothing.
 */
package com.syvovo.and.common.lib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Paint
import android.util.AttributeSet
import com.syvovo.and.common.lib.socket.SocketManager
import com.syvovo.and.common.lib.socket.SocketMessageHandler
import com.syvovo.and.common.lib.widgets.map.RobotBaseView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.PointTransforms
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.datamodel.YJPoint
import com.telvono.and.datamodel.enums.MessageID
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 机器人实时位置
 */
class RobotRealtimePositionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RobotBaseView(context, attrs, defStyleAttr) {
    //实时数据
    private var currentPoint: YJPoint? = null
    //当前坐标点
    private var robotPosition: PointF? = null
    //当前航向点
    private var headingPoint: PointF? = null

    /**
     * The dot radius; the arrow uses half of it as the radius for its tangent calculation.
     */
    private val circleRadius: Float = context.dpToPxWithContext(4f)
    /**
     * On-screen distance from the dot centre to the arrow tip.
     */
    private val arrowLength: Float = context.dpToPxWithContext(8f)

    private val arrowPath by lazy { Path() }

    //socket消息监听
    private val realtimePositionListener by lazy {
        object : SocketMessageHandler<YJPoint> {
            override fun getDataClass(): Class<YJPoint> = YJPoint::class.java

            override fun getMessageId(): MessageID = MessageID.I_TASK_REALTIME_POSITION

            override fun onMessage(response: YJPoint) {
                updateRealtimePosition(response)
            }
        }
    }

    /**
     * end is rescaled in place, which shortens headingPoint itself to arrowLength. Example: start
     * (0,0), end (30,40), arrowLength 8 gives length 50 and tip (4.8,6.4); with r 2, l2 =
     * sqrt(64−4) ≈ 7.75, cosl 0.25, arc ≈ 1.318 rad. The two base corners are v rotated by ±arc
     * and scaled by l2/1.9 ≈ 4.08 from the centre.
     */
    private fun drawArrow(start: PointF, end: PointF, r: Float, canvas: Canvas) {
        //将航向点缩放到箭头长度
        val length = sqrt(
            (end.x - start.x).pow(2).plus(
                (end.y - start.y).pow(2)
            )
        )
        end.x =
            (end.x - start.x) * arrowLength / length + start.x
        end.y =
            (end.y - start.y) * arrowLength / length + start.y
        val d = sqrt((end.x - start.x).pow(2).plus((end.y - start.y).pow(2)))
        // Length of the tangent from the tip to a circle of radius r around the centre.
        val l2 = sqrt(d.pow(2) - r.toDouble().pow(2))
        //圆切线与圆心夹角余弦值
        val cosl = r / d
        val arc = acos(cosl)
        // v points from the tip back toward the centre, so the rotated corners sit beside and
        // behind the centre.
        val dx = start.x - end.x
        val dy = start.y - end.y
        //单位向量
        val v = PointF(dx / d, dy / d)
        //旋转切线夹角得到箭头一侧顶点
        val leftVec = PointTransforms.rotate(v, -arc).apply {
            x = (x * l2 / 1.9 + start.x).toFloat()
            y = (y * l2 / 1.9 + start.y).toFloat()
        }
        //反向旋转得到箭头另一侧顶点
        val rightVec = PointTransforms.rotate(v, arc).apply {
            x = (x * l2 / 1.9 + start.x).toFloat()
            y = (y * l2 / 1.9 + start.y).toFloat()
        }
        // Reset so the shared path holds only the current triangle.
        arrowPath.reset()
        arrowPath.run {
            moveTo(end.x, end.y)
            lineTo(leftVec.x, leftVec.y)
            lineTo(rightVec.x, rightVec.y)
            close()
        }
        canvas.drawPath(arrowPath, robotBasePaint)
    }

    //更新机器人位置
    private fun updateScreenPositions() {
        // Does nothing until a first position has arrived.
        currentPoint?.let { robotPoint ->
            val worldPosition =
                PointTransforms.toWorld(robotPoint.x, robotPoint.y, bitmapOriginHeight, inSampleSize)
            val positionCoordinate = PointTransforms.mapByMatrix(worldPosition, sourceMapView.imageMatrix)
            // A second point 12 units along the robot's angle (in radians, as cos and sin take)
            // gives only a direction, since drawArrow rescales the distance to arrowLength.
            val offset = 12f
            val orientation =
                PointTransforms.toWorld(
                    x = robotPoint.x + offset * cos(robotPoint.angle),
                    y = robotPoint.y + offset * sin(robotPoint.angle),
                    originYOnBitmap = bitmapOriginHeight,
                    inSampleSize = inSampleSize
                )
            val orientationCoordinate = PointTransforms.mapByMatrix(orientation, positionMatrix = sourceMapView.imageMatrix)
            updatePosition(positionCoordinate, orientationCoordinate)
        }
    }

    /**
     * After the first call the existing PointF objects are updated with set rather than replaced.
     */
    private fun updatePosition(positionCoordinate: PointF, orientationCoordinate: PointF) {
        if (robotPosition == null) {
            robotPosition = positionCoordinate
        } else {
            robotPosition?.apply {
                set(positionCoordinate)
            }
        }
        if (headingPoint == null) {
            headingPoint = orientationCoordinate
        } else {
            headingPoint?.apply {
                set(orientationCoordinate)
            }
        }
        logDebug(
            "更新机器人实时位置, 位置:(${robotPosition?.x}, ${robotPosition?.y}), 角度: (${orientationCoordinate.x}, ${orientationCoordinate.y})",
            "RobotRealtimePositionView"
        )
        // postInvalidate may be called off the main thread, so the socket callback can request a
        // redraw directly.
        postInvalidate()
    }

    override fun drawRobotContent() {
        SocketManager.addListener(realtimePositionListener)
    }

    override fun clearRobotContent() {
        SocketManager.removeListener(realtimePositionListener)
    }

    fun updateRealtimePosition(point: YJPoint) {
        logDebug("更新机器人实时位置", "RobotRealtimePositionView")
        // After the first message, later ones are passed to set on the stored object instead of
        // replacing it.
        if (currentPoint == null) {
            currentPoint = point
        } else {
            currentPoint?.apply {
                set(point)
            }
        }
        updateScreenPositions()
    }

    override fun onRefresh() {
        updateScreenPositions()
    }

    override fun clearBitmap() {
        robotPosition = null
        headingPoint = null
        currentPoint = null
        postInvalidate()
    }

    override fun onConfigurePaint(paint: Paint) {
        paint.run {
            color = getColor2(R.color.warning)
            style = Paint.Style.FILL
            strokeWidth = context.dpToPxWithContext(1.5f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Both points come from the same update and are cleared together, so this check covers the
        // cleared state.
        if(robotPosition == null || headingPoint == null){
            return
        }
        robotPosition?.let { start ->
            headingPoint?.let {end->
                if (end.x > 0 && end.y > 0) {
                    // Colour and style are set again because the previous frame ended with the
                    // paint in white STROKE mode.
                    robotBasePaint.color=getColor2(R.color.warning)
                    robotBasePaint.style=Paint.Style.FILL
                    //角度向量
                    drawArrow(start, end, r = circleRadius.halfFloat(), canvas)
                }
                //绘制背景圈
                robotBasePaint.color = getColor2(R.color.warning)
                // Drawn after the arrow, so the filled dot covers the arrow's base.
                robotBasePaint.style = Paint.Style.FILL
                canvas.drawCircle(start.x, start.y, circleRadius, robotBasePaint)
                //绘制白色描边圈
                robotBasePaint.color = Color.WHITE
                robotBasePaint.style = Paint.Style.STROKE
                canvas.drawCircle(start.x, start.y, circleRadius.halfFloat(), robotBasePaint)
            }
        }
    }
}
