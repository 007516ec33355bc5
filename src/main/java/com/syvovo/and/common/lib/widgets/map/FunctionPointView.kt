/*
 * Draws map function points over a map image and keeps them in two lists: points loaded from the
 * map and manually added points. Loaded points get image coordinates for their position, plus a
 * direction target 12 grid units along their angle, in calculateInnerPoints.
 * refreshScreenPositions then maps both through the source map view's image matrix into screen
 * coordinates, and onRefresh reruns that mapping. onDraw draws types 7 and 8 as direction arrows
 * and every other type as a circle with a label. The shared paints are re-set for each point
 * before drawing.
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
import androidx.annotation.StringRes
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.PointTransforms
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.logValue
import com.telvono.and.baselib.extensions.spToPxWithContext
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.enums.FunctionPointType
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * 地图功能点绘制
 */
class FunctionPointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RobotBaseView(context, attrs, defStyle) {
    /**
     * 是否可以长按功能点
     */
    var canLongClickFunctionPoint = false

    /**
     * 是否展示完整的功能点名称
     */
    var showWholeFunctionName = false

    /**
     * 长按功能点
     */
    var onFunctionPointLongClicked: ((MapFunctionData) -> Unit)? = null

    /**
     * 箭头部分的线的长度
     */
    private val arrowLength = context.dpToPxWithContext(6f)

    /**
     * 箭头竖直部分的线的宽度
     */
    private val arrowWidth = context.dpToPxWithContext(4f)

    /**
     * 绘制箭头使用的路径
     */
    private val arrowPath: Path by lazy {
        // One path object is reused for every arrow, and drawArrow resets it before building each
        // shape.
        Path()
    }

    /**
     * 点的圆的半径
     */
    private val pointRadius = 5f

    /**
     * 选中的点的半径
     */
    private val selectedPointRadius = 15f

    /**
     * 点的画笔颜色
     */
    private val defaultPaintColor = getColor(R.color.warning)

    /**
     * 选中的点的颜色
     */
    private val selectedPointColor = Color.YELLOW

    /**
     * 字体大小
     */
    private val textSize = context.spToPxWithContext(7f)

    /**
     * 选中的字体的大小
     */
    private val selectedTextSize = context.spToPxWithContext(12f)

    /**
     * 字体颜色
     */
    private val textColor = Color.parseColor("#212121")

    /**
     * 选中的字体颜色
     */
    private val selectedTextColor = Color.BLUE


    /**
     * 当前的点的大小
     */
    private var currentRadius = pointRadius

    /**
     * 地图原始点列表
     */
    private val originFunctionPointList: ArrayList<MapFunctionData> by lazy {
        // Points from the map are kept in insertion order and drawn before custom points. They are
        // the only points onMoveEnd hit-tests.
        ArrayList<MapFunctionData>()
    }

    /**
     * 手动添加的点列表
     */
    private val customFunctionPointList: ArrayList<MapFunctionData> by lazy {
        // Manual points are stored newest first, because addFunctionPoint inserts them at index 0.
        ArrayList<MapFunctionData>()
    }

