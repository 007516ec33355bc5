/*
 * Draws planned robot routes into an offscreen bitmap sized to the loaded map's bitmap, then
 * paints that bitmap through the map view's image matrix so the routes pan and zoom with the map.
 * showPathRoute stores a task list, and createPathRouteView redraws it: navigation tasks become a
 * labelled marker, other tasks become line-and-arc paths, and numbered badges appear when more
 * than one task is shown. drawPath instead plots a plain list of points as dots. Both drawing
 * methods replace the bitmap outright, and onBitmapSizeChanged reruns the task drawing so routes
 * given before the map loaded land in the right place. Map coordinates drawn here are divided by
 * inSampleSize and flipped against bitmapOriginHeight, so callers pass size and inSampleSize
 * through these entry points.
 */
package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.PointTransforms
import com.telvono.and.baselib.extensions.TaskType
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.getTextCenterOffset
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.appLaunch as launchCoroutine
import com.telvono.and.baselib.extensions.printLog
import com.telvono.and.baselib.extensions.spToPxWithContext
import com.telvono.and.datamodel.TaskDataInfo
import com.telvono.and.datamodel.YJPoint
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

// 路径规划绘制视图
class PathRouteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RobotBaseView(context, attrs, defStyle) {

    // 绘制路径规划是否可以接受长按事件
    var canLongClickPathRoute = false
    // 绘制路径规划长按事件回调
    var onPathRouteLongClicked: ((pointF: PointF) -> Unit)? = null

    // 路径规划缓存数据
    private var taskDataList: List<TaskDataInfo>? = null

    // 箭头路径
    private val arrowPath: Path by lazy {
        Path()
    }
    private val pointRadius: Float = context.dpToPxWithContext(4f)
    /**
     * Arrow length in pixels; drawArrow shortens its line to exactly this length.
     */
    private val arrowLength: Float = context.dpToPxWithContext(6f)

    // 参考线
    private val originDirectionPoints: ArrayList<YJPoint> by lazy {
        ArrayList()
    }

    // 任务类型对应的路径颜色
    private val pathColors: Map<Int, Int> by lazy {
        // Maps a task mode to its marker, path and badge color; modes missing from this map fall
        // back to the default color of setCirclePaint, setPathPaint or setCircleRingPaint called
        // without arguments.
        mapOf(
            101 to Color.parseColor("#0066CC"),
            102 to Color.parseColor("#0066CC"),
            201 to Color.parseColor("#FF6666"),
            202 to Color.parseColor("#FF6666"),
            204 to Color.parseColor("#FF6666"),
            301 to Color.parseColor("#009966"),
            401 to Color.parseColor("#FF33CC"),
            402 to Color.parseColor("#FF33CC")
        )
    }

