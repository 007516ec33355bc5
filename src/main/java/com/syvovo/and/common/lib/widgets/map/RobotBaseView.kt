package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.constant.AppConstants
import com.telvono.and.baselib.extensions.angleBetween
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfDouble
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.spToPxWithContext
import com.telvono.and.datamodel.YJPoint
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 车体所绘区域
 */
abstract class RobotBaseView : AppCompatImageView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The view is rendered through an offscreen hardware layer, which is set once here for
        // every constructor path.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    /**
     * 关联的源 [AppMapView]
     */
    lateinit var sourceMapView: AppMapView

    /**
     * 绘制用的位图与画布
     */
    var robotBaseBitmap: Bitmap? = null
    var robotBaseCanvas: Canvas? = null

    /**
     * 相关尺寸信息
     */
    var bitmapOriginWidth: Int = 0
    var bitmapOriginHeight: Int = 0
    /**
     * These three values stay 0 until setBitmapOrigin runs. Check isInitialized before relying on
     * them.
     */
    var inSampleSize: Int = 0

    /**
     * 绘制用画笔
     */
    val robotBasePaint: Paint by lazy {
        // This initializer runs once, on first access. onConfigurePaint is called after these
        // defaults, so subclass settings override them.
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            style = Paint.Style.FILL
            color = R.color.warning.getColor2()
            strokeWidth = context.dpToPxWithContext(3f)
            this@RobotBaseView.onConfigurePaint(this)
        }
    }

    /**
     * rect
     */
    val robotBaseRectF: RectF by lazy { RectF() }

    /**
     * path
     */
    val robotBasePath: Path by lazy { Path() }

    /**
     * region
     */
    val robotBaseRegion: Region by lazy { Region() }

    /**
     * 是否已设置尺寸信息
     */
    private var initialized = false

    abstract fun drawRobotContent()

    abstract fun clearRobotContent()

    open fun refresh(){
        onRefresh()
    }

    open fun attachSourceMapView(sourceMapView: AppMapView) {
        this.sourceMapView = sourceMapView
    }


    /**
     * 配置画笔，子类可通过重写该方法来自定义画笔属性。
     *
     * 画笔首次创建时调用。默认实现为空。
     *
     * @param paint 将要被配置的画笔对象。
     */
    open fun onConfigurePaint(paint: Paint) {
        // 默认实现为空，子类可以重写
    }

    /**
     * 由 [refresh] 调用，默认实现为空，子类可重写。
     */
    open fun onRefresh() {

    }


    /**
     * 尺寸相关的回调，默认实现为空，子类可重写。
     */
    open fun onBitmapSizeChanged(w: Int, h: Int) {

    }

    /**
     * 缩放相关的回调，默认实现为空，子类可重写。
     *
     * @param scale 缩放比例。
     * @param focusX 焦点的 x 坐标。
     * @param focusY 焦点的 y 坐标。
     */
    open fun onScale(scale: Float, focusX: Float, focusY: Float) {

    }

    /**
     * 旋转相关的回调，默认实现为空，子类可重写。
     *
     * @param degrees 旋转角度。
     * @param focusX 焦点的 x 坐标。
     * @param focusY 焦点的 y 坐标。
     */
    open fun onRotate(degrees: Float, focusX: Float, focusY: Float) {

    }

    /**
     * 移动时的回调，默认实现为空，子类可重写。
     *
     * @param x x 坐标。
     * @param y y 坐标。
     */
    open fun onMove(x: Float, y: Float) {

    }

    /**
     * 移动开始时的回调，默认实现为空，子类可重写。
     *
     * @param x 起点 x 坐标。
     * @param y 起点 y 坐标。
     */
    open fun onMoveStart(x: Float, y: Float) {

    }

    /**
     * 移动结束时的回调，默认实现为空，子类可重写。
     *
     * @param x 终点 x 坐标。
     * @param y 终点 y 坐标。
     */
    open fun onMoveEnd(x: Float, y: Float) {

    }

    /**
     * 弧相关的回调，默认实现为空，子类可重写。
     *
     * @param startX 开始点的 x 坐标。
     * @param startY 开始点的 y 坐标。
     * @param radius 弧的系数。
     * @param startAngle 开始的角度。
     * @param sweepAngle 扫过的角度。
     */
    open fun onArcChanged(
        startX: Float, startY: Float,
        radius: Float,
        startAngle: Float,
        sweepAngle: Float,
    ) {

    }

    /**
     * 计算弧所在的圆，除此之外，还会计算相关的角度数据等，结果保存在起点对象中
     *
     * @param startPoint 起点对象
     * @param endPoint 终点对象
     * @param radius 弧的系数，其绝对值决定弧高，正负决定弧的方向；为 0 时清除弧数据
     */
    fun computeArc(startPoint: YJPoint, endPoint: YJPoint, radius: Float) {
        // A zero factor clears the arc and returns early. This also keeps the zero arc height out
        // of the division below.
        if (radius == 0f) {
            startPoint.apply {
                arcRectF = null
                startAngle = 0f
                sweepAngle = 0f
                this.radius = 0f
            }
            return
        }

        //计算弦长的一半，便于用勾股定理计算
        val startToEndHalf =
            sqrt(
                (endPoint.innerScreenX - startPoint.innerScreenX).toDouble().pow(2) +
                    (endPoint.innerScreenY - startPoint.innerScreenY).toDouble().pow(2)
            ).toFloat().halfFloat()

        //弧高
        val arcHeight = AppConstants.speedFactor * startToEndHalf * abs(radius)

        //弧所在圆的半径 =（弦长一半的平方 + 弧高的平方）/ 2 / 弧高
        val arcRadius =
            ((startToEndHalf.toDouble().pow(2) + arcHeight.toDouble().pow(2)).halfDouble() / arcHeight).toFloat()

        //用勾股定理计算圆心的坐标，根据弦的中点与弦的角度计算出来

        //弦的中点
        val chordMidPoint = PointF()
        //圆心
        val arcCenter = PointF()
        // Example: start (0,0), end (8,0) gives half chord 4. With arc height 2, the circle radius
        // is (16+4)/2/2 = 5, and the centre lies sqrt(25-16) = 3 from midpoint (4,0).
        chordMidPoint.x = (startPoint.innerScreenX + endPoint.innerScreenX).halfFloat()
        chordMidPoint.y = (startPoint.innerScreenY + endPoint.innerScreenY).halfFloat()

        //弦的角度
        val arcAngle = atan2(
            endPoint.innerScreenY - startPoint.innerScreenY,
            endPoint.innerScreenX - startPoint.innerScreenX
        )

        //勾股定理计算圆心到弦中点的距离 = 根号（半径的平方 - 弦长一半的平方）
        val arcMidLinePx = sqrt(arcRadius.pow(2) - startToEndHalf.pow(2))

        // The centre is offset d perpendicular to the chord. (-sin, cos) is the chord direction
        // rotated +90 degrees, which points right of travel with y pointing down.
        if (radius > 0) {
            //正的时候圆心在右侧（根据点的方向顺着看来）
            arcCenter.x = chordMidPoint.x - sin(arcAngle) * arcMidLinePx
            // In the example, with chord angle 0 and a positive factor, the centre is (4,3).
            arcCenter.y = chordMidPoint.y + arcMidLinePx * cos(arcAngle)
        } else {
            //负的时候圆心在左侧（根据点的方向顺着看来）
            arcCenter.x = chordMidPoint.x + sin(arcAngle) * arcMidLinePx
            arcCenter.y = chordMidPoint.y - arcMidLinePx * cos(arcAngle)
        }


        //ARC的绘制范围（圆心 left top right bottom坐标）,直接使用圆心计算出左上角和右下角
        startPoint.arcRectF = RectF(
            arcCenter.x - arcRadius,
            arcCenter.y - arcRadius,
            arcCenter.x + arcRadius,
            arcCenter.y + arcRadius,
        )

        //计算起点相对于圆心的偏移角度
        var startPointAngle = (angleBetween(arcCenter,
            PointF(startPoint.innerScreenX,
                startPoint.innerScreenY)) / Math.PI * 180f).toFloat()
        // This is the same as angle < 0. A negative angle is moved up by 360 so both angles are
        // compared on one scale.
        if ((startPointAngle + 360f) < 360f) {
            startPointAngle += 360f
        }

        //计算终点相对于圆心的偏移角度
        var endPointAngle =
            (angleBetween(arcCenter,
                PointF(endPoint.innerScreenX, endPoint.innerScreenY)) / Math.PI * 180f).toFloat()
        if ((endPointAngle + 360f) < 360f) {
            endPointAngle += 360f
        }

        //扫过的角度
        var sweepAngleFloat = abs(startPointAngle - endPointAngle)
        //大于180度的扫过角度面积时，需要就近使用小角度
        if (sweepAngleFloat > 180f) {
            // The sweep never exceeds 180. For example, angles 350 and 10 give 340, which becomes
            // 20.
            sweepAngleFloat = 360f - sweepAngleFloat
        }
        // In the example, the start is at about 216.9 degrees, the end at 323.1 and the sweep is
        // 106.3. For a positive factor, startAngle + sweepAngle reaches endAngle. A negative
        // factor swaps the two ends so the same holds.
        startPoint.apply {
            sweepAngle = sweepAngleFloat
            this.radius = radius

            //注意：startAngle 与 endAngle 是与半径有关系的。
            startAngle = if (radius > 0f) {
                //正数，弧就是从起点到终点
                startPointAngle
            } else {
                //负数，弧就是从终点到起点
                endPointAngle
            }
            endAngle = if (radius > 0f) {
                //正数，弧就是从起点到终点
                endPointAngle
            } else {
                //负数，弧就是从终点到起点
                startPointAngle
            }
        }

    }

    /**
     * The canvas drew into this bitmap, so both are dropped together. Drawing code must recreate
     * them before using them again.
     */
    open fun clearBitmap() {
        robotBaseBitmap?.recycle()
        robotBaseBitmap = null
        robotBaseCanvas = null
        super.setImageBitmap(null)
    }

    open fun measureTextWidth(text: String): Float {
        return robotBasePaint.measureText(text)
    }

    /**
     * Overrides must call super, or initialized never becomes true and isInitialized keeps
     * returning false.
     */
    @CallSuper
    open fun setBitmapOrigin(
        w: Int,
        h: Int,
        inSampleSize: Int,
    ) {
        bitmapOriginWidth = w
        bitmapOriginHeight = h
        this.inSampleSize = inSampleSize
        initialized = true
    }

    /**
     * 是否已通过 [setBitmapOrigin] 设置尺寸信息
     */
    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * 设置圆形画笔的参数
     *
     * 此方法用于配置绘制圆形时使用的画笔属性。支持自定义颜色。
     *
     * @param color 圆形的颜色，默认为蓝色。
     */
    open fun setCirclePaint(color: Int = Color.BLUE) {
        // Every set*Paint method mutates the one shared paint. Fields a call does not set, such as
        // strokeWidth or textSize, keep whatever an earlier call left.
        with(robotBasePaint) {
            style = Paint.Style.FILL
            this.color = color
        }
    }

    /**
     * 设置圆环画笔的参数
     *
     * 此方法用于配置绘制圆环时使用的画笔属性。支持自定义颜色、线宽和连接方式。
     *
     * @param color 圆环的颜色，默认为 R.color.warning。
     * @param strokeWidth 圆环的线宽，默认为 2f。
     * @param setStrokeJoin 圆环的连接方式，默认为圆润连接 (Paint.Join.ROUND)。
     */
    open fun setCircleRingPaint(
        color: Int = R.color.warning.getColor2(),
        strokeWidth: Float = 2f,
        setStrokeJoin: Paint.Join = Paint.Join.ROUND,
    ) {
        with(robotBasePaint) {
            style = Paint.Style.STROKE
            this.color = color
            // The default 2f is raw pixels, unlike the 3dp used when the paint is created.
            this.strokeWidth = strokeWidth
            strokeJoin = setStrokeJoin
        }
    }

    /**
     * 设置填充路径画笔的参数
     *
     * 此方法用于配置绘制填充路径时使用的画笔属性。支持自定义颜色、线宽和连接方式。
     *
     * @param color 路径的颜色，默认为品红色。
     * @param strokeWidth 路径的线宽，默认为 3f。
     * @param setStrokeJoin 路径的连接方式，默认为圆润连接 (Paint.Join.ROUND)。
     */
    open fun setPathClosePaint(
        color: Int = Color.MAGENTA,
        strokeWidth: Float = 3f,
        setStrokeJoin: Paint.Join = Paint.Join.ROUND,
    ) {
        with(robotBasePaint) {
            style = Paint.Style.FILL
            this.color = color
            this.strokeWidth = strokeWidth
            strokeJoin = setStrokeJoin
        }
    }

    /**
     * 设置路径画笔的参数
     *
     * 此方法用于配置绘制路径时使用的画笔属性。支持自定义画笔样式、颜色、线宽和连接方式。
     *
     * @param setStyle 画笔的样式，默认为描边样式 (Paint.Style.STROKE)。
     * @param color 路径的颜色，默认为品红色。
     * @param strokeWidth 路径的线宽，默认为 3f。
     * @param setStrokeJoin 路径的连接方式，默认为圆润连接 (Paint.Join.ROUND)。
     */
    open fun setPathPaint(
        setStyle: Paint.Style = Paint.Style.STROKE,
        color: Int = Color.MAGENTA,
        strokeWidth: Float = 3f,
        setStrokeJoin: Paint.Join = Paint.Join.ROUND,
    ) {
        with(robotBasePaint) {
            style = setStyle
            this.color = color
            this.strokeWidth = strokeWidth
            strokeJoin = setStrokeJoin
        }
    }

    /**
     * 设置文本画笔的参数
     *
     * 此方法用于配置绘制文本时使用的画笔属性，样式为填充。支持自定义颜色和文字大小。
     *
     * @param color 文本的颜色，默认为黑色。
     * @param textSize 文字大小，默认为 5sp 对应的像素值。
     */
    open fun setTextPaint(
        color: Int = Color.BLACK,
        textSize: Float = context.spToPxWithContext(5f),
    ) {
        with(robotBasePaint) {
            style = Paint.Style.FILL
            this.color = color
            // The default is 5sp converted through the view's context at call time.
            this.textSize = textSize
        }
    }
}
