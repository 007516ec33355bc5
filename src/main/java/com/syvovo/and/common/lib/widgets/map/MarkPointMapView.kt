/*
 * Lets the user mark an ordered list of points over a map image, draws them as a connected path
 * with small circles, and supports dragging, long-press removal and one standalone point. Each
 * YJPoint carries three coordinate pairs: x/y, which PointTransforms.toScreen produces from the
 * image coordinate; innerImageX/Y in bitmap pixels; and innerScreenX/Y in view pixels, mapped
 * through sourceMapView.imageMatrix. setMarkPoints derives the inner pairs from x/y, addMarkPoint
 * derives all three from a tap, and onRefresh recomputes the view pairs from the image pairs. The
 * manualMode flag decides whether onTouchEvent handles drags and long presses itself, and whether
 * the trailing indicator line is drawn.
 */
package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import com.telvono.and.baselib.constant.AppConstants
import com.telvono.and.baselib.extensions.PointTransforms
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.logMessage
import com.telvono.and.baselib.utils.ToastUtils
import com.telvono.and.datamodel.YJPoint

class MarkPointMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RobotBaseView(context, attrs, defStyleAttr) {

    /**
     * Vertices in drawing order; removeLastMarkPoint takes from the end.
     */
    private val markPointList by lazy { arrayListOf<YJPoint>() }

    /**
     * View-pixel position of the last ACTION_DOWN, read later by the delayed long-press task.
     */
    private var touchX: Float = 0.0f
    private var touchY: Float = 0.0f

    /**
     * Point grabbed by the current gesture; set on ACTION_DOWN and cleared on UP, CANCEL and any
     * other non-MOVE action.
     */
    private var dragPoint: YJPoint? = null

    /**
     * Runs only while onLongClickedListener is null, because handleLongClick returns right after
     * calling that one.
     */
    var onPointLongClickedListener: ((YJPoint) -> Unit)? = { v -> removeMarkPoint(v) }

    /**
     * When set, it takes precedence over onPointLongClickedListener and makes ACTION_DOWN claim
     * the gesture even away from any point.
     */
    var onLongClickedListener: ((PointF) -> Unit)? = null

    /*指示点*/
    private var indicatorPoint: YJPoint? = null

    /*手动模式*/
    private var manualMode: Boolean = false

    var lineNotIntersect: Boolean = true

    /**
     * Half the side of the square hit box: a point at (200, 300) accepts touches from (150, 250)
     * up to, but not including, (250, 350), per RectF.contains.
     */
    private val hitRadius: Float = 50.0f

    /**
     * Rejects a tap whose image coordinate equals an existing point's as exact floats.
     */
    var filterRepeatPoint: Boolean = true

    /*单点标记*/
    var singlePoint: Boolean = false
        set(value) {
            // Turning single mode on keeps only the first point, so three points become one;
            // turning it off changes nothing.
            if (value && markPointList.isNotEmpty() && markPointList.size >= 1) {
                val v = markPointList[0]
                markPointList.clear()
                markPointList.add(v)
                postInvalidate()
            }
            field = value
        }

    /**
     * Milliseconds from ACTION_DOWN until handleLongClick runs, unless a MOVE, UP or CANCEL
     * removes the task first.
     */
    private val longPressDelay = 400L

    /**
     * One lazily created instance, so removeCallbacks matches the same object that ACTION_DOWN
     * posted.
     */
    private val checkLongClickTask by lazy {
        Runnable {
            handleLongClick()
        }
    }

    /**
     * When true, onDraw closes the path, and a removal that leaves fewer than three points clears
     * them all.
     */
    var pathForceClose: Boolean = false
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * This setter and the two after it call invalidate, so they belong on the UI thread;
     * pathForceClose and liveIndicatorPoint use postInvalidate instead.
     */
    var showEdgeLine: Boolean = false
        set(value) {
            field = value
            this@MarkPointMapView.invalidate()
        }