    /**
     * 绘制任务路径规划
     */
    private fun createPathRouteView() {
        // A null list means no route is set, so the view is cleared; a non-null list is drawn
        // inside a launched coroutine.
        taskDataList?.let { taskDataList ->
            launchCoroutine {
                // An empty list drops the earlier bitmap, so nothing drawn before stays visible.
                if (taskDataList.isEmpty()) {
                    robotBaseCanvas = null
                    robotBaseBitmap?.recycle()
                    robotBaseBitmap = null
                    postInvalidate()
                    return@launchCoroutine
                }
                // hasPoint is true only for two or more tasks; it turns on numbered badges and
                // decides which point each badge is anchored to, while a single non-partition task
                // gets a start dot instead of a badge.
                val hasPoint = taskDataList.size > 1
                // The canvas is dropped before the old bitmap is recycled, so no step draws into a
                // recycled bitmap; the new bitmap matches the map's bitmap size, not the view's.
                robotBaseCanvas = null
                robotBaseBitmap?.recycle()
                robotBaseBitmap = null
                robotBaseBitmap = Bitmap.createBitmap(
                    sourceMapView.bitmapWidth,
                    sourceMapView.bitmapHeight,
                    Bitmap.Config.ARGB_8888
                )
                robotBaseCanvas = Canvas(robotBaseBitmap!!)
                // Badge anchor carried from one task to the next; a task without an anchor of its
                // own reuses the previous one.
                var previousPoint = PointF(0f, 0f)
                taskDataList.forEachIndexed { index, taskDataInfo ->
                    val currentPath = Path()
                    currentPath.reset()
                    var currentPoint: PointF
                    if (TaskType.isNavigationTask(taskDataInfo.taskMode)) {
                        // A navigation task is drawn from its first path point only, so its
                        // pathData needs at least one entry. Example: x 300, y 400, inSampleSize 2
                        // and bitmapOriginHeight 500 give bitmap point (150, 300), because y is
                        // flipped to grow downward.
                        val pointXYZYaw = taskDataInfo.pathData[0]
                        val x = pointXYZYaw.x / inSampleSize
                        val y = bitmapOriginHeight - (pointXYZYaw.y / inSampleSize)
                        currentPoint = PointF(x, y)
                        currentPath.addCircle(
                            currentPoint.x,
                            currentPoint.y,
                            context.dpToPxWithContext(3f),
                            Path.Direction.CW
                        )
                        pathColors[taskDataInfo.taskMode]?.let {
                            setCirclePaint(it)
                        } ?: setCirclePaint()
                        robotBaseCanvas?.drawPath(currentPath, robotBasePaint)
                        // The label sits 5dp right of and 2dp below the marker centre in a 6sp
                        // font.
                        setTextPaint(textSize = context.spToPxWithContext(6f))
                        robotBaseCanvas?.drawText(
                            taskDataInfo.taskName,
                            0,
                            taskDataInfo.taskName.length,
                            currentPoint.x + context.dpToPxWithContext(5f),
                            currentPoint.y + context.dpToPxWithContext(2f),
                            robotBasePaint
                        )
                        // 仅多任务时的首个任务以自身位置标注序号，其余沿用上一个位置
                        if (!hasPoint || index != 0) {
                            currentPoint = previousPoint
                        }
                    } else {
                        // Other task types start from the previous anchor and replace it with
                        // their own first point only in multi-task mode.
                        currentPoint = previousPoint
                        // This index is the position within pathData and shadows the task index,
                        // so the index == 0 check further down means the task's first path point.
                        taskDataInfo.pathData.forEachIndexed { index, pointXYZYaw ->
                            val x = pointXYZYaw.x / inSampleSize
                            val y = bitmapOriginHeight - (pointXYZYaw.y / inSampleSize)
                            // The converted coordinates are written back onto the point, and onto
                            // its endPoint before computeArc, so computeArc and later readers see
                            // bitmap positions.
                            pointXYZYaw.innerScreenX = x
                            pointXYZYaw.innerScreenY = y
                            // An empty path means this is the task's first point, so the subpath
                            // starts here instead of a line being drawn in from the origin.
                            if (currentPath.isEmpty) {
                                currentPath.moveTo(x, y)
                                if (!hasPoint && TaskType.isPartitionTask(taskDataInfo.taskMode).not()) {
                                    setCirclePaint()
                                    robotBaseCanvas?.drawCircle(
                                        x,
                                        y,
                                        4f,
                                        robotBasePaint
                                    )
                                }

                                pointXYZYaw.endPoint?.let {
                                    val x1 = it.x / inSampleSize
                                    val y1 = bitmapOriginHeight - (it.y / inSampleSize)
                                    // A nonzero radius turns the segment to endPoint into an arc
                                    // from computeArc, a zero radius into a straight line; if
                                    // computeArc leaves arcRectF null, nothing is added for this
                                    // segment.
                                    if (pointXYZYaw.radius != 0f) {
                                        it.innerScreenX = x1
                                        it.innerScreenY = y1
                                        computeArc(pointXYZYaw, it, pointXYZYaw.radius)
                                        pointXYZYaw.arcRectF?.let { arcRectF ->
                                            // 绘制弧线
                                            setPathPaint()
                                            currentPath.addArc(
                                                arcRectF,
                                                pointXYZYaw.startAngle,
                                                pointXYZYaw.sweepAngle
                                            )
                                            currentPath.moveTo(x1, y1)
                                        }

                                    } else {
                                        currentPath.lineTo(x1, y1)
                                    }
                                }

                            } else {
                                // useDefault records whether the endPoint segment was drawn, and
                                // only if it was not does the path line to this point itself.
                                // Example: an endPoint with radius 0 lines to the endPoint and
                                // skips this point, while no endPoint, or an arc whose arcRectF
                                // stays null, lines to this point.
                                var useDefault = false
                                pointXYZYaw.endPoint?.let {
                                    val x1 = it.x / inSampleSize
                                    val y1 = bitmapOriginHeight - (it.y / inSampleSize)
                                    if (pointXYZYaw.radius == 0f) {
                                        currentPath.lineTo(x1, y1)
                                        useDefault = true
                                    } else {
                                        it.innerScreenX = x1
                                        it.innerScreenY = y1
                                        computeArc(pointXYZYaw, it, pointXYZYaw.radius)
                                        currentPath.moveTo(x1, y1)
                                        pointXYZYaw.arcRectF?.let { arcRectF ->
                                            setPathPaint()
                                            // Path.addArc starts a new contour, so the arc is not
                                            // joined to the previous segment by a line; the moveTo
                                            // after it puts the pen on the endpoint for the next
                                            // point.
                                            currentPath.addArc(
                                                arcRectF,
                                                pointXYZYaw.startAngle,
                                                pointXYZYaw.sweepAngle
                                            )
                                            currentPath.moveTo(x1, y1)
                                            useDefault = true
                                        }
                                    }
                                }
                                if (!useDefault) {
                                    currentPath.lineTo(x, y)
                                }
                            }
                            // In multi-task mode the badge anchor becomes this task's first path
                            // point.
                            if (hasPoint && index == 0) {
                                currentPoint = PointF(x, y)
                            }
                        }
                        // Partition tasks are drawn as closed outlines, joining the last point
                        // back to the first.
                        if (TaskType.isPartitionTask(taskDataInfo.taskMode)) {
                            currentPath.close()
                        }
                        pathColors[taskDataInfo.taskMode]?.let {
                            setPathPaint(color = it)
                        } ?: setPathPaint()
                        robotBaseCanvas?.drawPath(currentPath, robotBasePaint)
                        TaskType.isPartitionTask(taskDataInfo.taskMode)
                    }

                    // 绘制序号
                    if (hasPoint) {
                        // The number is centred on the anchor horizontally by subtracting half its
                        // measured width; its baseline is shifted by getTextCenterOffset less
                        // 0.7dp.
                        setTextPaint()
                        val text = (index + 1).toString()
                        val textWidth = measureTextWidth(text)
                        robotBaseCanvas?.drawText(
                            text,
                            currentPoint.x - halfFloat(textWidth),
                            currentPoint.y + robotBasePaint.getTextCenterOffset() - context.dpToPxWithContext(0.7f),
                            robotBasePaint
                        )
                        pathColors[taskDataInfo.taskMode]?.let {
                            setCircleRingPaint(color = it)
                        } ?: setCircleRingPaint()
                        // The ring radius is half the text width plus 1.2dp, so a two-digit number
                        // gets a wider ring than a one-digit one.
                        robotBaseCanvas?.drawCircle(
                            currentPoint.x,
                            currentPoint.y - halfFloat(robotBasePaint.getTextCenterOffset()),
                            halfFloat(textWidth) + context.dpToPxWithContext(1.2f),
                            robotBasePaint
                        )
                    }

                    // Carrying the anchor forward lets a navigation task in a multi-task list put
                    // its badge where the previous task's badge was.
                    previousPoint = currentPoint
                }
                // postInvalidate may be called off the UI thread and makes onDraw paint the new
                // bitmap.
                postInvalidate()
            }
        } ?: clearBitmap()
    }

