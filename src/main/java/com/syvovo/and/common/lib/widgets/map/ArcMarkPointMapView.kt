/*
 * Lets the user build a chain of marked points over the image of sourceMapView, joined by straight
 * lines or arcs, and drag or long-press those points. Each YJPoint keeps three coordinate sets:
 * x/y, image coordinates from the inverse of the image matrix, and screen coordinates used for
 * drawing and hit tests. Neighbours are linked through endPoint and previousPointF. Taps go
 * through addMarkPointAt, drags reach onTouchEvent only while arcMode is on, and onRefresh maps
 * image positions back to the screen after the matrix changes. Callers load data with
 * addMarkPoints and read it back with getManualMarkPoints.
 */
package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import com.telvono.and.baselib.extensions.PointTransforms
import com.telvono.and.baselib.extensions.appLaunch as appLaunchDefault
import com.telvono.and.baselib.extensions.printLog
import com.telvono.and.baselib.utils.ToastUtils
import com.telvono.and.datamodel.YJPoint

class ArcMarkPointMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RobotBaseView(context, attrs, defStyleAttr) {

    /**
     * Position of the latest ACTION_DOWN in view pixels; the long-press task reads it after the
     * delay, so it must be set before the task is posted.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * When true, touches drag existing points, and the next addMarkPointAt call only leaves this
     * mode instead of adding a point.
     */
    private var arcMode = false
    /**
     * Set by the first tap that addMarkPointAt handles outside arcMode, and kept until clearBitmap
     * runs or an undo empties the list; the preview runs from the last point to it.
     */
    private var tempStartPoint: YJPoint? = null
    private val markPointList: ArrayList<YJPoint> by lazy { ArrayList() }

    /**
     * 长按任务：优先回调长按位置，否则回调被长按的标记点
     */
    private val checkLongClickTask: Runnable by lazy {
        // Lazy creation defers reading hitRadius, which is declared further down, until the first
        // long press.
        Runnable {
            printLog("触发长按事件", "ArcMarkPointMapView")
            // The elvis branch runs only when no position listener is set, because post returns a
            // non-null Boolean; so at most one listener is called, and the position listener wins.
            onLongClickedListener?.let { listener ->
                post { listener(PointF(downX, downY)) }
            } ?: onPointLongClickedListener?.let { listener ->
                if (markPointList.isNotEmpty()) {
                    // The first point in list order whose square of side 2 * hitRadius contains
                    // the down position is reported.
                    markPointList.firstOrNull { point ->
                        robotBaseRectF.set(
                            point.innerScreenX - hitRadius, point.innerScreenY - hitRadius,
                            point.innerScreenX + hitRadius, point.innerScreenY + hitRadius
                        )
                        robotBaseRectF.contains(downX, downY)
                    }?.let { listener(it) }
                }
            }
        }
    }
    /**
     * The point being dragged; it is set on ACTION_DOWN and cleared on any action other than down
     * or move.
     */
    private var touchedPoint: YJPoint? = null
    /**
     * Half the side of the touch square. With a point at (300, 300), a touch at (340, 260) hits,
     * while one at (360, 300) misses.
     */
    private val hitRadius = 50f
    /**
     * Milliseconds the finger must stay down with no ACTION_MOVE before checkLongClickTask runs.
     */
    private val longClickDelay = 400L

    /**
     * Radius of the preview from the last point to tempStartPoint. 0 means a straight preview
     * line, and each assignment recomputes the preview and redraws.
     */
    var arcRadius: Float = 0f
        set(value) {
            field = value
            updateTempArc()
            postInvalidate()
        }

    var onPointLongClickedListener: ((YJPoint) -> Unit)? = null
    var onLongClickedListener: ((PointF) -> Unit)? = null

    /**
     * Only screen positions are updated here; image coordinates are left unchanged.
     */
    override fun onRefresh() {
        updateScreenPositions()
    }

    /**
     * Drops every point and the preview start, so the next tap outside arcMode sets a new
     * tempStartPoint.
     */
    override fun clearBitmap() {
        tempStartPoint = null
        markPointList.clear()
        robotBasePath.reset()
        postInvalidate()
    }

    override fun clearRobotContent() {

    }

    override fun drawRobotContent() {

    }