    /**
     * Read by onDraw only while pathForceClose is true and more than two points exist.
     */
    var showForceCloseArea: Boolean = false
        set(value) {
            field = value
            this@MarkPointMapView.invalidate()
        }

    var areaColor: Int = AppConstants.highlightColor
        set(value) {
            field = value
            this@MarkPointMapView.invalidate()
        }

    /**
     * The segment to indicatorPoint is drawn only while manualMode is also false.
     */
    var liveIndicatorPoint: Boolean = true
        set(value) {
            field = value
            this@MarkPointMapView.postInvalidate()
        }

    /**
     * While non-null, onTouchEvent hands every event to the superclass.
     */
    var singleManualMarkPoint: YJPoint? = null
        private set

    /**
     * Returns the backing list itself, so callers see later additions and removals.
     */
    val manualMarkPoints: List<YJPoint>
        get() = markPointList

    /**
     * Update inner screen coordinates for all mark points
     */
    private fun updateScreenCoordinates() {
        // Image coordinates stay fixed and only view positions follow the matrix: image (10, 20)
        // under scale 2 and translate (5, 5) maps to (25, 45); x/y are not touched.
        if (markPointList.isNotEmpty()) {
            for (markPoint in markPointList) {
                val screenPoint = PointTransforms.mapByMatrix(
                    markPoint.innerImageX,
                    markPoint.innerImageY,
                    sourceMapView.imageMatrix
                )
                markPoint.innerScreenX = screenPoint.x
                markPoint.innerScreenY = screenPoint.y
            }
        }

        // 更新单点标注的内部屏幕坐标
        singleManualMarkPoint?.let { singlePt ->
            val screenPoint = PointTransforms.mapByMatrix(
                singlePt.innerImageX,
                singlePt.innerImageY,
                sourceMapView.imageMatrix
            )
            singlePt.innerScreenX = screenPoint.x
            singlePt.innerScreenY = screenPoint.y
        }
    }

    /**
     * Runs on the UI thread 400 ms after ACTION_DOWN. For point hits, the first point in list
     * order whose box holds the touch wins, while ACTION_DOWN drags the last one, so overlapping
     * boxes can pick different points.
     */
    private fun handleLongClick() {
        logMessage("触发长按事件", "MarkPointMapView")
        onLongClickedListener?.let {
            post {
                notifyLongClick(it)
            }
            return
        }
        onPointLongClickedListener?.let { clicked ->
            // 在路径点上长按
            if (markPointList.isNotEmpty()) {
                markPointList.forEach {
                    // 检查当前手指按压位置是否在路径点之内
                    robotBaseRectF.set(
                        it.innerScreenX - hitRadius,
                        it.innerScreenY - hitRadius,
                        it.innerScreenX + hitRadius,
                        it.innerScreenY + hitRadius
                    )
                    if (robotBaseRectF.contains(touchX, touchY)) {
                        clicked.invoke(it)
                        return
                    }
                }
            }
        }
    }

    /**
     * A fresh PointF each time, so a listener may keep it.
     */
    private fun notifyLongClick(listener: (PointF) -> Unit) {
        listener(
            PointF(
                touchX,
                touchY
            )
        )
    }