    //画箭头  startPoint、endPoint 为线的两个端点，r 表示圆的半径
    private fun drawArrow(
        startPoint: PointF,
        endPoint: PointF,
        r: Float,
        canvas: Canvas
    ) {
        //箭头的长度
        val length = arrowLength

        //计算箭头的为止坐标，防止箭头跑到圈内
        val lineLength =
            sqrt(((endPoint.x - startPoint.x).pow(2) + (endPoint.y - startPoint.y).pow(2)).toDouble()).toFloat()
        // endPoint is moved along the line to arrowLength from startPoint, changing the caller's
        // PointF; start and end must differ or this divides by zero. Example: start (0,0), end
        // (30,40) and arrowLength 6 give end (3.6, 4.8).
        endPoint.x = (endPoint.x - startPoint.x) * length / lineLength + startPoint.x
        endPoint.y = (endPoint.y - startPoint.y) * length / lineLength + startPoint.y

        //记录小三角形的两点坐标
        val pointA: PointF
        val pointB: PointF

        //箭头为线段，线段本身和弧相交 形成三角形，从而计算得到三角形三边
        //边长a就是线段长度
        val lengthA = sqrt(
            ((endPoint.x - startPoint.x).pow(2) + (endPoint.y - startPoint.y).pow(2)).toDouble()
        ).toFloat()
        //边长b
        val lengthB = sqrt(
            (lengthA.pow(2) - r.toDouble().pow(2)).toDouble()
        )
        // lengthA now equals arrowLength, and acos needs r no larger than it, or angleA and
        // lengthB become NaN. Example: lengthA 6 and r 3 give lengthB about 5.196 and angleA about
        // 1.047 radians.
        val angleA = acos((r / lengthA).toDouble()).toFloat()

        // 计算单位向量
        val ax = (startPoint.x - endPoint.x) / lengthA
        // The unit vector points from the tip back past startPoint; rotating it by plus and minus
        // angleA gives the two directions to the arrowhead's base corners.
        val ay = (startPoint.y - endPoint.y) / lengthA
        val unitVector = PointF(ax, ay)

        // 计算旋转角度
        val positiveAngle = angleA // 正角度
        val negativeAngle = -angleA // 负角度

        val rotatedVectorPosition = PointTransforms.rotate(unitVector, positiveAngle)
        val rotatedVectorNegative = PointTransforms.rotate(unitVector, negativeAngle)
        pointA = rotatedVectorPosition
        pointB = rotatedVectorNegative
        //计算AB坐标
        pointA.x = (pointA.x * lengthB / 1.9 + startPoint.x).toFloat()
        pointA.y = (pointA.y * lengthB / 1.9 + startPoint.y).toFloat()
        pointB.x = (pointB.x * lengthB / 1.9 + startPoint.x).toFloat()
        pointB.y = (pointB.y * lengthB / 1.9 + startPoint.y).toFloat()
        arrowPath.reset()
        //创建三角形
        arrowPath.moveTo(pointA.x, pointA.y)
        // The outline runs from A to the tip, to B, then back to startPoint, so startPoint forms a
        // notch in the arrowhead's base.
        arrowPath.lineTo(endPoint.x, endPoint.y)
        arrowPath.lineTo(pointB.x, pointB.y)
        arrowPath.lineTo(startPoint.x, startPoint.y)
        arrowPath.close()
        //画三角形
        canvas.drawPath(arrowPath, robotBasePaint)
    }