    /**
     * 点的画笔
     */
    private val paint: Paint by lazy {
        // drawPoint overwrites the color for every point, so this initial color only holds until
        // the first draw.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = defaultPaintColor
            style = Paint.Style.FILL
            isDither = true
        }
        paint
    }

    /**
     * 字体画笔
     */
    private val textPaint: Paint by lazy {
        // drawPoint overwrites color and textSize for every point depending on its selection
        // state, so these values are only starting defaults.
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            // 字体颜色
            color = textColor
            // 字体背景填充样式
            style = Paint.Style.FILL
            // 字体大小
            textSize = this@FunctionPointView.textSize
            // 是否加粗字体
            isFakeBoldText = true
        }
    }

    /**
     * 添加多个功能点信息
     * @param pointList 点的列表
     */
    fun addFunctionPoints(
        pointList: List<MapFunctionData>,
        resetPoints: Boolean = true
    ) {
        logValue("添加的点的坐标: $pointList", "point")
        // With resetPoints true, which is the default, custom points are discarded as well. With
        // false, the new points are appended after the existing loaded ones.
        if (resetPoints) {
            customFunctionPointList.clear()
            originFunctionPointList.clear()
        }
        originFunctionPointList.addAll(pointList)
        // Inner image coordinates must exist before the screen mapping reads them.
        // calculateInnerPoints recomputes every loaded point, including ones kept from earlier
        // calls.
        calculateInnerPoints()
        refreshScreenPositions()
    }

    /**
     * 移除第一个手动添加的点
     */
    fun removeFirstCustomFunctionPoint() {
        // This removes the newest manual point, since manual points are inserted at the front. On
        // an empty list removeAt throws IndexOutOfBoundsException.
        customFunctionPointList.removeAt(0)
        postInvalidate()
    }

    /**
     * 添加一个点, 手动添加的点插入到手动添加列表的最前面
     */
    fun addFunctionPoint(point: MapFunctionData, clearAll: Boolean = false) {
        if (clearAll) {
            originFunctionPointList.clear()
            customFunctionPointList.clear()
        }
        // Only the position is converted here. The direction fields of the passed object are left
        // as they are, and later refreshes map whatever values they hold.
        val pixel = PointTransforms.toWorld(
            point.gridX,
            point.gridY,
            bitmapOriginHeight,
            inSampleSize
        )
        point.innerImageX = pixel.x
        point.innerImageY = pixel.y
        // The screen position is computed right away with the current image matrix, so the point
        // can be drawn before the next refresh.
        val screenPixel = PointTransforms.mapByMatrix(
            point.innerImageX,
            point.innerImageY,
            sourceMapView.imageMatrix
        )
        point.innerScreenX = screenPixel.x
        point.innerScreenY = screenPixel.y
        // Only MANUAL_ADD points go to the front of the custom list. Any other type is appended to
        // the loaded list, where a later resetting addFunctionPoints call clears it.
        if (point.type == FunctionPointType.MANUAL_ADD.type) {
            customFunctionPointList.add(0, point)
        } else {
            originFunctionPointList.add(point)
        }
        this.postInvalidate()
    }

    /**
     * 要清除自定义的点
     */
    fun clearCustomFunctionPoints() {
        customFunctionPointList.clear()
        this.postInvalidate()
    }

    /**
     * 获取手动添加的功能点列表
     */
    fun getCustomPointList(): List<MapFunctionData> {
        // This returns the live backing list, so callers see later additions and removals.
        return customFunctionPointList
    }

    /**
     * 获取功能点列表
     */
    fun getFunctionPointList(): List<MapFunctionData> {
        return originFunctionPointList
    }

    /**
     * 计算功能点内部坐标
     */
    private fun calculateInnerPoints() {
        // The angle is used in radians by cos and sin. For example, angle 0 puts the direction
        // target at (gridX + 12, gridY), and angle π/2 puts it at (gridX, gridY + 12).
        originFunctionPointList.forEach { point ->
            val pixel = PointTransforms.toWorld(
                point.gridX,
                point.gridY,
                bitmapOriginHeight,
                inSampleSize
            )
            point.innerImageX = pixel.x
            point.innerImageY = pixel.y
            val directionPixel = PointTransforms.toWorld(
                point.gridX + 12f * cos(point.angle),
                point.gridY + 12 * sin(point.angle),
                bitmapOriginHeight,
                inSampleSize
            )
            point.innerDirectionImageX = directionPixel.x
            point.innerDirectionImageY = directionPixel.y
        }
    }

    /**
     * 计算功能点位置( 平移、缩放 )
     */
    private fun refreshScreenPositions() {
        // 刷新原始点位置信息
        if (originFunctionPointList.isNotEmpty()) {
            // Both the point and its direction target go through the same matrix, so the arrow
            // stays aligned after panning and zooming.
            originFunctionPointList.forEach {
                // 根据矩阵变换坐标
                val point = PointTransforms.mapByMatrix(
                    it.innerImageX,
                    it.innerImageY,
                    sourceMapView.imageMatrix
                )
                // 点在屏幕中的坐标
                it.innerScreenX = point.x
                it.innerScreenY = point.y

                val point2 = PointTransforms.mapByMatrix(
                    it.innerDirectionImageX,
                    it.innerDirectionImageY,
                    sourceMapView.imageMatrix
                )
                // 点在屏幕中的坐标
                it.innerDirectionScreenX = point2.x
                it.innerDirectionScreenY = point2.y
            }
        }
        // 刷新自定义点位置信息
        if (customFunctionPointList.isNotEmpty()) {
            customFunctionPointList.forEach {
                // 根据矩阵变换坐标
                val point = PointTransforms.mapByMatrix(
                    it.innerImageX,
                    it.innerImageY,
                    sourceMapView.imageMatrix
                )
                // 点在屏幕中的坐标
                it.innerScreenX = point.x
                it.innerScreenY = point.y

                val point2 = PointTransforms.mapByMatrix(
                    it.innerDirectionImageX,
                    it.innerDirectionImageY,
                    sourceMapView.imageMatrix
                )
                // 点在屏幕中的坐标
                it.innerDirectionScreenX = point2.x
                it.innerDirectionScreenY = point2.y
            }
        }
        // postInvalidate lets this run from a non-UI thread, and the actual drawing happens later
        // in onDraw.
        this.postInvalidate()
    }

    /**
     * Screen positions are recomputed from the stored image coordinates. No grid conversion is
     * repeated here.
     */
    override fun onRefresh() {
        refreshScreenPositions()
    }

    override fun drawRobotContent() {

    }

    override fun clearRobotContent() {

    }

    /**
     * Only loaded points are cleared, so custom points survive. invalidate expects to be called on
     * the UI thread.
     */
    override fun clearBitmap() {
        originFunctionPointList.clear()
        this.invalidate()
    }

    /**
     * Custom points are drawn after loaded ones, so they appear on top where the two overlap.
     */
    override fun onDraw(canvas: Canvas) {
        // 绘制导航页面的标点
        if (originFunctionPointList.isNotEmpty()) {
            originFunctionPointList.forEach {
                drawPoint(it, canvas)
            }
        }
        // 绘制自定义的标点
        if (customFunctionPointList.isNotEmpty()) {
            customFunctionPointList.forEach {
                drawPoint(it, canvas)
            }
        }
    }

    /**
     * The hit area is a 120-pixel square centered on the touch. For a touch at (100,100), a point
     * at (150,40) lies inside the bounds 40..160 and fires the callback. Every loaded point inside
     * the square fires, so close points can trigger several callbacks. Custom points are never
     * checked, and the base handling is skipped while the flag is on.
     */
    override fun onMoveEnd(mouseX: Float, mouseY: Float) {
        if (canLongClickFunctionPoint) {
            // 创建一个以鼠标位置为中心的矩形（矩形半径为60）
            val radius = 60f
            val rect = RectF(
                mouseX - radius,
                mouseY - radius,
                mouseX + radius,
                mouseY + radius
            )
            // 遍历所有点，查找是否有点在这个矩形内
            if (originFunctionPointList.isNotEmpty()) {
                originFunctionPointList.forEach {
                    // 如果点在矩形内，执行长按事件
                    if (rect.contains(it.innerScreenX, it.innerScreenY)) {
                        onFunctionPointLongClicked?.invoke(it)
                    }
                }
            }
        } else {
            super.onMoveEnd(mouseX, mouseY)
        }
    }

    /**
     * 绘制点
     */
    private fun drawPoint(
        functionData: MapFunctionData,
        canvas: Canvas
    ) {
        // A selected point ignores its type color, and its larger radius also pushes its label
        // further out.
        if (functionData.innerSelected) {
            paint.color = selectedPointColor
            currentRadius = selectedPointRadius
            // 修改文字颜色
            textPaint.color = selectedTextColor
            // 修改文字大小
            textPaint.textSize = selectedTextSize
        } else {
            paint.color = getColorForType(functionData.type)
            currentRadius = pointRadius
            // 修改文字颜色
            textPaint.color = textColor
            // 修改文字大小
            textPaint.textSize = textSize
        }
        // Types 7 and 8 are drawn as arrows. Half of arrowWidth, 2dp in pixels, becomes the
        // half-width of the arrow base.
        if (functionData.type == 7 || functionData.type == 8) {
            // 绘制方向箭头
            drawArrow(
                functionData,
                PointF(functionData.innerScreenX, functionData.innerScreenY),
                PointF(functionData.innerDirectionScreenX, functionData.innerDirectionScreenY),
                arrowWidth.halfFloat(),
                canvas
            )
        } else {
            // 绘制点
            canvas.drawCircle(
                functionData.innerScreenX,
                functionData.innerScreenY,
                currentRadius,
                paint
            )
            // In whole-name mode the localized type name is appended in parentheses. An unknown
            // type falls back to the generic function_point string.
            val pointName = if (showWholeFunctionName) {
                "${functionData.pointName}(${getTypeNameResId(functionData.type).getStringFromTop()})"
            } else {
                functionData.pointName
            }
            // The text baseline is offset right and down by the current radius, so the label sits
            // below and to the right of the circle.
            canvas.drawText(
                pointName,
                0,
                pointName.length,
                functionData.innerScreenX + currentRadius,
                functionData.innerScreenY + currentRadius,
                textPaint
            )
        }
    }

    /**
     * 绘制方向箭头
     */
    private fun drawArrow(
        functionData: MapFunctionData,
        startPoint: PointF,
        endPoint: PointF,
        arrowWitdth: Float,
        canvas: Canvas,
    ) {
        // The arrow and its circle are drawn with robotBasePaint in a fixed color. Selection only
        // changes the label's textPaint here.
        setPathPaint(Paint.Style.FILL, getColor(R.color.color_9C27B0), 8f)
        // 分别计算出X轴和Y轴需要减去的长度
        val startX = startPoint.x
        val startY = startPoint.y
        val endX = endPoint.x
        val endY = endPoint.y
        // subLength is simply arrowLength. The run block on endPoint does not use the point.
        val subLength = endPoint.run {
            arrowLength
        }
        // 根据大箭头整体的长度set将要传过来的值
        val allLength = kotlin.math.sqrt(
            (endX - startX).toDouble().pow(2.0).toFloat() + (endY - startY).toDouble().pow(2.0).toFloat()
        )
        // The tip is placed arrowLength along the direction from start. For example, with start
        // (0,0), end (30,40) and arrowLength 6, allLength is 50 and the tip is (3.6, 4.8). If the
        // direction target equals the start, allLength is 0 and the results are NaN.
        val newX = startX + (endX - startX) * subLength / allLength
        val newY = startY + (endY - startY) * subLength / allLength
        // This mutates the PointF passed in, which drawPoint creates fresh for each call.
        endPoint.x = newX
        endPoint.y = newY
        // 设置三角形的两个底边的点
        val newLength = kotlin.math.sqrt(
            (newX - startX).toDouble().pow(2.0).toFloat() + (newY - startY).toDouble().pow(2.0).toFloat()
        )
        // 三角形的高的长度
        val h = kotlin.math.sqrt(
            newLength.toDouble().pow(2.0)
                .toFloat() - (arrowWitdth.toDouble()).pow(2.0)
        )
        // 三角形下方点与起始点连线线和三角形夹边的角度
        val angle = acos(arrowWitdth / newLength)
        // Once the tip is moved, newLength equals arrowLength, for example 6. With half-width 2, h
        // is √32 ≈ 5.66 and angle is acos(1/3) ≈ 70.5°. The pair (xAxis, yAxis) is the unit vector
        // from the tip back to the start.
        val xAxis: Float = (startX - endX) / newLength
        val yAxis: Float = (startY - endY) / newLength
        val originPoint = PointF(xAxis, yAxis)

        // The back-pointing unit vector is rotated by -angle and by +angle to give the directions
        // of the two base corners seen from the start.
        val leftRotateNewPoint = PointTransforms.rotate(originPoint, -angle)
        val rightRotateNewPoint = PointTransforms.rotate(originPoint, angle)

        // Each corner lies h / 1.9 from the start along its rotated direction. With h ≈ 5.66 that
        // is about 2.98 pixels.
        val a: Float = (leftRotateNewPoint.x * h / 1.9 + startX).toFloat()
        val b: Float = (leftRotateNewPoint.y * h / 1.9 + startY).toFloat()
        val c: Float = (rightRotateNewPoint.x * h / 1.9 + startX).toFloat()
        val d: Float = (rightRotateNewPoint.y * h / 1.9 + startY).toFloat()
        leftRotateNewPoint.x = a
        leftRotateNewPoint.y = b
        rightRotateNewPoint.x = c
        rightRotateNewPoint.y = d
        // The path runs from the right corner to the tip, then to the left corner, then back to
        // the start, and is closed into a filled four-sided arrow shape.
        arrowPath.reset()
        arrowPath.moveTo(rightRotateNewPoint.x, rightRotateNewPoint.y)
        arrowPath.lineTo(endPoint.x, endPoint.y)
        arrowPath.lineTo(leftRotateNewPoint.x, leftRotateNewPoint.y)
        arrowPath.lineTo(startPoint.x, startPoint.y)
        arrowPath.close()
        canvas.drawPath(arrowPath, robotBasePaint)
        setCirclePaint(getColor(R.color.color_9C27B0))
        // The circle radius is the distance from the start to the left base corner, so the circle
        // around the start meets that corner.
        val circleRadius = kotlin.math.sqrt(
            abs(leftRotateNewPoint.x - startX).toDouble().pow(2.0)
                .toFloat() + abs(leftRotateNewPoint.y - startY).toDouble().pow(2.0).toFloat()
        )
        canvas.drawCircle(
            startX, startY,
            circleRadius, robotBasePaint
        )
        // The label is offset by circleRadius rather than currentRadius, so it clears the arrow's
        // circle.
        val pointName = if (showWholeFunctionName) {
            "${functionData.pointName}(${getTypeNameResId(functionData.type).getStringFromTop()})"
        } else {
            functionData.pointName
        }
        // 绘制点的名称
        canvas.drawText(
            pointName,
            0,
            pointName.length,
            functionData.innerScreenX + circleRadius,
            functionData.innerScreenY + circleRadius,
            textPaint
        )
    }

    /**
     * Types 4, 5, 6 and any unknown type share black. Types 7 and 8 use the same color the arrow
     * is drawn with.
     */
    private fun getColorForType(type: Int) = when (type) {
        1 -> getColor(R.color.appPrimaryColor)
        2 -> getColor(R.color.green_dark)
        3 -> getColor(R.color.warning)
        4 -> getColor(R.color.black)
        5 -> getColor(R.color.black)
        6 -> getColor(R.color.black)
        7 -> getColor(R.color.color_9C27B0)
        8 -> getColor(R.color.color_9C27B0)
        else -> getColor(R.color.black)
    }

    /**
     * These type names are only shown when showWholeFunctionName is on.
     */
    @StringRes
    private fun getTypeNameResId(
        type: Int
    ): Int {
        return when (type) {
            1 -> {
                R.string.function_navigation
            }

            3 -> {
                R.string.function_start_point
            }

            4 -> {
                R.string.function_parking
            }

            2 -> {
                R.string.function_charge
            }

            8 -> {
                R.string.function_elevator
            }

            7 -> {
                R.string.function_waiting
            }

            5 -> {
                R.string.function_trash
            }

            6 -> {
                R.string.function_marker
            }

            else -> {
                R.string.function_point
            }
        }
    }
}
