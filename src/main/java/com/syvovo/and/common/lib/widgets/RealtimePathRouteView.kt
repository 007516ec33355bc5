/*
 * Draws the robot's live cleaning route as small filled circles on an offscreen bitmap, then
 * paints that bitmap through the source map view's image matrix. Route points arrive through a
 * socket handler that drawRobotContent registers and clearRobotContent removes. addRoutePoints
 * appends points, while resetRoutePoints replaces the whole list. Each point gets bitmap
 * coordinates (innerImageX/Y) before it is drawn, and every redraw repaints the full stored list.
 * The bitmap is created from the source map view's bitmap size; onBitmapSizeChanged recycles it,
 * rebuilds it and converts every stored point again.
 */
package com.syvovo.and.common.lib.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.syvovo.and.common.lib.socket.SocketManager
import com.syvovo.and.common.lib.socket.SocketMessageHandler
import com.syvovo.and.common.lib.widgets.map.RobotBaseView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.PointTransforms
import com.telvono.and.baselib.extensions.clearCanvasView
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.datamodel.YJPoint
import com.telvono.and.datamodel.enums.MessageID
import com.telvono.and.datamodel.socket.RealtimeRouteSocketData
import java.util.concurrent.CopyOnWriteArrayList

/**
 *  机器人实时清扫路径视图
 */
class RealtimePathRouteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr:Int=0
): RobotBaseView(context,attrs,defStyleAttr) {
    /**
     * Created once, so addListener and removeListener receive the same handler object.
     */
    private val webSocketResponseListener by lazy {
        object :SocketMessageHandler<RealtimeRouteSocketData>{
            override fun getDataClass(): Class<RealtimeRouteSocketData> {
                return RealtimeRouteSocketData::class.java
            }

            override fun getMessageId(): MessageID {
                return MessageID.I_TASK_EXECUTING_REALTIME_ROUTE_INFO
            }

            override fun onMessage(response: RealtimeRouteSocketData) {
                addRoutePoints(response.trackPointList)
            }

        }
    }

    /**
     * Copy-on-write, so the forEach in drawRoutePath walks a snapshot and does not fail if another
     * thread adds points meanwhile.
     */
    private val routeDataList by lazy {
        CopyOnWriteArrayList<YJPoint>()
    }

    private fun drawRoutePath(routeData:List<YJPoint>){
        // Nothing is drawn until a bitmap exists, so points that arrive before sizing are only
        // stored and get drawn from onBitmapSizeChanged.
        if(robotBaseBitmap==null||routeData.isEmpty()){
            return
        }
        clearCanvasView()
        logDebug("开始绘制实时清扫路径","RealtimePathRouteView")
        // Reset first: the whole list is added again on each call, so without a reset earlier
        // circles would pile up in the path.
        robotBasePath.reset()
        //绘制机器人路径
        routeData.forEach { code->
            robotBasePath.addCircle(code.innerImageX,code.innerImageY,6f, Path.Direction.CW)
        }
        robotBaseCanvas?.apply {
            drawPath(robotBasePath,robotBasePaint)
        }
        postInvalidate()
    }

    @Synchronized
    private fun initBaseBitmap(width:Int,height:Int){
        if(width<=0||height<=0){
            return
        }
        // An existing bitmap is kept, so a resize must recycle it and set it to null first, as
        // onBitmapSizeChanged does.
        if(robotBaseBitmap!=null){
            return
        }
        robotBaseCanvas=null
        robotBaseBitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888)
        robotBaseCanvas=Canvas(robotBaseBitmap!!)
    }

    /**
     * Writes the result into the given YJPoint objects in place, using the current
     * bitmapOriginHeight and inSampleSize, and returns nothing.
     */
    private fun convertToInnerImage(routeData:List<YJPoint>){
        if(routeData.isEmpty()){
            return
        }
        routeData.forEach { p ->
            val point=PointTransforms.toWorldPoint(p, bitmapOriginHeight,inSampleSize)
            p.innerImageX=point.x
            p.innerImageY=point.y
        }
    }

    private fun invalidateView(){
        postInvalidate()
    }


    override fun drawRobotContent() {
        //监听机器人实时路径消息
        SocketManager.addListener(webSocketResponseListener)
    }

    override fun clearRobotContent() {
        SocketManager.removeListener(webSocketResponseListener)
    }

    /**
     * Called from the socket handler for each message; synchronized with reset, bitmap creation
     * and resize, which all touch the same list and bitmap.
     */
    @Synchronized
    fun addRoutePoints(routeData:List<YJPoint>){
        if(routeData.isEmpty()){
            return
        }
        // Only the new points are converted before they are appended, so the stored list holds
        // only converted points.
        convertToInnerImage(routeData)
        routeDataList.addAll(routeData)
        // If the source map view reports a non-positive size, no bitmap is made yet; drawRoutePath
        // then returns and the points wait for onBitmapSizeChanged.
        if (robotBaseBitmap == null){
            initBaseBitmap(sourceMapView.bitmapWidth,sourceMapView.bitmapHeight)
        }
        drawRoutePath(routeDataList)
    }

    //初始化全量实时清扫路径数据
    @Synchronized
    fun resetRoutePoints(routeData:List<YJPoint>){
        if(routeData.isEmpty()){
            return
        }
        logDebug("初始化全量实时清扫路径","RealtimePathRouteView")
        routeDataList.clear()
        routeDataList.addAll(0,routeData)
        convertToInnerImage(routeDataList)
        // initBaseBitmap returns early when a bitmap exists, so a reset redraws onto the current
        // bitmap.
        initBaseBitmap(sourceMapView.bitmapWidth,sourceMapView.bitmapHeight)
        drawRoutePath(routeDataList)
    }

    override fun onRefresh() {
        invalidateView()
    }

    override fun clearBitmap() {
        // Stored points are dropped so that a later size change does not redraw the old route.
        routeDataList.clear()
        super.clearBitmap()
    }

    override fun onConfigurePaint(paint: Paint) {
        paint.run {
            style=Paint.Style.FILL
            color=getColor2(R.color.green_dark)
            strokeWidth=context.dpToPxWithContext(4f)
            strokeCap=Paint.Cap.ROUND
            strokeJoin=Paint.Join.ROUND
        }
    }

    /**
     * Detaching drops the route data and stops listening, so no messages reach a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearBitmap()
        clearRobotContent()
    }

    /**
     * Bitmap pixels are mapped to the screen by the map's matrix, so panning or zooming needs only
     * an invalidate (onRefresh) and no redraw of the bitmap.
     */
    override fun onDraw(canvas: Canvas) {
        robotBaseBitmap?.let { canvas.drawBitmap(it,sourceMapView.imageMatrix,null)  }
    }

    @Synchronized
    override fun onBitmapSizeChanged(w: Int, h: Int) {
        logDebug("初始化图片，width：$w, height:$h","RealtimePathRouteView")
        // The bitmap is nulled after recycle so that initBaseBitmap makes a new one at the new
        // size.
        if (robotBaseBitmap != null) {
            robotBaseBitmap!!.recycle()
            robotBaseBitmap=null
            robotBaseCanvas=null
        }
        // Every stored point is converted again with the current bitmapOriginHeight and
        // inSampleSize before being drawn on the new bitmap.
        convertToInnerImage(routeDataList)
        initBaseBitmap(w,h)
        drawRoutePath(routeDataList)
    }
}