    /**
     * Recomputes the screen positions of each stored reference point; with an empty list nothing
     * happens.
     */
    private fun drawOriginDirections() {
        if (originDirectionPoints.isNotEmpty()) {
            originDirectionPoints.forEach {
                drawOriginDirection(it)
            }
        }
    }

    /**
     * Stores two screen points on the YJPoint: p1 from its own position and arrow from a point 12
     * units along its angle, each passed through PointTransforms.toWorld with the current
     * bitmapOriginHeight and inSampleSize and then through the map's image matrix, so they reflect
     * that matrix at call time.
     */
    private fun drawOriginDirection(
        it: YJPoint
    ) {
        //起点数据源地图坐标点
        val point = PointTransforms.toWorld(
            it.x,
            it.y,
            bitmapOriginHeight, inSampleSize
        )
        //起点转屏幕point
        val screenPos = PointTransforms.mapByMatrix(point, sourceMapView.imageMatrix)
        val p1 = screenPos

        val arrow = PointTransforms.toWorld(
            it.x + Math.cos(it.angle.toDouble()).toFloat() * 12,
            it.y + Math.sin(it.angle.toDouble()).toFloat() * 12,
            bitmapOriginHeight, inSampleSize
        )
        //计算起点参考箭头尖角方向point
        val arrowPoint = PointTransforms.mapByMatrix(arrow, sourceMapView.imageMatrix)
        it.p1 = p1
        //转屏幕point
        it.arrow = arrowPoint
    }

