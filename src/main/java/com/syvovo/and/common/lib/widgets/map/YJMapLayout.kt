/*
 * Stacks a set of map overlays over one AppMapView and routes map data, gestures and bitmap
 * changes to them. The constructor inflates the layout into this FrameLayout. onFinishInflate then
 * looks up each overlay, attaches eight of them to mapView and registers this layout both for
 * mapView's matrix changes and as its bitmap-info listener. After that, size and origin changes
 * from mapView go to those eight overlays, and drag, scale and rotate callbacks go only to the arc
 * mark-point overlay. Most public methods forward to a single overlay, while the indicator-based
 * ones read the indicator's point and map it through the inverse of mapView's image matrix.
 */
package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syvovo.and.common.lib.R
import com.syvovo.and.common.lib.widgets.LaserDataView
import com.syvovo.and.common.lib.widgets.RealtimePathRouteView
import com.syvovo.and.common.lib.widgets.RobotRealtimePositionView
import com.telvono.and.baselib.constant.defaultAreaColor
import com.telvono.and.baselib.extensions.inverseMapByMatrix
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.makeVisible
import com.telvono.and.baselib.extensions.setVisible
import com.telvono.and.baselib.extensions.toScreen
import com.telvono.and.baselib.widgets.ImageLoadingView
import com.telvono.and.baselib.widgets.image.DefaultGestureListener
import com.telvono.and.baselib.widgets.image.ImageScaleListener
import com.telvono.and.baselib.widgets.image.ViewDragListener
import com.telvono.and.datamodel.MapFunctionData
import com.telvono.and.datamodel.MapInfoData
import com.telvono.and.datamodel.TaskDataInfo
import com.telvono.and.datamodel.YJPoint
import com.telvono.and.datamodel.enums.FunctionPointType
import kotlin.math.atan2

