/*
 * Draws the robot's realtime laser scan as dots over the map view it shares through RobotBaseView.
 * After drawRobotContent registers the socket listener, each laser message arrives as a YJPoint
 * list. setOriginPoints stores the list, and onRefresh turns every point into world coordinates
 * and then into screen coordinates through sourceMapView's image matrix, filling pointList for
 * onDraw. clearRobotContent, which also runs on detach, unregisters the listener and empties
 * pointList.
 */
package com.syvovo.and.common.lib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.google.gson.internal.`$Gson$Types`
import com.syvovo.and.common.lib.socket.SocketManager
import com.syvovo.and.common.lib.socket.SocketMessageHandler
import com.syvovo.and.common.lib.widgets.map.RobotBaseView
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.makeGone
import com.telvono.and.baselib.extensions.makeInvisible
import com.telvono.and.baselib.extensions.mapByMatrix
import com.telvono.and.baselib.extensions.toWorld
import com.telvono.and.datamodel.YJPoint
import com.telvono.and.datamodel.enums.MessageID
import java.lang.reflect.Type

/**
 * 显示激光数据的View
 */
class LaserDataView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RobotBaseView(context, attrs, defStyleAttr) {

    /**
     * A 6px anti-aliased stroke makes each drawPoint call show as a small dot rather than a single
     * pixel.
     */
    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = getColor2(com.telvono.and.baselib.R.color.red_dark)
            strokeWidth = 6f
        }
    }

    /**
     * Kept as one lazy instance so removeListener receives the same object that
     * addListener registered.
     */
    private val realtimeListener by lazy {
        object : SocketMessageHandler<ArrayList<YJPoint>> {

            override fun getMessageId(): MessageID =
                MessageID.I_MAP_REALTIME_LASER_DATA_RESULT

            /**
             * A Class object cannot carry the YJPoint element type of the list, so the type is
             * given here and getDataClass stays null.
             */
            override fun getGenericType(): Type? =
                `$Gson$Types`.newParameterizedTypeWithOwner(null, ArrayList::class.java, YJPoint::class.java)

            override fun getDataClass(): Class<ArrayList<YJPoint>>? = null

            /**
             * Runs for each laser message while registered. setOriginPoints ignores an empty list,
             * so the last scan stays on screen.
             */
            override fun onMessage(response: ArrayList<YJPoint>) {
                log("更新激光数据", "LaserDataView")
                setOriginPoints(response)
            }
        }
    }

    private val pointList by lazy { ArrayList<PointF>() }

    private val originPoints by lazy { ArrayList<YJPoint>() }

    /**
     * With no stored scan, pointList is left as it was. Otherwise it is rebuilt in full, holding
     * one screen point per origin point in the same order.
     */
    private fun updatePointList() {
        if (originPoints.isEmpty()) {
            return
        }

        pointList.clear()
        originPoints.forEach {
            val worldPoint = toWorld(it.x, it.y, bitmapOriginHeight, inSampleSize)
            val screenPoint = worldPoint.mapByMatrix(sourceMapView.imageMatrix)
            pointList.add(screenPoint)
        }
    }

    override fun drawRobotContent() {
        visibility = View.VISIBLE
        SocketManager.addListener(realtimeListener)
    }

    /**
     * originPoints is kept here, so a later onRefresh can rebuild the dots from the last received
     * scan.
     */
    override fun clearRobotContent() {
        makeInvisible()
        SocketManager.removeListener(realtimeListener)
        // 清除图形点
        pointList.clear()
        invalidate()
    }

    fun setOriginPoints(data: List<YJPoint>) {
        if (data.isEmpty()) {
            return
        }
        originPoints.clear()
        originPoints.addAll(data)
        onRefresh()
    }

    /**
     * Skips work while the map bitmap is recycled or no image matrix exists, since the screen
     * mapping depends on both; a null bitmap does not stop it. postInvalidate is used because,
     * unlike invalidate, it can be called from any thread.
     */
    override fun onRefresh() {
        if (sourceMapView.originBitmap?.isRecycled == true) {
            return
        }
        if (sourceMapView.imageMatrix == null) {
            return
        }
        updatePointList()
        postInvalidate()
    }

    /**
     * Unregisters before detaching so laser messages stop updating a view that is no longer in the
     * window.
     */
    override fun onDetachedFromWindow() {
        clearRobotContent()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (pointList.isEmpty()) {
            return
        }
        pointList.forEach {
            canvas.drawPoint(it.x, it.y, paint)
        }
    }
}