    /**
     * Two checks, in order: the image coordinate must lie within the bitmap, then the view
     * position must lie inside robotBasePath as the last onDraw built it from the mark points.
     */
    fun addSinglePoint(singlePoint: PointF) {
        val imagePoint = PointTransforms.inverseMapByMatrix(singlePoint, sourceMapView.imageMatrix)
        // Bounds are inclusive: with bitmapWidth 800, image x 800 passes and 800.5 fails; failing
        // here keeps any previous single point.
        if (imagePoint.x < 0 || imagePoint.y < 0
            || imagePoint.x > sourceMapView.bitmapWidth || imagePoint.y > sourceMapView.bitmapHeight
        ) {
            ToastUtils.showToastMessage("标记点超过地图边界，请重新标记！")
            return
        }
        singleManualMarkPoint = YJPoint(singlePoint)
        singleManualMarkPoint?.innerScreenX = singlePoint.x
        singleManualMarkPoint?.innerScreenY = singlePoint.y
        singleManualMarkPoint?.innerImageX = imagePoint.x
        singleManualMarkPoint?.innerImageY = imagePoint.y

        val scrPoint =
            PointTransforms.toScreen(imagePoint, bitmapOriginHeight, inSampleSize)
        singleManualMarkPoint?.x = scrPoint.x
        singleManualMarkPoint?.y = scrPoint.y

        // The region is the path clipped to its own integer-truncated bounds; a path with no area
        // gives an empty region, so the point is rejected and the field becomes null.
        robotBasePath.computeBounds(robotBaseRectF, true)
        robotBaseRegion.setPath(
            robotBasePath, Region(
                robotBaseRectF.left.toInt(),
                robotBaseRectF.top.toInt(),
                robotBaseRectF.right.toInt(),
                robotBaseRectF.bottom.toInt()
            )
        )
        singleManualMarkPoint?.let { s ->
            if (!robotBaseRegion.contains(
                    s.innerScreenX.toInt(), s.innerScreenY.toInt(),
                )
            ) {
                ToastUtils.showToastMessage("标记点超过区域边界，请重新标记！")
                singleManualMarkPoint = null
            }
        }
        singleManualMarkPoint?.let {
            this@MarkPointMapView.invalidate()
        }
    }

    /**
     * ArrayList.addAll stores the caller's YJPoint objects themselves, so their inner fields are
     * written in place. The property setters run first and each schedules a redraw; coordinates
     * come from x/y via toWorld, then the matrix.
     */
    fun setMarkPoints(
        sourceData: List<YJPoint>,
        manualMode: Boolean = true,
        pathForceClose: Boolean = false,
        showEdgeLine: Boolean = false,
        areaColor: Int = AppConstants.highlightColor,
    ) {
        this.manualMode = manualMode
        this.pathForceClose = pathForceClose
        this.showEdgeLine = showEdgeLine
        this.areaColor = areaColor

        markPointList.clear()
        markPointList.addAll(sourceData)
        for (markPoint in markPointList) {
            val imagePoint = PointTransforms.toWorld(markPoint, bitmapOriginHeight, inSampleSize)

            markPoint.innerImageX = imagePoint.x
            markPoint.innerImageY = imagePoint.y

            val screenPoint =
                PointTransforms.mapByMatrix(imagePoint, sourceMapView.imageMatrix)

            markPoint.innerScreenX = screenPoint.x
            markPoint.innerScreenY = screenPoint.y
        }
        // Both branches only set the flag and post a redraw.
        if (manualMode) enableManualMode() else disableManualMode()

        postInvalidate()
    }

    fun enableManualMode() {
        manualMode = true
        postInvalidate()
    }

