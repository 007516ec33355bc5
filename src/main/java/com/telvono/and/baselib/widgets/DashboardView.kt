/*
 * Draws a speedometer-style gauge: a tick-marked arc with an opening at the bottom, value labels
 * along it, an optional colored band, a needle with a hub circle, and an optional three-cell
 * seven-segment readout of the current value. Styling comes from XML in readAttributes and from
 * public properties whose setters rebuild the geometry they affect and then ask for a redraw
 * through refresh, which changeFieldAutoRefresh can switch off. onSizeChanged fixes the center and
 * bounds and runs updateLayout, which builds the rectangles, arcPath, tick effects, gradient and
 * label list in an order where each step reads the ones before it. onDraw paints the layers with
 * one shared Paint, so most draw helpers first set the paint state they rely on.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPx
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.half
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.spToPx
import com.telvono.and.baselib.extensions.toScaleLabel
import com.telvono.and.baselib.extensions.withDecimalLength
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class DashboardView : View {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Only this constructor calls super; the other two delegate here. The property initializers
     * run after super and before this body, so readAttributes sees the defaults and can pass them
     * as fallbacks.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs, defStyleAttr)
    }

    /*读取 xml 属性*/
    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Every value falls back to the current field, so an absent attribute keeps the default;
        // dimensions come back as whole pixels from getDimensionPixelSize, after the fallback is
        // truncated with toInt. Most assignments go through setters that rebuild pieces and post
        // redraws while the view has no size yet; onSizeChanged rebuilds everything again later.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DashboardView)
        dashboardMaxValue =
            typedArray.getFloat(R.styleable.DashboardView_scaleMaxValue, dashboardMaxValue)
        bottomOpenAngle =
            typedArray.getFloat(R.styleable.DashboardView_bottomOpenAngle, bottomOpenAngle)

        arcStrokeWidth =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_arcWidth, arcStrokeWidth.toInt())
                .toFloat()
        arcColor = typedArray.getColor(R.styleable.DashboardView_arcColor, arcColor)

        scaleWidth =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_scaleWidth, scaleWidth.toInt())
                .toFloat()
        scaleHeight =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_scaleHeight, scaleHeight.toInt())
                .toFloat()
        dashColor = typedArray.getColor(R.styleable.DashboardView_scaleColor, dashColor)

        scaleTextColor =
            typedArray.getColor(R.styleable.DashboardView_scaleTextColor, scaleTextColor)

        scaleTextSize =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_scaleTextSize, scaleTextSize.toInt()).toFloat()

        scaleCount = typedArray.getInt(R.styleable.DashboardView_scaleCount, scaleCount)

        scaleShortWidth =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_scaleShortWidth, scaleShortWidth.toInt())
                .toFloat()
        scaleShortHeight =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_scaleShortHeight, scaleShortHeight.toInt())
                .toFloat()

        shortDashColor =
            typedArray.getColor(R.styleable.DashboardView_scaleShortColor, shortDashColor)

        scalePerSpaceCount =
            typedArray.getInt(R.styleable.DashboardView_scaleShortPerSpaceCount, scalePerSpaceCount)

        showSpeedGradient =
            typedArray.getBoolean(R.styleable.DashboardView_speedShowArc, showSpeedGradient)
        // The band colors fall back to fixed colors instead of the field, and the setter accepts
        // the array because it always has exactly three entries.
        speedColors = intArrayOf(
            typedArray.getColor(R.styleable.DashboardView_speedArcStartColor, Color.parseColor("#3FB830")),
            typedArray.getColor(R.styleable.DashboardView_speedArcMiddleColor, Color.parseColor("#FFC107")),
            typedArray.getColor(R.styleable.DashboardView_speedArcEndColor, Color.parseColor("#FF5722"))
        )
        speedStrokeWidth =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_speedArcWidth, speedStrokeWidth.toInt())
                .toFloat()
        speedOffset = typedArray.getDimensionPixelSize(
            R.styleable.DashboardView_speedArcOffset,
            speedOffset.toInt()
        ).toFloat()

        speedPointerColor =
            typedArray.getColor(R.styleable.DashboardView_pointerColor, speedPointerColor)

        speedPointerWidth =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_pointerWidth, speedPointerWidth.toInt())
                .toFloat()

        pointerLength =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_pointerLength, pointerLength.toInt())
                .toFloat()

        speedPointerBaseRadius =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_pointerBaseCircleRadius, speedPointerBaseRadius.toInt())
                .toFloat()
        speedPointerBaseColor =
            typedArray.getColor(R.styleable.DashboardView_pointerBaseCircleColor, speedPointerBaseColor)

        // A missing text attribute becomes an empty string, which drawScaleText treats as no unit
        // label.
        dashboardUnitString = typedArray.getString(R.styleable.DashboardView_dashboardText)?:""
        speedTextColor =
            typedArray.getColor(R.styleable.DashboardView_dashboardTextColor, speedTextColor)
        speedTextSize = typedArray.getDimensionPixelSize(R.styleable.DashboardView_dashboardTextSize, speedTextSize.toInt()).toFloat()

        dashboardTextXOffset = typedArray.getDimensionPixelSize(R.styleable.DashboardView_dashboardTextXOffset, dashboardTextXOffset.toInt()).toFloat()
        dashboardTextYOffset = typedArray.getDimensionPixelSize(R.styleable.DashboardView_dashboardTextYOffset, dashboardTextYOffset.toInt()).toFloat()

        showSpeedUnit = typedArray.getBoolean(R.styleable.DashboardView_dashboardShowText, showSpeedUnit)

        showDigitalTube =
            typedArray.getBoolean(R.styleable.DashboardView_showDigitalTube, showDigitalTube)
        digitalTubeHorizontalLength =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_digitalTubeHorizontalLength, digitalTubeHorizontalLength.toInt())
                .toFloat()
        digitalTubeVerticalLength =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_digitalTubeVerticalLength, digitalTubeVerticalLength.toInt())
                .toFloat()
        digitalTubeGap =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_digitalTubeGap, digitalTubeGap.toInt())
                .toFloat()
        digitalTubeColor =
            typedArray.getColor(R.styleable.DashboardView_digitalTubeColor, digitalTubeColor)
        digitalTubeSpace =
            typedArray.getDimensionPixelSize(R.styleable.DashboardView_digitalTubeSpace, digitalTubeSpace.toInt())
                .toFloat()

        digitalTubeXOffset = typedArray.getDimensionPixelSize(R.styleable.DashboardView_digitalTubeXOffset, digitalTubeXOffset.toInt()).toFloat()
        digitalTubeYOffset = typedArray.getDimensionPixelSize(R.styleable.DashboardView_digitalTubeYOffset, digitalTubeYOffset.toInt()).toFloat()

        // The TypedArray cannot be read after recycle, so this stays last.
        typedArray.recycle()
    }

    /**
     * 是否显示数码管
     */
    var showDigitalTube = true

    /**
     * 数码管 x 偏移量
     */
    var digitalTubeXOffset = 0f
        set(value) {
            field = value
            refresh()
        }

    /**
     * 数码管 y 偏移量
     */
    var digitalTubeYOffset = 0f
        set(value) {
            field = value
            refresh()
        }

    /**
     * 是否显示渐变色带(速度条)
     */
    var showSpeedGradient = true

    /**
     * 当前速度值 (取绝对值, 不超过最大刻度值)
     */
    var curSpeedValue = 0f
        set(value) {
            // Negative input is mirrored by abs, so -30 is stored as 30; anything above
            // dashboardMaxValue is capped, e.g. 130 with the default maximum of 100 stores 100.
            var speed = abs(value)
            if (speed < 0f) {
                speed = 0f
            } else if (speed > dashboardMaxValue) {
                speed = dashboardMaxValue
            }
            field = speed
            // Unlike refresh, this redraws even when changeFieldAutoRefresh is false.
            postInvalidate()
        }

    /**
     * 是否显示SpeedUnit
     */
    var showSpeedUnit = true

    /**
     * 分度值保留位数
     */
    var valueDecimalLength = 2

    /**
     * 修改字段后自动刷新界面
     * 也可使用 refreshLayout()方法手动刷新
     */
    var changeFieldAutoRefresh = true

    /**
     * 底部缺口角度
     */
    private var bottomOpenAngle = 140.0f

    /**
     * 仪表盘 单位文字
     */
    var dashboardUnitString: String = ""
        set(value) {
            field = value
            refresh()
        }

    /**
     * 渐变色带颜色(速度条), 必须为 3 个颜色
     */
    var speedColors = intArrayOf(
        Color.parseColor("#3FB830"),
        Color.parseColor("#FFC107"),
        Color.parseColor("#FF5722")
    )
        set(value) {
            // Arrays of any other length are ignored because updateSweepGradient pairs the colors
            // with exactly three fixed stop positions.
            if (value.size != 3) {
                return
            }
            field = value
            updateSweepGradient()
            refresh()
        }


    /*刻度、指针、速度值*/
    /**
     * 最大刻度 对应的 数值 默认为 100
     */
    var dashboardMaxValue = 100f
        set(value) {
            // Labels are rebuilt here, while the needle angle reads the field on the next draw;
            // curSpeedValue was clamped against the earlier maximum and is not clamped again here.
            field = value
            updateScaleTexts()
            refresh()
        }

    /**
     * 刻度尺外弧线 颜色
     */
    @ColorInt
    var arcColor = getColor2(R.color.warning)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 数码管(Led)颜色
     */
    @ColorInt
    var digitalTubeColor: Int = Color.CYAN
        set(value) {
            field = value
            refresh()
        }

    /**
     * 圆心处圆点颜色
     */
    @ColorInt
    var speedPointerBaseColor = Color.parseColor("#607D8B")
        set(value) {
            field = value
            refresh()
        }

    /**
     * 指针颜色
     */
    @ColorInt
    var speedPointerColor = getColor2(R.color.green_dark)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 刻度值的颜色
     */
    @ColorInt
    var scaleTextColor = getColor2(R.color.warning)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 单位文字颜色
     */
    @ColorInt
    var speedTextColor = Color.CYAN
        set(value) {
            field = value
            refresh()
        }

    /**
     * 小刻度线颜色
     */
    @ColorInt
    var shortDashColor = getColor2(R.color.warning)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 大刻度线颜色
     */
    @ColorInt
    var dashColor = getColor2(R.color.warning)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 单位文字 文字字号
     */
    var speedTextSize = spToPx(20)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 刻度文字 文字字号
     */
    var scaleTextSize = spToPx(14)
        set(value) {
            field = value
            refresh()
        }

    /**
     * Width of the colored band; it also insets speedRectF, so the setter recomputes that
     * rectangle before redrawing.
     */
    var speedStrokeWidth = dpToPx(15)
        set(value) {
            field = value
            updateSpeedRect()
            refresh()
        }

    /**
     * Extra inset of the band from the view edges on top of its own stroke width, applied in
     * updateSpeedRect.
     */
    var speedOffset = dpToPx(35)
        set(value) {
            field = value
            updateSpeedRect()
            refresh()
        }

    /**
     * Stroke width of the needle line drawn in drawSpeedPointer.
     */
    var speedPointerWidth = dpToPx(7)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 指针长度
     */
    var pointerLength = dpToPx(95)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 刻度(大)宽度
     */
    var scaleWidth = 13.0f
        set(value) {
            // The tick stamp shape and its spacing both depend on the tick size, so
            // updateDashEffects rebuilds both effects.
            field = value
            updateDashEffects()
            refresh()
        }

    /**
     * 刻度(大)高度
     */
    var scaleHeight = 20.0f
        set(value) {
            field = value
            updateDashEffects()
            refresh()
        }

    /**
     * 刻度（小）宽度
     */
    var scaleShortWidth = 5.0f
        set(value) {
            field = value
            updateDashEffects()
            refresh()
        }

    /**
     * 刻度（小）高度
     */
    var scaleShortHeight = 10.0f
        set(value) {
            field = value
            updateDashEffects()
            refresh()
        }

    /**
     * 大刻度数量
     */
    var scaleCount = 10
        set(value) {
            // The count sets the big-tick spacing and the number of labels, scaleCount + 1, so
            // effects and labels are both rebuilt.
            field = value
            updateDashEffects()
            updateScaleTexts()
            refresh()
        }

    /**
     * 每个大刻度缝隙 小刻度数量
     */
    var scalePerSpaceCount = 4
        set(value) {
            // Zero or less turns the small ticks off in drawArcScale; updateDashEffects still
            // divides by the product and gets an interval that is then never drawn.
            field = value
            updateDashEffects()
            refresh()
        }

    /**
     * 圆心处圆点半径
     */
    var speedPointerBaseRadius = dpToPx(12)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 数码管 X 间距
     */
    var digitalTubeSpace = dpToPx(5)
        set(value) {
            field = value
            // Readout geometry only matters while the readout is shown, so these setters skip the
            // redraw otherwise.
            if (showDigitalTube) {
                refresh()
            }
        }

    /**
     * 数码管(led) 横向长度
     */
    var digitalTubeHorizontalLength = dpToPx(10)
        set(value) {
            field = value
            if (showDigitalTube) {
                refresh()
            }
        }

    /**
     * 数码管(led) 竖向长度
     */
    var digitalTubeVerticalLength = dpToPx(10)
        set(value) {
            field = value
            if (showDigitalTube) {
                refresh()
            }
        }

    /**
     * 数码管(led) 间隔距离(理解为 线宽)
     */
    var digitalTubeGap = dpToPx(2)
        set(value) {
            field = value
            if (showDigitalTube) {
                refresh()
            }
        }

    /**
     * 圆心坐标
     */
    private val centerPoint: PointF by lazy { PointF() }

    /**
     * 刻度环 绘制路径
     */
    private val arcPath: Path by lazy { Path() }

    /**
     * 刻度环 线的宽度
     */
    var arcStrokeWidth = dpToPx(2)
        set(value) {
            // The stroke width insets arcRectF, so the rectangle and arcPath are rebuilt; the
            // PathMeasure and tick intervals from updateDashEffects keep the earlier path length
            // until the next updateLayout.
            field = value
            updateArcRect()
            updateArcPath()
            refresh()
        }

    /**
     * sweepGradient
     */
    private var sweepGradient: SweepGradient? = null

    /**
     * 文字测量区域
     */
    private val textRect: Rect by lazy { Rect() }

    /**
     * 速度条(渐变色带) 矩形
     */
    private val speedRectF: RectF by lazy { RectF() }

    /**
     * 画笔
     */
    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * 刻度尺 弧线 起始角度 与 扫过角度
     */
    private var arcStartAngle: Float = 0.toFloat()
    /**
     * Both angles are in Android's degrees, clockwise from the positive x axis, written only by
     * updateArcPath and shared by the band arc, the needle mapping and label spacing through
     * arcPath.
     */
    private var arcSweepAngle: Float = 0.toFloat()

    /**
     * 大刻度 效果
     */
    private var scaleDashEffect: PathDashPathEffect? = null

    /**
     * 视图区域
     */
    private val mainRectF: RectF by lazy { RectF() }

    /**
     * 刻度弧线 区域
     */
    private val arcRectF: RectF by lazy { RectF() }

    /**
     * 大刻度 矩形路径
     */
    private val pathEffectPath: Path by lazy { Path() }

    /**
     * 小刻度 矩形路径
     */
    private val pathEffectPathShort: Path by lazy { Path() }

    /**
     * 小刻度 效果
     */
    private var shortScaleDashEffect: PathDashPathEffect? = null

    /**
     * 刻度弧线 测量
     */
    private var pathMeasure: PathMeasure? = null

    /**
     * 刻度值arrayList
     */
    private val scaleTextArrayList: ArrayList<String> by lazy { ArrayList<String>() }

    /**
     * 单位文字横向偏移量
     */
    var dashboardTextXOffset = 0f
        set(value) {
            field = value
            refresh()
        }

    /**
     * 单位文字纵向偏移量
     */
    var dashboardTextYOffset = 0f
        set(value) {
            field = value
            refresh()
        }

    /**
     * 数码管 线宽
     */
    var digitalTubeStrokeWidth = dpToPx(2)
        set(value) {
            field = value
            refresh()
        }

    /**
     * 刷新界面
     */
    private fun refresh() {
        // Only redraws; geometry is rebuilt by the setters themselves or by refreshLayout.
        // postInvalidate may be called from any thread.
        if (changeFieldAutoRefresh) {
            postInvalidate()
        }
    }

    /**
     * 画 数码管的一位数字, xDp 为相对圆心的横向偏移
     */
    private fun drawDigit(canvas: Canvas, digit: Int, xDp: Float) {

        // Each cell is a seven-segment grid: horizontal bars run from x + gap to x + gap +
        // horizontal length on rows y, y + 2·gap + vertical length and y + 4·gap + 2·vertical
        // length, and vertical bars sit at x and x + horizontal length + 2·gap, so a cell is
        // horizontal length + 2·gap wide.
        val x = centerPoint.x + xDp + digitalTubeXOffset
        // The readout's top edge sits two base-circle radii below the center, plus the user y
        // offset.
        val y = centerPoint.y + (speedPointerBaseRadius * 2) + digitalTubeYOffset

        // 1、4 以外 显示顶部 横杆
        paint.alpha = if (digit == 1 || digit == 4) 25 else 255
        // Unlit segments are still drawn at alpha 25 of 255, so the unused bars show faintly;
        // changing alpha keeps the color set in drawDigitalTube, which must therefore set the
        // color first.
        canvas.drawLine(x + digitalTubeGap, y, x + digitalTubeGap + digitalTubeHorizontalLength, y, paint)
        // 0、4、5、6、8、9 显示左上 竖杆
        paint.alpha = if (digit == 1 || digit == 2 || digit == 3 || digit == 7) 25 else 255
        canvas.drawLine(x, y + digitalTubeGap, x, y + digitalTubeGap + digitalTubeVerticalLength, paint)
        // 0、1、2、3、4、7、8、9 显示右上 竖杆
        paint.alpha = if (digit == 5 || digit == 6) 25 else 255
        canvas.drawLine(
            x + digitalTubeHorizontalLength + digitalTubeGap * 2,
            y + digitalTubeGap,
            x + digitalTubeHorizontalLength + digitalTubeGap * 2,
            y + digitalTubeGap + digitalTubeVerticalLength,
            paint
        )
        // 2、3、4、5、6、8、9 显示中间的 横杆
        paint.alpha = if (digit > 0 && digit != 1 && digit != 7) 255 else 25
        // Digit 0 is dimmed by the digit > 0 test and 1 and 7 by the explicit checks, so an 8
        // draws all seven bars at full alpha.
        canvas.drawLine(
            x + digitalTubeGap,
            y + digitalTubeGap * 2 + digitalTubeVerticalLength,
            x + digitalTubeGap + digitalTubeHorizontalLength,
            y + digitalTubeGap * 2 + digitalTubeVerticalLength,
            paint
        )
        // 0、2、6、8 显示左下 竖杆
        paint.alpha = if (digit == 1 || digit == 7 || digit == 9 || digit == 3 || digit == 4 || digit == 5) 25 else 255
        canvas.drawLine(
            x,
            y + digitalTubeGap * 3 + digitalTubeVerticalLength,
            x,
            y + digitalTubeGap * 3 + digitalTubeVerticalLength * 2,
            paint
        )
        // 0、1、3、4、5、6、7、8、9 显示右下 竖杆
        paint.alpha = if (digit == 2) 25 else 255
        canvas.drawLine(
            x + digitalTubeHorizontalLength + digitalTubeGap * 2,
            y + digitalTubeGap * 3 + digitalTubeVerticalLength,
            x + digitalTubeHorizontalLength + digitalTubeGap * 2,
            y + digitalTubeGap * 3 + digitalTubeVerticalLength * 2,
            paint
        )
        // 0、2、3、5、6、8、9 显示底部 横杆
        paint.alpha = if (digit == 1 || digit == 4 || digit == 7) 25 else 255
        canvas.drawLine(
            x + digitalTubeGap,
            y + digitalTubeVerticalLength * 2 + digitalTubeGap * 4,
            x + digitalTubeGap + digitalTubeHorizontalLength,
            y + digitalTubeVerticalLength * 2 + digitalTubeGap * 4,
            paint
        )
    }

    /**
     * 绘制刻度尺 弧形区域
     *
     * @param canvas
     */
    private fun drawArcScale(canvas: Canvas) {
        // The same arcPath is stroked three times, small ticks, then big ticks over them, then the
        // plain arc with no effect, so big ticks cover small ones where they meet.
        paint.strokeCap = Paint.Cap.BUTT
        paint.shader = null
        paint.style = Paint.Style.STROKE

        // When scalePerSpaceCount is zero or negative this pass is skipped, since its effect
        // interval is not a usable spacing.
        if (scalePerSpaceCount > 0) {
            paint.color = shortDashColor
            paint.pathEffect = shortScaleDashEffect
            // 画多小刻度
            canvas.drawPath(arcPath, paint)
        }
        //大刻度
        paint.color = dashColor
        paint.pathEffect = scaleDashEffect
        //画多大刻度
        canvas.drawPath(arcPath, paint)

        // Clearing the effect also serves drawScaleText, which runs next and does not reset
        // pathEffect itself.
        paint.pathEffect = null

        //画底弧
        paint.color = arcColor
        paint.strokeWidth = arcStrokeWidth
        canvas.drawPath(arcPath, paint)
    }

    /**
     * 绘制数码管
     */
    private fun drawDigitalTube(canvas: Canvas) {
        // 最大 3位数
        paint.style = Paint.Style.STROKE
        // The color must be set before drawDigit changes alpha; setting it afterwards would
        // replace the alpha each segment uses.
        paint.color = digitalTubeColor
        paint.strokeWidth = digitalTubeStrokeWidth
        // The fraction is dropped: 42.9 reads "42" and fills the cells as 0, 4, 2, and a single 7
        // gives 0, 0, 7, so leading cells show zero rather than blank.
        val dashboardText = curSpeedValue.toInt().toString()// 当前速度
        val point0: Int
        val point1: Int
        val point2: Int
        when (dashboardText.length) {
            1 -> {
                point0 = 0
                point1 = 0
                point2 = dashboardText.toInt()
            }
            2 -> {
                point0 = 0
                point1 = dashboardText.substring(0, 1).toInt()
                point2 = dashboardText.substring(1).toInt()
            }
            else -> {
                point0 = dashboardText.substring(0, 1).toInt()
                point1 = dashboardText.substring(1, 2).toInt()
                point2 = dashboardText.substring(2).toInt()
            }
        }
        // Offsets are relative to the center: the first cell lies furthest left, the middle cell
        // starts gap plus halfFloat of the bar length left of center, and the last starts that far
        // right plus digitalTubeSpace.
        drawDigit(canvas, point0, -(digitalTubeHorizontalLength * 1.5f + digitalTubeSpace + digitalTubeGap * 3))
        drawDigit(canvas, point1, -(digitalTubeGap + digitalTubeHorizontalLength.halfFloat()))
        drawDigit(canvas, point2, (digitalTubeHorizontalLength.halfFloat() + digitalTubeGap + digitalTubeSpace))
    }

    /**
     * 绘制速度条(渐变色带) 指针(长条光标) 和 最下方的圆半径 (指针 为 最长部分,最高优先级绘制)
     *
     * @param canvas
     */
    private fun drawSpeedPointer(canvas: Canvas) {
        // The band covers the whole scale range, not just up to the current value; the sweep
        // gradient colors it by angle, and only the needle tracks the value.
        paint.pathEffect = null

        //画弧线(渐变色带)
        paint.style = Paint.Style.STROKE
        // 渐变色带
        paint.shader = sweepGradient
        paint.strokeWidth = speedStrokeWidth
        // With the band hidden the shader stays on the paint until the hub circle step below
        // clears it.
        if (showSpeedGradient) {
            canvas.drawArc(speedRectF, arcStartAngle, arcSweepAngle, false, paint)
        }

        //圆心处的圆点
        paint.shader = null
        paint.style = Paint.Style.FILL
        paint.color = speedPointerBaseColor
        canvas.drawCircle(centerPoint.x, centerPoint.y, speedPointerBaseRadius, paint)

        //绘制指针
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = speedPointerWidth
        paint.color = speedPointerColor
        paint.strokeCap = Paint.Cap.ROUND

        // 指针角度 与 指针末端坐标
        val angle = arcStartAngle + curSpeedValue / dashboardMaxValue * arcSweepAngle
        // The value maps linearly onto the arc: with the default 220° sweep, a speed of 50 out of
        // 100 lands 110° past arcStartAngle.
        val radians = Math.toRadians(angle.toDouble())
        // Screen y grows downward, so increasing angles turn clockwise, matching how drawArc and
        // addArc read the same angles.
        val point2X = centerPoint.x + pointerLength * cos(radians)
        val point2Y = centerPoint.y + pointerLength * sin(radians)

        // 指针尾端 在反方向, 略超出圆点
        val startAngle = if(angle+180>360)angle+180-360 else angle+180
        // The tail points the opposite way from the tip; the wrap keeps the angle at or below 360,
        // and cos and sin give the same point either way.
        val radians2 = Math.toRadians(startAngle.toDouble())

        // The tail ends 1.25 base radii from the center, a quarter radius past the hub circle,
        // before the round cap adds to it.
        val point1X = centerPoint.x + speedPointerBaseRadius*cos(radians2) * 1.25
        val point1Y = centerPoint.y + speedPointerBaseRadius*sin(radians2) * 1.25

        canvas.drawLine(point1X.toFloat(), point1Y.toFloat(), point2X.toFloat(), point2Y.toFloat(), paint)

    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private fun drawScaleText(canvas: Canvas) {
        // Labels are placed along arcPath using the same interval as the big ticks, so label i
        // lines up with tick i.
        paint.shader = null
        paint.style = Paint.Style.FILL
        paint.color = scaleTextColor
        paint.textSize = scaleTextSize

        // pathMeasure comes from updateDashEffects, which onSizeChanged runs through updateLayout,
        // so drawing before any layout would hit a null here.
        val interval = (pathMeasure!!.length - scaleWidth) / scaleCount

        for ((index, text) in scaleTextArrayList.withIndex()) {
            paint.getTextBounds(text, 0, text.length, textRect)

            var offsetBack = 0f
            // Using the measured text width, the first label starts at its tick, the last ends at
            // its tick and the others are centered on theirs, so the end labels stay over the arc.
            when (index) {
                0 -> {
                    offsetBack = scaleWidth.halfFloat()
                }
                scaleCount -> {
                    offsetBack = textRect.width() - scaleWidth.halfFloat()
                }
                else -> {
                    offsetBack = textRect.width().half()
                }
            }

            // A positive vertical offset moves text toward the inside of the clockwise arc, past
            // the tick height, the arc stroke and one text height.
            canvas.drawTextOnPath(
                text,
                arcPath,
                (interval * index - offsetBack + scaleWidth.halfFloat()),
                scaleHeight + arcStrokeWidth + textRect.height(),
                paint
            )
        }

        // 画 单位文字
        if (showSpeedUnit && dashboardUnitString.isNotEmpty()) {
            // The unit label is centered horizontally on the center with its baseline 2.5 base
            // radii above it, then moved by the user offsets.
            paint.color = speedTextColor
            paint.textSize = speedTextSize
            paint.getTextBounds(dashboardUnitString, 0, dashboardUnitString.length, textRect)
            canvas.drawText(
                dashboardUnitString,
                centerPoint.x - textRect.width().half() + dashboardTextXOffset,
                centerPoint.y - speedPointerBaseRadius * 2.5f + dashboardTextYOffset,
                paint
            )
        }
    }

    /**
     * 重新计算布局 并 刷新界面
     */
    fun refreshLayout() {
        // Unlike refresh this always posts a redraw; before the first onSizeChanged the bounds are
        // empty and the result is rebuilt once a size arrives.
        updateLayout()
        // 刷新界面
        postInvalidate()
    }

    /**
     * 更新 各区域、弧线路径、刻度效果、渐变色带 和 刻度值
     */
    private fun updateLayout() {
        /*确定目标图形各个子图 外围矩形区域 */
        // 刻度值 arcRect
        updateArcRect()
        // 速度条arcRect()
        updateSpeedRect()

        // Order matters: arcPath reads arcRectF, the tick effects measure arcPath, and the
        // gradient uses the centerPoint that onSizeChanged sets before calling this.
        updateArcPath()
        /*刻度 Effects 效果*/
        updateDashEffects()

        /*速度条 sweepGradient 效果*/
        updateSweepGradient()

        /* 刻度值区域 */
        updateScaleTexts()
        placeholder()
    }

    /**
     * ArcPath
     */
    private fun updateArcPath() {
        // 底部缺口 以 90° 为中心
        arcStartAngle = 90 + bottomOpenAngle.halfFloat()
        // With the default 140° opening the sweep is 220°; reset clears the previous arc so
        // repeated rebuilds do not stack arcs on the path.
        arcSweepAngle = 360 - bottomOpenAngle
        arcPath.reset()
        arcPath.addArc(arcRectF, arcStartAngle, arcSweepAngle)
    }

    /**
     * 刻度弧线 区域
     */
    private fun updateArcRect() {
        // Inset by the full stroke width so the stroke, centered on the path, stays inside the
        // view; a non-square view makes the arc an oval.
        arcRectF.set(
            mainRectF.left + arcStrokeWidth,
            mainRectF.top + arcStrokeWidth,
            mainRectF.right - arcStrokeWidth,
            mainRectF.bottom - arcStrokeWidth
        )
    }

    /**
     * 刻度尺 Effects 效果
     */
    private fun updateDashEffects() {

        // Each tick stamp is a rectangle of the tick size with its first two corners square and
        // the other two rounded by halfFloat of the width; ROTATE turns every stamp to follow the
        // arc.
        pathEffectPath.reset()
        pathEffectPath.addRoundRect(
            0f,
            0f,
            scaleWidth,
            scaleHeight,
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                scaleWidth.halfFloat(), scaleWidth.halfFloat(),
                scaleWidth.halfFloat(), scaleWidth.halfFloat()
            ),
            Path.Direction.CW
        )

        // arcPath must already be current; on a 600 px path with scaleWidth 13 and count 10 the
        // advance is 58.7 px, giving 11 stamps from phase 0, the last starting at 587 and ending
        // at 600.
        pathMeasure = PathMeasure(arcPath, false)
        val interval = (pathMeasure!!.length - scaleWidth) / scaleCount
        scaleDashEffect = PathDashPathEffect(pathEffectPath, interval, 0f, PathDashPathEffect.Style.ROTATE)

        pathEffectPathShort.reset()
        pathEffectPathShort.addRoundRect(
            0f,
            0f,
            scaleShortWidth,
            scaleShortHeight,
            floatArrayOf(
                0f, 0f,
                0f, 0f,
                scaleShortWidth.halfFloat(), scaleShortWidth.halfFloat(),
                scaleShortWidth.halfFloat(), scaleShortWidth.halfFloat()
            ),
            Path.Direction.CW
        )
        // Small ticks split the path into scaleCount × scalePerSpaceCount gaps, so 10 and 4 give
        // 41 stamps, every fourth lying near a big tick that is drawn over it.
        val intervalShort = (pathMeasure!!.length - scaleShortWidth) / (scaleCount * scalePerSpaceCount)
        shortScaleDashEffect = PathDashPathEffect(pathEffectPathShort, intervalShort, 0f, PathDashPathEffect.Style.ROTATE)
    }

    /**
     * 速度条 渐变色带效果
     */
    private fun updateSweepGradient() {
        // Stops are fractions of a full turn, 0.3888889 × 360 = 140° and 0.6666667 × 360 = 240°,
        // and past the last stop the end color holds; centerPoint has to be set already, or the
        // gradient centers on the origin.
        sweepGradient = SweepGradient(
            centerPoint.x,
            centerPoint.y,
            speedColors,
            floatArrayOf(0f, 0.3888889f, 0.6666667f)
        )
        val matrix = Matrix()
        // 按底部缺口角度 旋转渐变起点
        matrix.setRotate((bottomOpenAngle - 3), centerPoint.x, centerPoint.y)
        sweepGradient?.setLocalMatrix(matrix)
    }

    /**
     * 速度条 外环区域
     */
    private fun updateSpeedRect() {
        // The band's stroke is centered on this rectangle, so its outer edge lies speedOffset plus
        // half the band width inside the view edge.
        speedRectF.set(
            mainRectF.left + speedStrokeWidth + speedOffset,
            mainRectF.top + speedStrokeWidth + speedOffset,
            mainRectF.right - speedStrokeWidth - speedOffset,
            mainRectF.bottom - speedStrokeWidth - speedOffset
        )
    }

    /**
     * 刻度值
     */
    private fun updateScaleTexts() {
        // Builds scaleCount + 1 labels from 0 to dashboardMaxValue inclusive; max 100 with count
        // 10 gives 0, 10, … 100 before formatting. valueDecimalLength is read only here, so a
        // change to it shows after the next rebuild: a size change, refreshLayout, or setting
        // dashboardMaxValue or scaleCount.
        val scaleInterval = dashboardMaxValue / scaleCount

        // Clearing first keeps each rebuild from appending a second set of labels.
        scaleTextArrayList.clear()
        for (i in 0..scaleCount) {
            scaleTextArrayList.add((scaleInterval * i).toString().withDecimalLength(valueDecimalLength).toScaleLabel())
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Layers are painted back to front, so the band, needle and readout land above the ticks
        // and labels.
        super.onDraw(canvas)

        // 刻度环
        drawArcScale(canvas)
        // 刻度值 和 Speed单位符号
        drawScaleText(canvas)
        //走动的速度条 和 指针
        drawSpeedPointer(canvas)
        // 数码管
        if (showDigitalTube)
            drawDigitalTube(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The center and bounds follow the new size, and updateLayout then rebuilds everything
        // that depends on them.
        centerPoint.x = width.half()
        centerPoint.y = height.half()
        mainRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        updateLayout()
    }

    private fun placeholder(){}

}