    /**
     * 绘制 路径规划
     */
    fun drawPath(
        width: Int,
        height: Int,
        inSampleSize: Int,
        pathData: List<YJPoint>
    ) {
        // These values drive the coordinate conversion below; clearBitmap also drops any stored
        // task list, so a later onBitmapSizeChanged does not bring back routes shown earlier.
        this.bitmapOriginHeight = height
        this.bitmapOriginWidth = width
        this.inSampleSize = inSampleSize
        originDirectionPoints.clear()
        clearBitmap()
        // An empty point list leaves the view cleared.
        if (pathData.isEmpty()) return
        "绘制参考线".printLog("hate")
        launchCoroutine {
            robotBaseCanvas = null
            robotBaseBitmap?.recycle()
            robotBaseBitmap = null
            robotBaseBitmap = Bitmap.createBitmap(
                sourceMapView.bitmapWidth,
                sourceMapView.bitmapHeight,
                Bitmap.Config.ARGB_8888
            )
            robotBaseCanvas = Canvas(robotBaseBitmap!!)
            // 绘制圆 画线设置
            setPathPaint(
                setStyle = Paint.Style.FILL,
            )
            val factor = inSampleSize.toFloat()
            pathData.forEachIndexed { index, pointXYZYaw ->
                val x = pointXYZYaw.x / factor
                val y = bitmapOriginHeight - (pointXYZYaw.y / factor)
                // The first point gets a 4px circle in the circle paint, then the paint goes back
                // to filled path style for the 1.5px dots that trace the remaining points.
                if (index == 0) {
                    setCirclePaint()
                    robotBaseCanvas?.drawCircle(
                        x,
                        y,
                        4f,
                        robotBasePaint
                    )
                    // 恢复画笔
                    setPathPaint(
                        setStyle = Paint.Style.FILL,
                    )
                } else {
                    robotBaseCanvas?.drawCircle(
                        x,
                        y,
                        1.5f,
                        robotBasePaint
                    )
                }
            }

            postInvalidate()
        }
    }


    /**
     * 显示 路径规划
     */
    fun showPathRoute(
        width: Int,
        height: Int,
        inSampleSize: Int,
        data: List<TaskDataInfo>
    ) {
        // These are set before createPathRouteView because its coordinate conversion reads them.
        this.bitmapOriginHeight = height
        this.bitmapOriginWidth = width
        this.inSampleSize = inSampleSize
        // Kept so onBitmapSizeChanged can redraw the routes when the size changes.
        taskDataList = data
        originDirectionPoints.clear()
        createPathRouteView()
    }

    /**
     * 刷新机器人内容
     */
    override fun drawRobotContent() {
    }

    /**
     * 刷新可视范围
     */
    override fun onRefresh() {
        // Only invalidates; the bitmap is not rebuilt, since onDraw reapplies the current image
        // matrix on each draw.
        invalidate()
    }

    /**
     * 清理所有
     */
    override fun clearBitmap() {
        // Nulling taskDataList stops onBitmapSizeChanged from redrawing routes after a clear.
        taskDataList = null
        originDirectionPoints.clear()
        robotBasePath.reset()
        super.clearBitmap()
    }

    /**
     * 初始化画笔
     */
    override fun onConfigurePaint(paint: Paint) {
        // Default stroke setup for the shared paint; round caps and joins smooth the corners where
        // route segments meet.
        paint.run {
            style = Paint.Style.STROKE
            color = getColor2(R.color.warning)
            strokeWidth = context.dpToPxWithContext(1f)
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * 绘制内容
     */
    override fun onDraw(canvas: Canvas) {
        // The bitmap holds map-bitmap coordinates, so drawing it through the map's image matrix
        // keeps routes aligned under pan and zoom; before any route exists nothing is drawn.
        robotBaseBitmap?.let {
            canvas.drawBitmap(
                it,
                this.sourceMapView.imageMatrix,
                null
            )
        }

    }


    override fun onMoveEnd(x: Float, y: Float) {
        // With long-click on routes enabled, the move-end position goes to onPathRouteLongClicked
        // as a PointF and the base handling is skipped; if no callback is set, the event is
        // dropped.
        if (canLongClickPathRoute) {
            onPathRouteLongClicked?.invoke(PointF(x, y))
        } else {
            super.onMoveEnd(x, y)
        }

    }

    /**
     * 触发更新: w and h are the loaded map bitmap's size, so a route given before the map loaded is
     * laid out against the map now.
     */
    override fun onBitmapSizeChanged(w: Int, h: Int) {
        // With no stored task list, createPathRouteView clears the view instead of drawing.
        super.onBitmapSizeChanged(w, h)
        bitmapOriginWidth = w
        bitmapOriginHeight = h
        createPathRouteView()
    }

    override fun clearRobotContent() {

    }
}