    override fun onDraw(canvas: Canvas) {
        if (markPointList.isNotEmpty()) {
            robotBasePath.reset()
            setPathPaint()
            markPointList.forEach { point ->
                if (point.radius == 0f && point.arcRectF == null) {
                    point.endPoint?.let { end ->
                        canvas.drawLine(point.innerScreenX, point.innerScreenY, end.innerScreenX, end.innerScreenY, robotBasePaint)
                    }
                } else {
                    // Arcs are drawn from the rectangle and angles stored on the point, without
                    // reading endPoint.
                    point.arcRectF?.let { rect ->
                        canvas.drawArc(rect, point.startAngle, point.sweepAngle, false, robotBasePaint)
                    }
                }
            }

            // 绘制预览直线
            if (arcRadius == 0f) {
                // With a nonzero arcRadius no preview line is drawn; updateTempArc passes the last
                // point, tempStartPoint and arcRadius to computeArc instead. last() is safe inside
                // the non-empty check.
                tempStartPoint?.let { start ->
                    if (!arcMode) {
                        val last = markPointList.last()
                        canvas.drawLine(
                            last.innerScreenX, last.innerScreenY,
                            start.innerScreenX, start.innerScreenY,
                            robotBasePaint
                        )
                    }
                }
            }
            // The 5 px circles for each point and for tempStartPoint are drawn after the lines, so
            // the markers sit on top.
            setCircleRingPaint()
            markPointList.forEach { point ->
                canvas.drawCircle(point.innerScreenX, point.innerScreenY, 5f, robotBasePaint)
            }
            tempStartPoint?.let {
                canvas.drawCircle(it.innerScreenX, it.innerScreenY, 5f, robotBasePaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Outside arcMode the base view handles touches, so points cannot be dragged or
        // long-pressed then.
        if (!arcMode) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                // The loop tests every point without stopping, so where squares overlap, the last
                // matching point is dragged while the long-press task reports the first.
                markPointList.forEach { point ->
                    robotBaseRectF.set(
                        point.innerScreenX - hitRadius, point.innerScreenY - hitRadius,
                        point.innerScreenX + hitRadius, point.innerScreenY + hitRadius
                    )
                    if (robotBaseRectF.contains(downX, downY)) {
                        touchedPoint = point
                    }
                }
                // Returning false when no point is hit means this view receives no further events
                // of this gesture; the long-press task is scheduled only when this view keeps it
                // (a point is hit, or a position long-click listener is set).
                val flag = touchedPoint != null || onLongClickedListener != null
                if (flag) postDelayed(checkLongClickTask, longClickDelay)
                return flag
            }

            MotionEvent.ACTION_MOVE -> {
                // Any movement cancels the pending long press, because no touch slop is checked.
                removeCallbacks(checkLongClickTask)
                // Keeps consuming the gesture when it was kept only for the position long-click
                // listener.
                val currentPoint = touchedPoint ?: return true
                currentPoint.innerScreenX = event.x
                currentPoint.innerScreenY = event.y
                // The finger position goes back to image coordinates through the inverse image
                // matrix, then to x/y using bitmapOriginHeight and inSampleSize, so all three
                // coordinate sets of the point follow the drag.
                val imagePoint =
                    PointTransforms.inverseMapByMatrix(currentPoint.innerScreenX, currentPoint.innerScreenY, sourceMapView.imageMatrix)
                currentPoint.innerImageX = imagePoint.x
                currentPoint.innerImageY = imagePoint.y
                val point = PointTransforms.toScreenPointF(imagePoint, bitmapOriginHeight, inSampleSize)
                currentPoint.x = point.x
                currentPoint.y = point.y
                // The dragged point starts the segment to its endPoint, which uses its own radius,
                // and ends the segment from previousPointF, which uses that point's radius, so
                // both neighbouring arcs are recomputed.
                currentPoint.endPoint?.let { end ->
                    computeArc(currentPoint, end, currentPoint.radius)
                }
                currentPoint.previousPointF?.let { preview ->
                    val endPoint = currentPoint
                    val startPoint = preview
                    val radius = preview.radius
                    computeArc(startPoint, endPoint, radius)
                }
                postInvalidate()
                return true
            }

            else -> {
                // Up, cancel and every other action end the gesture: the pending long press is
                // dropped and no point stays selected.
                removeCallbacks(checkLongClickTask)
                touchedPoint = null
            }
        }
        return true
    }

    /**
     * The passed rectangle and angle are not used; screen positions and arcs are recomputed from
     * the stored image coordinates.
     */
    override fun onArcChanged(left: Float, top: Float, right: Float, bottom: Float, angle: Float) {
        notifyArcRectChange()
    }

    /**
     * 根据原始坐标重新计算所有点（含终点和前一个点）的图片坐标与屏幕坐标
     */
    private fun updatePointCoordinates() {
        // Image coordinates come from x/y, and screen coordinates come from those through the
        // image matrix. Linked end and previous points are usually list entries as well, so they
        // are converted more than once.
        if (markPointList.isNotEmpty()) {
            markPointList.forEach { point ->
                val imagePoint = PointTransforms.toImage(point, bitmapOriginHeight, inSampleSize)
                point.innerImageX = imagePoint.x
                point.innerImageY = imagePoint.y
                val screenPoint = PointTransforms.mapPointByMatrix(imagePoint, sourceMapView.imageMatrix)
                point.innerScreenX = screenPoint.x
                point.innerScreenY = screenPoint.y
                point.endPoint?.let { end ->
                    val endImagePoint = PointTransforms.toImage(end, bitmapOriginHeight, inSampleSize)
                    end.innerImageX = endImagePoint.x
                    end.innerImageY = endImagePoint.y
                    val endScreenPoint = PointTransforms.mapPointByMatrix(endImagePoint, sourceMapView.imageMatrix)
                    end.innerScreenX = endScreenPoint.x
                    end.innerScreenY = endScreenPoint.y
                }
                point.previousPointF?.let { previous ->
                    val previousImagePoint = PointTransforms.toImage(previous, bitmapOriginHeight, inSampleSize)
                    previous.innerImageX = previousImagePoint.x
                    previous.innerImageY = previousImagePoint.y
                    val previousScreenPoint = PointTransforms.mapPointByMatrix(previousImagePoint, sourceMapView.imageMatrix)
                    previous.innerScreenX = previousScreenPoint.x
                    previous.innerScreenY = previousScreenPoint.y
                }
            }
        }
    }

    /**
     * 刷新屏幕坐标并重新计算弧线区域
     */
    private fun notifyArcRectChange(map2Image: Boolean = false, refreshPreviousPoint: Boolean = false) {
        // map2Image first recomputes image coordinates from x/y; refreshPreviousPoint also
        // recomputes the arc that ends at each point.
        if (markPointList.isNotEmpty()) {
            appLaunchDefault {
                markPointList.forEach { point ->
                    if (map2Image) {
                        val imagePoint = PointTransforms.toImage(point, bitmapOriginHeight, inSampleSize)
                        point.innerImageX = imagePoint.x
                        point.innerImageY = imagePoint.y
                    }
                    val screenPoint =
                        PointTransforms.mapByMatrix(point.innerImageX, point.innerImageY, sourceMapView.imageMatrix)
                    point.innerScreenX = screenPoint.x
                    point.innerScreenY = screenPoint.y
                }
                // Arcs are recomputed in a second pass so that every start and end point already
                // has its new screen position; in a single pass, later points would still hold
                // stale positions.
                markPointList.forEach { point ->
                    if (point.radius != 0f && point.endPoint != null) {
                        computeArc(point, point.endPoint!!, point.radius)
                    }
                    if (refreshPreviousPoint) {
                        // return@forEach skips only this point when it has no predecessor.
                        val previous = point.previousPointF ?: return@forEach
                        if (previous.radius != 0f) {
                            computeArc(previous, point, previous.radius)
                        }
                    }
                }
                postInvalidate()
            }
        }
    }

    /**
     * 以最后一个点到临时起点计算预览弧线
     */
    private fun updateTempArc() {
        if (markPointList.isNotEmpty()) {
            tempStartPoint?.let { start ->
                computeArc(markPointList.last(), start, arcRadius)
            }
        }
    }

    /**
     * 图片矩阵变化后更新屏幕坐标，并平移弧线区域
     */
    private fun updateScreenPositions() {
        if (markPointList.isNotEmpty()) {
            // Arc rectangles are shifted by each point's screen movement, not recomputed. For
            // example, a point moving from (100, 100) to (130, 90) offsets its rectangle by (30,
            // -10).
            markPointList.forEach { point ->
                val screenPoint =
                    PointTransforms.mapByMatrix(point.innerImageX, point.innerImageY, sourceMapView.imageMatrix)
                val dx = screenPoint.x - point.innerScreenX
                val dy = screenPoint.y - point.innerScreenY
                point.innerScreenX = screenPoint.x
                point.innerScreenY = screenPoint.y
                if (point.radius != 0f && point.endPoint != null) {
                    point.arcRectF?.offset(dx, dy)
                }
            }
            tempStartPoint?.let { start ->
                val startScreen =
                    PointTransforms.mapByMatrix(start.innerImageX, start.innerImageY, sourceMapView.imageMatrix)
                start.innerScreenX = startScreen.x
                start.innerScreenY = startScreen.y
            }
            // Outside arcMode the preview arc is rebuilt from the new positions.
            if (!arcMode) {
                updateTempArc()
            }
            postInvalidate()
        }
    }

    /**
     * 清除最后一个点的终点和弧线信息
     */
    private fun resetLastPoint() {
        // The last point keeps its positions but loses its link and arc, so the list ends in a
        // bare point.
        if (markPointList.isNotEmpty()) {
            markPointList.last().apply {
                endPoint = null
                arcRectF = null
                sweepAngle = 0f
                startAngle = 0f
                radius = 0f
            }
        }
    }

    /**
     * 获取手动标记的点列表
     */
    fun getManualMarkPoints(): List<YJPoint> {
        // Returns the live list, not a copy; its points are the same objects the view keeps
        // editing.
        resetLastPoint()
        return markPointList
    }

    /**
     * 添加 mark 点源数据
     */
    fun addMarkPoints(sourceData: List<YJPoint>, startArc: Boolean = true) {
        // Replaces all points; the caller's YJPoint objects are stored and then mutated in place.
        clearBitmap()
        markPointList.addAll(sourceData)
        if (startArc) {
            startArcMode()
        } else {
            stopArcMode()
        }
        appLaunchDefault {
            // Each point is linked both ways to the next one in the list.
            markPointList.forEachIndexed { index, yjPoint ->
                if (index != markPointList.size - 1) {
                    // For [A, B, C] this gives A→B and B→C; C's endPoint is not set here.
                    yjPoint.endPoint = markPointList[index + 1]
                    markPointList[index + 1].previousPointF = yjPoint
                }
            }
            // Coordinates are derived from x/y first, and arcs are then computed from the new
            // screen positions.
            updatePointCoordinates()
            notifyArcRectChange()
        }
    }

    /**
     * 开始标记弧线点
     */
    fun startArcMode() {
        arcMode = true
        // When a preview radius is in use, only the arc of the last point is cleared; its endPoint
        // stays.
        if (arcRadius != 0f && markPointList.isNotEmpty()) {
            markPointList.last().apply {
                arcRectF = null
                sweepAngle = 0f
                startAngle = 0f
                radius = 0f
            }
        }
        postInvalidate()
    }

    /**
     * 标记弧线点
     */
    fun addMarkPointAt(point: PointF) {
        // In arcMode a tap only leaves the mode and rebuilds the preview arc; no point is added.
        if (arcMode) {
            arcMode = false
            if (arcRadius != 0f && markPointList.isNotEmpty()) {
                updateTempArc()
            }
            postInvalidate()
        } else {
            // Set only on the first tap, before the duplicate and bounds checks below.
            if (tempStartPoint == null) {
                tempStartPoint = YJPoint(point.x, point.y).apply {
                    innerScreenX = point.x
                    innerScreenY = point.y
                    val startImage =
                        PointTransforms.inverseMapByMatrix(point.x, point.y, sourceMapView.imageMatrix)
                    innerImageX = startImage.x
                    innerImageY = startImage.y
                }
            }
            val newPoint = YJPoint(point)
            newPoint.apply {
                innerScreenX = point.x
                innerScreenY = point.y
            }
            val imagePoint =
                PointTransforms.inverseMapPointByMatrix(newPoint, sourceMapView.imageMatrix)
            if (markPointList.isNotEmpty()) {
                for (pointF in markPointList) {
                    // Image coordinates are compared with exact float equality, so only a tap that
                    // maps to the very same image position is refused.
                    if (pointF.innerImageX == imagePoint.x && pointF.innerImageY == imagePoint.y) {
                        ToastUtils.showToastMessage("该点已存在，请重新标记！")
                        return
                    }
                }
            }
            // Bounds are inclusive: on a 1000 x 800 bitmap, image x from 0 to 1000 and y from 0 to
            // 800 are accepted.
            if (imagePoint.x < 0 || imagePoint.y < 0 || imagePoint.x > sourceMapView.bitmapWidth || imagePoint.y > sourceMapView.bitmapHeight) {
                ToastUtils.showToastMessage("标记点超过地图边界，请重新标记！")
                return
            }
            newPoint.innerImageX = imagePoint.x
            newPoint.innerImageY = imagePoint.y
            val point =
                PointTransforms.toScreen(imagePoint, bitmapOriginHeight, inSampleSize)
            newPoint.x = point.x
            newPoint.y = point.y
            // The former last point gets the new point as its endPoint, so the segment between
            // them is drawn as a line until an arc is computed for it.
            if (markPointList.isNotEmpty()) {
                markPointList.last().let {
                    it.endPoint = newPoint
                    newPoint.previousPointF = it
                }
            }
            markPointList.add(newPoint)
            postInvalidate()
        }
    }

    /**
     * 结束标记弧线点
     */
    fun stopArcMode() {
        // Points and preview are left unchanged; since arcMode is now off, the next onRefresh
        // rebuilds the preview arc.
        arcMode = false
        postInvalidate()
    }

    /**
     * 移除上一个点
     */
    fun undoLastPoint() {
        if (markPointList.isEmpty()) return
        markPointList.removeLast()
        if (markPointList.isNotEmpty()) {
            // The new last point loses its link to the removed point, so no line is drawn from it;
            // its arc fields are left as they are.
            markPointList.last().endPoint = null
        }
        if (markPointList.isEmpty()) {
            tempStartPoint = null
        }
        // Undo always leaves arcMode and recomputes the preview from the new last point.
        arcMode = false
        updateTempArc()
        postInvalidate()
    }

}