    /**
     * Takes a view-pixel tap. In single mode with a point present, it returns silently. In manual
     * mode the tap only leaves that mode and enables the indicator line, so the first tap after
     * setMarkPoints with its default adds nothing.
     */
    fun addMarkPoint(touchPoint: PointF) {
        if (singlePoint && markPointList.isNotEmpty() && markPointList.size >= 1) {
            return
        }
        if (manualMode) {
            liveIndicatorPoint = true
            this@MarkPointMapView.manualMode = false
            this@MarkPointMapView.postInvalidate()
            return
        }
        val markPoint = YJPoint(touchPoint)

        // Fixed by the first tap that gets this far, even one rejected by the checks below; later
        // taps do not move it until the list empties.
        if (indicatorPoint == null) indicatorPoint = YJPoint(touchPoint.x, touchPoint.y)

        markPoint.innerScreenX = touchPoint.x
        markPoint.innerScreenY = touchPoint.y

        if (lineNotIntersect && markPointList.isNotEmpty()) {
        }

        val imagePoint = PointTransforms.inverseMapByMatrix(markPoint, sourceMapView.imageMatrix)
        // A second tap on the same pixel under an unchanged matrix yields identical image floats
        // and is rejected.
        if (filterRepeatPoint && markPointList.isNotEmpty()) {
            markPointList.forEach {
                if (it.innerImageX == imagePoint.x && it.innerImageY == imagePoint.y) {
                    ToastUtils.showToastMessage("该点已存在，请重新标记！")
                    return
                }
            }
        }
        if (imagePoint.x < 0 || imagePoint.y < 0
            || imagePoint.x > sourceMapView.bitmapWidth || imagePoint.y > sourceMapView.bitmapHeight
        ) {
            ToastUtils.showToastMessage("标记点超过地图边界，请重新标记！")
            return
        }

        markPoint.innerImageX = imagePoint.x
        markPoint.innerImageY = imagePoint.y

        val scrPoint =
            PointTransforms.toScreen(imagePoint, bitmapOriginHeight, inSampleSize)
        markPoint.x = scrPoint.x
        markPoint.y = scrPoint.y

        // ArrayList.add returns true, so this branch always runs.
        if (markPointList.add(markPoint)) {
            updateScreenCoordinates()
            postInvalidate()
        }
    }

    /**
     * Removes the first element equal to point. With pathForceClose, removing one of three leaves
     * two, so the list is cleared.
     */
    fun removeMarkPoint(point: YJPoint) {
        if (markPointList.isEmpty()) return
        markPointList.remove(point)
        if (pathForceClose && markPointList.size < 3) {
            markPointList.clear()
        }
        if (markPointList.isEmpty()) this@MarkPointMapView.indicatorPoint = null
        this@MarkPointMapView.invalidate()
    }

    /**
     * removeAt throws IndexOutOfBoundsException for an index outside 0 until size; only the empty
     * list is guarded.
     */
    fun removeMarkPointAt(index: Int) {
        if (markPointList.isEmpty()) return
        markPointList.removeAt(index)
        if (pathForceClose
            && markPointList.size < 3) {
            markPointList.clear()
        }
        if (markPointList.isEmpty()) {
            this@MarkPointMapView.indicatorPoint = null
        }
        this@MarkPointMapView.invalidate()
    }

    fun disableManualMode() {
        manualMode = false
        postInvalidate()
    }

    /**
     * Unlike the removals above, this also leaves manual mode and skips the three-point rule.
     */
    fun removeLastMarkPoint() {
        if (markPointList.isEmpty()) return
        markPointList.removeLast()
        manualMode = false
        if (markPointList.isEmpty()) indicatorPoint = null
        this@MarkPointMapView.invalidate()
    }

    fun clearSingleManualMarkPoint() {
        if (singleManualMarkPoint != null) {
            singleManualMarkPoint = null
            this@MarkPointMapView.invalidate()
        }
    }

    /**
     * View positions are recomputed from image coordinates; indicatorPoint keeps its old view
     * position.
     */
    override fun onRefresh() {
        // 更新标注点的内部屏幕坐标
        updateScreenCoordinates()
        super.postInvalidate()
    }

    /**
     * singleManualMarkPoint survives this.
     */
    override fun clearBitmap() {
        markPointList.clear()
        indicatorPoint = null
        super.postInvalidate()
    }

    override fun drawRobotContent() { }

    override fun clearRobotContent() { }

    override fun onConfigurePaint(paint: Paint) {
        // no op
    }

