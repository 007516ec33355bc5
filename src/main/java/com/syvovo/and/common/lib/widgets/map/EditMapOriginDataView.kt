/*
 * Erases square patches of a map bitmap to white under the finger and keeps an undo stack of the
 * erased pixels. A touch is mapped from view coordinates into image coordinates through
 * sourceMapView's image matrix and clamped so the square stays inside the bitmap, and
 * robotBasePath outlines the square on screen. Each touch-down opens a stroke. Every down or move
 * saves the square's current pixels from drawBitmap, plus a square scaled by inSampleSize from
 * originBitmap, before painting both white. Up or cancel pushes the stroke onto
 * pixelChangedDataList, and revoke pops the last stroke and writes its saved pixels back.
 */
package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.graphics.drawable.toBitmap
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.appLaunch as appLaunchBlock
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.inverseMapByMatrix
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.baselib.extensions.mapByMatrix
import com.telvono.and.datamodel.PixelChangedData
import kotlinx.coroutines.channels.Channel
import kotlin.math.pow

class EditMapOriginDataView : RobotBaseView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setPathPaint(color = getColor2(R.color.appPrimaryColor))
    }

    private val serialChannel: Channel<Any> by lazy { Channel(1) }

    // 数据点击图形
    private var touchPoint: PointF? = null
    // 原始图片数据
    var originBitmap: Bitmap? = null

    // view 绘制数据
    var drawBitmap: Bitmap? = null

    // 像素修改数据
    private val pixelChangedDataList: ArrayList<List<PixelChangedData>> by lazy { arrayListOf() }
    /**
     * Non-null only between touch-down and up or cancel; outside a gesture, recordPixelChange
     * still paints white but saves nothing for undo.
     */
    private var currentPixelChanges: ArrayList<PixelChangedData>? = null

    /**
     * Sized for the larger original-image square. With radius 5 and inSampleSize 2 it holds 20*20
     * = 400 white entries, and the 10*10 write into drawBitmap reads only the first 100 of them.
     */
    var whitePixelArray: IntArray = IntArray(0)

    // 像素数据变化回调
    var bitmapDataChanged: (() -> Unit)? = null

    /**
     * Changing the radius resizes the white array and redraws the outline at the current point,
     * but erases nothing until the next touch.
     */
    var pixelRectRadius: Float = 5f
        set(value) {
            field = value
            resetWhitePixelArray()
            updateRobotBasePath()
            invalidate()
        }

    private fun updateTouchPoint(touchX: Float, touchY: Float) {
        // 触摸内容更新
        moveTouchPoint(touchX, touchY)
    }

    // 记录像素修改
    private fun recordPixelChange() {
        this.touchPoint?.let { point ->
            // 图片中像素矩形的边长
            val pixelX = (pixelRectRadius * 2).toInt()
            val pixelY = (pixelRectRadius * 2).toInt()

            // 原图片中像素矩形的边长
            val originPixelX = pixelX * inSampleSize
            val originPixelY = pixelY * inSampleSize

            val pixels = IntArray(pixelX.toFloat().pow(2).toInt())
            val originPixels = IntArray(originPixelX.toFloat().pow(2).toInt())

            // image 点数据坐标
            val dx = point.x - pixelRectRadius
            val dy = point.y - pixelRectRadius

            // origin 点数据坐标
            val originDx = dx * inSampleSize
            val originDy = dy * inSampleSize

            logDebug("dx: $dx  , dy: $dy", "EditMapOriginDataView")

            // 从 bitmap 获取像素
            drawBitmap?.getPixels(
                pixels,  // 保存像素数据的数组
                0,  // 数组偏移
                pixelX,  // 步长
                dx.toInt(),  // x1
                dy.toInt(),  // y1
                pixelX,  // 宽
                pixelY  // 高
            )

            drawBitmap?.setPixels(
                whitePixelArray,
                0,
                pixelX,
                dx.toInt(),
                dy.toInt(),
                pixelX,
                pixelY
            )

            originBitmap?.getPixels(
                originPixels,
                0,
                originPixelX,
                originDx.toInt(),
                originDy.toInt(),
                originPixelX,
                originPixelY
            )

            originBitmap?.setPixels(
                whitePixelArray,
                0,
                originPixelX,
                originDx.toInt(),
                originDy.toInt(),
                originPixelX,
                originPixelY
            )

            // The corners are stored as floats, and revoke truncates them with toInt exactly as
            // here, so undo writes back to the same pixels.
            currentPixelChanges?.add(
                PixelChangedData(
                    pixelRectRadius,
                    PointF(dx, dy),
                    PointF(originDx, originDy),
                    pixels,
                    originPixels,
                )
            )

            // Redraws the map so the newly whitened pixels appear.
            sourceMapView.invalidate()
        }
    }

    private fun updateRobotBasePath() {
        // Each of the four image-space corners is mapped through the image matrix on its own, so
        // under rotation the outline is drawn as a turned quadrilateral rather than an
        // axis-aligned box.
        touchPoint?.let { point ->
            val leftTop = PointF(point.x - pixelRectRadius, point.y - pixelRectRadius)
            val rightTop = PointF(point.x + pixelRectRadius, point.y - pixelRectRadius)
            val rightBottom = PointF(point.x + pixelRectRadius, point.y + pixelRectRadius)
            val leftBottom = PointF(point.x - pixelRectRadius, point.y + pixelRectRadius)

            val displayLeftTop = leftTop.mapByMatrix(sourceMapView.imageMatrix)
            val displayRightTop = rightTop.mapByMatrix(sourceMapView.imageMatrix)
            val displayRightBottom = rightBottom.mapByMatrix(sourceMapView.imageMatrix)
            val displayLeftBottom = leftBottom.mapByMatrix(sourceMapView.imageMatrix)

            robotBasePath.reset()
            robotBasePath.moveTo(displayLeftTop.x, displayLeftTop.y)
            robotBasePath.lineTo(displayRightTop.x, displayRightTop.y)
            robotBasePath.lineTo(displayRightBottom.x, displayRightBottom.y)
            robotBasePath.lineTo(displayLeftBottom.x, displayLeftBottom.y)
            robotBasePath.close()
        }
    }

    private fun moveTouchPoint(touchX: Float, touchY: Float, changeData: Boolean = true) {
        // the point on image
        val point = inverseMapByMatrix(touchX, touchY, sourceMapView.imageMatrix)

        // Each clamp keeps the whole square inside the bitmap. With radius 5 and bitmapWidth 200,
        // an image x of 198 becomes 195 and an x of 2 becomes 5.
        if (point.x - pixelRectRadius < 0) {
            point.set(pixelRectRadius, point.y)
        }
        logDebug("sourceMapView.bitmapWidth : ${sourceMapView.bitmapWidth}", "EditMapOriginDataView")
        if (point.x + pixelRectRadius > sourceMapView.bitmapWidth) {
            point.set(sourceMapView.bitmapWidth - pixelRectRadius, point.y)
        }

        if (point.y - pixelRectRadius < 0) {
            point.set(point.x, pixelRectRadius)
        }
        logDebug(
            "sourceMapView.bitmapHeight : ${sourceMapView.bitmapHeight}",
            "EditMapOriginDataView"
        )
        if (point.y + pixelRectRadius > sourceMapView.bitmapHeight) {
            point.set(point.x, sourceMapView.bitmapHeight - pixelRectRadius)
        }

        // The existing PointF is updated in place when there is one; otherwise a new point is
        // created and stored.
        touchPoint?.let {
            it.set(point.x, point.y)
        } ?: PointF(point.x, point.y).also { touchPoint = it }

        updateRobotBasePath()

        // onBitmapSizeChanged passes false to place the first outline without erasing anything.
        if (changeData) {
            recordPixelChange()
        }

        invalidate()
    }

    private fun resetWhitePixelArray() {
        // Holds (radius * 2 * inSampleSize)^2 entries, for example (5 * 2 * 2)^2 = 400, all filled
        // with white. The size depends on inSampleSize, so it must be rebuilt whenever either
        // value changes.
        whitePixelArray = IntArray((pixelRectRadius * 2 * inSampleSize).pow(2).toInt())
        for (i in whitePixelArray.indices) {
            whitePixelArray[i] = Color.WHITE
        }
    }

    private fun onTouchDown(touchX: Float, touchY: Float) {
        updateTouchPoint(touchX, touchY)
        invalidate()
    }

    private fun onTouchMove(touchX: Float, touchY: Float) {
        updateTouchPoint(touchX, touchY)
        invalidate()
    }

    /**
     * Becomes true once any gesture has finished, because every down records at least one change.
     * revoke empties it one stroke at a time.
     */
    fun hasPixelChanges() = pixelChangedDataList.isNotEmpty()

    override fun drawRobotContent() {

    }

    override fun clearRobotContent() {

    }

    /**
     * Rebuilds the outline from the current image matrix, so the square follows pans and zooms
     * without moving its image position.
     */
    override fun onRefresh() {
        updateRobotBasePath()
        invalidate()
    }

    override fun setBitmapOrigin(originWidth: Int, originHeight: Int, originInSampleSize: Int) {
        super.setBitmapOrigin(originWidth, originHeight, originInSampleSize)

        // Runs after the base call, so the array is sized with whatever inSampleSize that call
        // leaves.
        resetWhitePixelArray()
    }

    override fun onBitmapSizeChanged(bitmapWidth: Int, bitmapHeight: Int) {
        logDebug(
            "init bitmapWidth: $bitmapWidth , bitmapHeight: $bitmapHeight",
            "EditMapOriginDataView"
        )
        // Takes the bitmap from the displayed drawable. The outline then starts at view point
        // (100, 100), clamped into the bitmap, without erasing.
        drawBitmap = sourceMapView.drawable.toBitmap()
        moveTouchPoint(100f, 100f, false)
    }

    override fun onDraw(canvas: Canvas) {
        // Only the square outline is drawn here; the erased pixels show up through sourceMapView.
        if (!robotBasePath.isEmpty) {
            canvas.drawPath(robotBasePath, robotBasePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view falls back to default handling, so nothing is erased.
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts a fresh stroke list, so one undo reverts one whole
                // down-to-up gesture.
                currentPixelChanges = arrayListOf()
                onTouchDown(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                onTouchMove(event.x, event.y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Cancel commits the stroke just as up does, so erasing from an interrupted
                // gesture can still be undone.
                currentPixelChanges?.let(pixelChangedDataList::add)
                currentPixelChanges = null
                bitmapDataChanged?.invoke()
            }
            else -> {
            }
        }
        // Returning true for ACTION_DOWN keeps the move and up events of the same gesture coming
        // to this view.
        return true
    }

    // 撤销
    @Synchronized
    fun revoke() {
        // Squares are restored newest first, so overlaps come out correctly. If square A is erased
        // and then an overlapping square B, B's saved pixels include A's white; writing B back
        // first and then A leaves the colours that were there before the stroke.
        if (pixelChangedDataList.isNotEmpty()) {
            val changes = pixelChangedDataList.removeAt(pixelChangedDataList.lastIndex)
            if (changes.isNotEmpty()) {
                appLaunchBlock {
                    for (pixelChange in changes.reversed()) {
                        logDebug("撤销像素", "EditMapOriginDataView")
                        // 恢复 image 与原图的像素数据
                        val pixelWidth = (pixelChange.rectRadius * 2).toInt()
                        val pixelHeight = pixelWidth

                        val originPixelWidth = pixelWidth * inSampleSize
                        val originPixelHeight = originPixelWidth

                        drawBitmap?.setPixels(
                            pixelChange.drawColorArray,
                            0,
                            pixelWidth,
                            pixelChange.point.x.toInt(),
                            pixelChange.point.y.toInt(),
                            pixelWidth,
                            pixelHeight
                        )

                        originBitmap?.setPixels(
                            pixelChange.originColorArray,
                            0,
                            originPixelWidth,
                            pixelChange.originPoint.x.toInt(),
                            pixelChange.originPoint.y.toInt(),
                            originPixelWidth,
                            originPixelHeight
                        )

                        sourceMapView.postInvalidate()
                    }
                    // The callback fires once, after every square in the stroke has been written
                    // back.
                    bitmapDataChanged?.invoke()
                }
            }
        }
    }
}