class YJMapLayout : FrameLayout, DefaultGestureListener, AppMapView.OnBitmapInfoChangedListener,
    MapElement {
    //背景图层
    lateinit var mapView: AppMapView

    //普通路线
    lateinit var routeView: PathRouteView

    //实时路线
    lateinit var realTimePathRouteView: RealtimePathRouteView

    //功能点
    lateinit var funPointView: FunctionPointView

    //标记点
    lateinit var markLocationView: MarkLocationMapView

    //手动标记
    lateinit var markPointMapView: MarkPointMapView

    //弧线标记点
    lateinit var arcMarkPointMapView: ArcMarkPointMapView

    //机器人实时定位
    lateinit var robotRealtimeLocationView: RobotRealtimePositionView

    //位置指示
    lateinit var markerIndicatorView: LocationIndicationView

    //地图加载
    lateinit var mapLoadingView: ImageLoadingView

    //雷达点
    lateinit var laserDataView: LaserDataView


    //调试相关
    lateinit var debugRootView: View
    lateinit var tvImgWH: TextView
    lateinit var tvImgCompressWH: TextView
    lateinit var tvImgInSampleSize: TextView
    lateinit var tvImgScale: TextView
    lateinit var tvImgTranslation: TextView
    lateinit var tvImgRotate: TextView
    lateinit var tvImgRect: TextView
    lateinit var tvImgMatrix: TextView

    /**
     * Receives the start point and heading angle produced by the second step of
     * updateStarterLocation; when null, that step still clears the marked location but reports
     * nothing.
     */
    var onMatchingLocationListener: PointUpdateListener? = null

    private var mapInfoData: MapInfoData? = null
    private val clickRect: RectF by lazy {
        RectF()
    }

    /**
     * Newest entries are kept at the front, because addCustomPoint inserts at index 0.
     */
    private val customPointList by lazy {
        ArrayList<MapFunctionData>()
    }


    /**
     * One mutable instance reused across calls: the first step of updateStarterLocation writes
     * into it and the second step reads it back, so the two steps must run in that order.
     */
    private val starterLocationPoint by lazy {
        PointF()
    }

    /**
     * 当前指示器对应的点
     */
    val indicatorPoint: PointF
        get() {
            // Read fresh from the indicator view on every access, so callers get the position at
            // call time and not a cached copy.
            return markerIndicatorView.getLocationPoint()
        }

    /**
     * 当前原始地图点
     */
    val indicatorPointByMap: PointF
        get() {
            // Undoes the current pan, zoom and rotation by applying the inverse of mapView's image
            // matrix, giving a point in bitmap space; toScreen then converts it using the original
            // height and sample size. updateStarterLocation repeats this same conversion inline.
            val indicatorPoint = markerIndicatorView.getLocationPoint()
            val imgMatrix = mapView.imageMatrix
            val mapPoint: PointF = indicatorPoint.inverseMapByMatrix(imgMatrix)
            val screenPoint = mapPoint.toScreen(mapView.originHeight, mapView.originInSampleSize)

            return screenPoint
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates with attachToRoot set to true, so the layout's children become direct children
        // of this FrameLayout and findViewById on this view can reach them.
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.com_lib_layout_yj_map, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 初始化基础地图
        mapView = findViewById(R.id.base_map_view)

        routeView = findViewById(R.id.base_path_route_view)
        realTimePathRouteView = findViewById(R.id.base_realtime_route_view)

        funPointView = findViewById(R.id.base_functions_point_view)
        markerIndicatorView = findViewById(R.id.base_map_location_view)

        mapLoadingView = findViewById(R.id.map_loading_view)

        markLocationView = findViewById(R.id.base_mark_location_view)

        robotRealtimeLocationView = findViewById(R.id.base_robot_real_position_view)
        markPointMapView = findViewById(R.id.base_mark_point_map_view)

        arcMarkPointMapView = findViewById(R.id.base_arc_mark_point_map_view)

        laserDataView = findViewById(R.id.base_realtime_laser_view)

        // Registers this layout with mapView for matrix changes, which is how the gesture
        // callbacks further down receive drag, scale and rotate events.
        mapView.addOnMatrixChangedListener(this)

        // Each overlay gets a reference to mapView here; later size and origin updates reach the
        // overlays only through the callbacks near the end of this class.
        routeView.attachSourceMapView(mapView)
        realTimePathRouteView.attachSourceMapView(mapView)
        funPointView.attachSourceMapView(mapView)
        markLocationView.attachSourceMapView(mapView)

        robotRealtimeLocationView.attachSourceMapView(mapView)
        markPointMapView.attachSourceMapView(mapView)
        arcMarkPointMapView.attachSourceMapView(mapView)

        laserDataView.attachSourceMapView(mapView)

        initEvents()

        // A long press ends a move on the function point overlay, passing the event coordinates
        // on.
        mapView.setLongPressListener(object : ImageScaleListener {
            override fun onImageScaled(v: ImageView, eventX: Float, eventY: Float) {
                funPointView.onMoveEnd(eventX, eventY)
            }
        })

        // A single tap moves on the function point overlay to the tapped coordinates, and the
        // position is logged under the "clicked" tag.
        mapView.setSingleTapListener(object : ViewDragListener {
            override fun onViewDrag(targetView: View, eventX: Float, eventY: Float) {
                log("点击位置: $eventX, $eventY", "clicked")
                funPointView.onMove(eventX, eventY)
            }

        })

        // Set last, after every overlay is attached, so onSizeChanged and onOriginInfoChanged find
        // all eight overlays ready.
        mapView.onBitmapInfoChangedListener = this
    }

    private fun initEvents() {

    }

    /**
     * 在调试面板中显示当前图片的尺寸、缩放、平移、旋转与矩阵信息
     */
    private fun showDebugInfo(matrix: Matrix) {
        // Each label reads its value from mapView at call time; only the matrix text comes from
        // the argument.
        makeVisible(debugRootView)
        tvImgWH.text = "原始宽高: ${mapView.originWidth}, ${mapView.originHeight}"
        tvImgCompressWH.text = "压缩宽高: ${mapView.bitmapWidth}, ${mapView.bitmapHeight}"
        tvImgInSampleSize.text = "采样率: ${mapView.originInSampleSize}"
        tvImgScale.text = "缩放: ${mapView.currentScaleFactor}"
        tvImgTranslation.text =
            "平移: ${mapView.currentTranslation.x}, ${mapView.currentTranslation.y}"
        tvImgRotate.text = "旋转: ${mapView.currentRotateDegrees}°"
        tvImgRect.text = "映射矩形: ${mapView.displayRect.toShortString()}"
        tvImgMatrix.text = "矩阵数值: ${matrix.toShortString()}"
    }

    /**
     * 清除图片资源
     */
    fun resetMarkLocation() {
        markLocationView.clearBitmap()
    }

    /**
     * 清除图片资源
     */
    fun resetRouteView() {
        routeView.clearBitmap()
    }

    /**
     * 清除图片资源
     */
    fun resetMarkPoints() {
        markPointMapView.clearBitmap()
    }

    /**
     * 清除图片资源
     */
    fun resetArcMarkPoints() {
        arcMarkPointMapView.clearBitmap()
    }

    fun clearCustomPoints() {
        // Clears both the local list and the function point overlay's bitmap, so the custom points
        // disappear from the screen as well.
        customPointList.clear()
        funPointView.clearBitmap()
    }

    fun addCustomPoint(point: MapFunctionData, clearBefore: Boolean = false) {
        if (clearBefore) {
            // With clearBefore true, the list ends up holding only the new point.
            customPointList.clear()
        }
        customPointList.add(0, point)
    }

    fun setArcRadius(arcRadius: Float) {
        arcMarkPointMapView.arcRadius = arcRadius
    }

    fun showRealTimeRoute(pointList: List<YJPoint>) {
        // Adds points to the live route, whereas setRealTimeRoute below hands the whole list to
        // resetRoutePoints.
        realTimePathRouteView.addRoutePoints(pointList)
    }

    fun setRealTimeRoute(pointList: List<YJPoint>) {
        realTimePathRouteView.resetRoutePoints(pointList)
    }

    fun showTaskRoute(data: List<TaskDataInfo>){
        makeVisible(routeView)
        // The overlay needs the current bitmap size and the sample size to place the task route,
        // so call this only after mapView has a bitmap loaded.
        routeView.showPathRoute(mapView.bitmapWidth,mapView.bitmapHeight,mapView.originInSampleSize,data)
    }

    fun addMarkPointAtIndicator() {
        // Uses addSinglePoint, whereas markPointAtIndicator uses addMarkPoint at the same
        // indicator position.
        markPointMapView.addSinglePoint(indicatorPoint)
    }

    fun startRobotRealtimeLocation() {
        robotRealtimeLocationView.drawRobotContent()
    }

    fun stopRobotRealtimeLocation() {
        robotRealtimeLocationView.clearRobotContent()
    }

    fun clearRobotRealtimeLocation() {
        robotRealtimeLocationView.clearBitmap()
    }

    fun startRealTimePathRoute() {
        realTimePathRouteView.drawRobotContent()
    }

    fun stopRealTimePathRoute() {
        realTimePathRouteView.clearRobotContent()
    }

    fun clearRealTimePathRoute() {
        realTimePathRouteView.clearBitmap()
    }

    fun removeLastMarkPoint() {
        markPointMapView.removeLastMarkPoint()
    }

    fun clearMarkPoints() {
        // Delegates to enableManualMode and not to clearBitmap; clearMarkPointHistory below is the
        // method that clears the overlay's bitmap.
        markPointMapView.enableManualMode()
    }

    fun clearMarkPointHistory() {
        markPointMapView.clearBitmap()
    }

    /**
     * Works in two steps that depend on the marking state of markLocationView. The first call
     * stores the indicator position as the start point and marks it. A later call, once marking is
     * enabled, takes the indicator as the direction point and reports the start point with a
     * heading.
     */
    fun updateStarterLocation() {
        if (markLocationView.isMarkingEnabled()) {
            val imgMatrix = mapView.imageMatrix
            val mapPoint: PointF = indicatorPoint.inverseMapByMatrix(imgMatrix)
            val screenPoint = mapPoint.toScreen(mapView.originHeight, mapView.originInSampleSize)

            log("定位方向坐标: ${screenPoint.x}, ${screenPoint.y}", "location")
            log("定位启动点坐标: ${starterLocationPoint.x}, ${starterLocationPoint.y}", "location")

            // atan2(dy, dx) gives radians in the range from minus pi to pi. For example, a start
            // point of (10, 10) and a direction point of (20, 20) give atan2(10, 10), about 0.785,
            // which is 45 degrees.
            val rad = atan2(
                (screenPoint.y - starterLocationPoint.y).toDouble(), (screenPoint.x - starterLocationPoint.x).toDouble()
            )

            log("定位角度: $rad", "location")

            // Clears the marked location before notifying, so the overlay is empty when the
            // listener runs.
            resetMarkLocation()

            onMatchingLocationListener?.onPointUpdate(
                PointF(
                    starterLocationPoint.x,
                    starterLocationPoint.y
                ), rad.toFloat()
            )

        } else {
            // 标记定位点
            val imgMatrix = mapView.imageMatrix
            val mapPoint: PointF = indicatorPoint.inverseMapByMatrix(imgMatrix)
            val screenPoint = mapPoint.toScreen(mapView.originHeight, mapView.originInSampleSize)
            // Copies the converted point into the shared start point, which the second step reads
            // back later.
            starterLocationPoint.set(screenPoint.x, screenPoint.y)

            markLocationView.markLocation(starterLocationPoint.x, starterLocationPoint.y)
        }

    }

    /**
     * 添加一个功能点
     */
    fun showFunctionPoint(point: MapFunctionData, global: Boolean = false) {
        makeVisible(funPointView)
        funPointView.addFunctionPoint(point)
    }

    /**
     * 添加多个功能点
     */
    fun showFunctionPoints(points: List<MapFunctionData>, allNewPoints: Boolean = true) {
        makeVisible(funPointView)
        // The allNewPoints flag is passed on to the overlay unchanged.
        funPointView.addFunctionPoints(points, allNewPoints)
    }

    /**
     * 显示机器人路线
     */
    fun showPathRoute(data: List<YJPoint>) {
        makeVisible(routeView)
        // Like showTaskRoute, this needs mapView's current bitmap size and sample size, so it
        // depends on a bitmap already being loaded.
        routeView.drawPath(
            mapView.bitmapWidth,
            mapView.bitmapHeight,
            mapView.originInSampleSize,
            data
        )
    }

    fun showArcMarkPoints(sourceData: List<YJPoint>, withArc: Boolean = true) {
        // withArc defaults to true and is passed on to the overlay unchanged.
        arcMarkPointMapView.addMarkPoints(sourceData, withArc)
    }

    fun showMarkPoints(
        sourceData: List<YJPoint>,
        isClosed: Boolean = true,
        isCustomGraph: Boolean = false,
        isCustomCloseShow: Boolean = false,
        areaColor: Int = defaultAreaColor
    ) {
        // Passes the data and all style flags in one call, while configureMarkPoints sets the same
        // options as overlay properties without adding any points.
        markPointMapView.setMarkPoints(sourceData, isClosed, isCustomGraph, isCustomCloseShow, areaColor)
    }

    fun setMapInfo(mapDetailData: MapInfoData) {
        // Stores the whole record and passes only grid width, grid height and origin to mapView.
        mapInfoData = mapDetailData
        mapView.setOriginInfo(
            mapDetailData.gridWidth,
            mapDetailData.gridHeight,
            mapDetailData.originX,
            mapDetailData.originY
        )
    }

    fun applyMapInfo(
        width: Int,
        height: Int,
        originX: Float,
        originY: Float,
        resolution: Float = 0.05f
    ) {
        // Builds the record from the separate values; resolution is stored only in mapInfoData and
        // is not passed to mapView.
        mapInfoData = MapInfoData(height, width, resolution, originY, originX)
        mapView.setOriginInfo(width, height, originX, originY)
    }

    fun disableMap() {
        // Turns off mapView by setting isEnabled to false; no method in this class turns it back
        // on.
        mapView.isEnabled = false
    }

    fun configureMarkPoints(
        isClosed: Boolean,
        isCustomGraph: Boolean = false,
        areaColor: Int = defaultAreaColor,
        isCustomCloseShow: Boolean = false
    ) {
        // Each parameter maps onto one overlay property: isClosed to pathForceClose, isCustomGraph
        // to showEdgeLine and isCustomCloseShow to showForceCloseArea.
        markPointMapView.pathForceClose = isClosed
        markPointMapView.showEdgeLine = isCustomGraph
        markPointMapView.areaColor = areaColor
        markPointMapView.showForceCloseArea = isCustomCloseShow
    }

    fun markPointAtIndicator() {
        markPointMapView.addMarkPoint(indicatorPoint)
    }

    fun markArcPointAtIndicator() {
        arcMarkPointMapView.addMarkPointAt(indicatorPoint)
    }

    fun markPointAt(x: Float, y: Float) {
        // Takes the coordinates as given, with no mapping through the image matrix, unlike the
        // indicator-based methods.
        markPointMapView.addMarkPoint(PointF(x, y))
    }

    fun removeLastArcMarkPoint() {
        arcMarkPointMapView.undoLastPoint()
    }

    fun startArcMode() {
        arcMarkPointMapView.startArcMode()
    }

    fun recordPointName(
        pointName: String,
        type: Int = FunctionPointType.MANUAL_ADD.type,
        global: Boolean = false
    ) {
        markerIndicatorView.getLocationPoint().inverseMapByMatrix(Matrix(mapView.imageMatrix))
    }

    fun setLiveIndicatorPoint(live: Boolean) {
        markPointMapView.liveIndicatorPoint = live
    }

    fun clearFunctionPoints() {
        funPointView.clearBitmap()
    }

    fun clearCustomFunctionPoints() {
        funPointView.clearCustomFunctionPoints()
    }


    fun updateRobotPosition(x: Float, y: Float, radian: Float) {
        // Packs the position and heading in radians into a YJPoint before handing it to the robot
        // overlay.
        robotRealtimeLocationView.updateRealtimePosition(YJPoint(x, y, radian))
    }

    fun setSinglePointMode(single: Boolean) {
        markPointMapView.singlePoint = single
    }

    fun setRouteVisible(visible: Boolean) {
        routeView.setVisible(visible)
    }

    fun startLaserData() {
        laserDataView.drawRobotContent()
    }

    fun stopLaserData() {
        laserDataView.clearRobotContent()
    }

    fun showLaserData(data: List<YJPoint>) {
        makeVisible(laserDataView)
        // Makes the laser overlay visible before giving it the points, so data shown after a hide
        // becomes visible again.
        laserDataView.setOriginPoints(data)
    }

    override fun onDrag(dx: Float, dy: Float) {
        // Drag, scale and rotate events go only to the arc mark-point overlay; the other overlays
        // are brought up to date in onGestureEnd.
        arcMarkPointMapView.onMoveStart(dx, dy)
    }

    override fun onScale(
        scaleX: Float,
        scaleY: Float,
        eventX: Float,
        eventY: Float,
        scale: Float
    ) {
        arcMarkPointMapView.onArcChanged(scaleX, scaleY, eventX, eventY, scale)
    }

    override fun onRotate(
        rotate: Float,
        eventX: Float,
        eventY: Float
    ) {
        arcMarkPointMapView.onRotate(rotate, eventX, eventY)
    }

    override fun onGestureEnd() {
        // Runs once a gesture finishes and refreshes all eight attached overlays; the indicator
        // and loading views are not included.
        routeView.refresh()
        markLocationView.refresh()
        funPointView.refresh()
        robotRealtimeLocationView.refresh()
        realTimePathRouteView.refresh()
        markPointMapView.refresh()
        arcMarkPointMapView.refresh()
        laserDataView.refresh()

    }

    override fun onSizeChanged(width: Int, height: Int) {
        // Passes mapView's new bitmap size on to each of the eight overlays attached in
        // onFinishInflate.
        routeView.onBitmapSizeChanged(width, height)
        realTimePathRouteView.onBitmapSizeChanged(width, height)
        funPointView.onBitmapSizeChanged(width, height)
        markLocationView.onBitmapSizeChanged(width, height)
        robotRealtimeLocationView.onBitmapSizeChanged(width, height)
        markPointMapView.onBitmapSizeChanged(width, height)
        arcMarkPointMapView.onBitmapSizeChanged(width, height)
        laserDataView.onBitmapSizeChanged(width, height)
    }

    override fun onOriginInfoChanged(originWidth: Int, originHeight: Int, originInSampleSize: Int) {
        // Passes the original size and sample size on to the same eight overlays, so they all
        // share one scale when placing map coordinates.
        routeView.setBitmapOrigin(originWidth, originHeight, originInSampleSize)
        realTimePathRouteView.setBitmapOrigin(originWidth, originHeight, originInSampleSize)
        funPointView.setBitmapOrigin(originWidth, originHeight, originInSampleSize)
        markLocationView.setBitmapOrigin(originWidth, originHeight, originInSampleSize)

        robotRealtimeLocationView.setBitmapOrigin(originWidth, originHeight, originInSampleSize)
        markPointMapView.setBitmapOrigin(originWidth, originHeight, originInSampleSize)
        arcMarkPointMapView.setBitmapOrigin(originWidth, originHeight, originInSampleSize)

        laserDataView.setBitmapOrigin(originWidth, originHeight, originInSampleSize)
    }

    fun getManualMarkPoints(): List<YJPoint> {
        // Returns the overlay's list as exposed by its property, with no copy made here.
        return markPointMapView.manualMarkPoints
    }

    fun getManualMarkArcPoints(): List<YJPoint> {
        return arcMarkPointMapView.getManualMarkPoints()
    }

    fun getManualSingleMarkPoint(): YJPoint? {
        return markPointMapView.singleManualMarkPoint
    }

}