    /**
     * robotBasePath is rebuilt on every draw, and addSinglePoint tests against the path left by
     * the last draw. robotBasePaint is shared, so setPathPaint and setCirclePaint reconfigure it
     * before each use.
     */
    override fun onDraw(canvas: Canvas) {
        if (markPointList.isNotEmpty()) {
            robotBasePath.reset()
            markPointList.forEach {
                // After reset() the path is empty, so only the first point starts a contour.
                if (robotBasePath.isEmpty) robotBasePath.moveTo(
                    it.innerScreenX,
                    it.innerScreenY
                )
                else robotBasePath.lineTo(it.innerScreenX, it.innerScreenY)
            }
            if (liveIndicatorPoint && !manualMode) {
                indicatorPoint?.let {
                    // Uses the indicator's own x/y, set from the first tap's view pixels.
                    robotBasePath.lineTo(it.x, it.y)
                    canvas.drawCircle(it.x, it.y, 7.0f, robotBasePaint)
                }
            }
            setPathPaint(color = getColor2(com.telvono.and.baselib.R.color.appPrimaryColor))

            if (pathForceClose) {
                robotBasePath.close()
                // Fewer than three points enclose no area, so the area paint is skipped.
                if (markPointList.size > 2) {
                    if (showForceCloseArea) {
                        setPathClosePaint(areaColor)
                    }
                }
            }
            canvas.drawPath(robotBasePath, robotBasePaint)

            setCirclePaint()
            markPointList.forEach {
                canvas.drawCircle(
                    it.innerScreenX,
                    it.innerScreenY,
                    7.0f, robotBasePaint
                )
            }
        }
        // Drawn even when the mark list is empty, and larger than the mark circles.
        singleManualMarkPoint?.let {
            setCirclePaint()
            canvas.drawCircle(
                it.innerScreenX,
                it.innerScreenY,
                10.0f, robotBasePaint
            )
        }
    }

    /**
     * Claims events only in manual mode with no standalone point and single mode off.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 当启用交互模式时，重写触摸事件
        if (manualMode && singleManualMarkPoint == null && !singlePoint) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchX = event.x
                    touchY = event.y
                    // The loop does not stop at a hit, so the last point whose box holds the touch
                    // becomes dragPoint.
                    markPointList.forEach {
                        robotBaseRectF.set(
                            it.innerScreenX - hitRadius,
                            it.innerScreenY - hitRadius,
                            it.innerScreenX + hitRadius,
                            it.innerScreenY + hitRadius
                        )
                        if (robotBaseRectF.contains(touchX, touchY)) dragPoint = it
                    }
                    postDelayed(checkLongClickTask, longPressDelay)
                    // Returns true when a point was hit or a path long-click listener is set. On
                    // false, Android does not deliver the rest of the gesture here, so MOVE, UP or
                    // CANCEL cannot cancel the pending long-press task.
                    return dragPoint != null || onLongClickedListener != null
                }

                MotionEvent.ACTION_MOVE -> {
                    // Any MOVE cancels the pending long press, however small, since no distance
                    // threshold is applied.
                    removeCallbacks(checkLongClickTask)
                    // All three coordinate pairs are rewritten, so the dragged point stays
                    // consistent for redraw, hit tests and later onRefresh.
                    dragPoint?.let {
                        // 当触摸且选中拖动点时，更新该点位坐标并更新绘图
                        it.innerScreenX = event.x
                        it.innerScreenY = event.y
                        val imagePoint = PointTransforms.inverseMapByMatrix(
                            it.innerScreenX,
                            it.innerScreenY,
                            sourceMapView.imageMatrix)

                        it.innerImageX = imagePoint.x
                        it.innerImageY = imagePoint.y

                        val scrPoint = PointTransforms.toScreen(imagePoint, bitmapOriginHeight, inSampleSize)
                        it.x = scrPoint.x
                        it.y = scrPoint.y

                        postInvalidate()
                        return true
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    removeCallbacks(checkLongClickTask)
                    dragPoint = null
                }

                else -> {
                    // Other actions, such as a second pointer, end the gesture in the same way as
                    // UP and CANCEL.
                    removeCallbacks(checkLongClickTask)
                    dragPoint = null
                }
            }
            // Also reached by a MOVE that has no dragPoint.
            return true
        }
        return super.onTouchEvent(event)
    }
}
