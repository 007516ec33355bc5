/*
 * Draws a flat horizontal battery: a rounded outline with a small cap on the right, a fill whose
 * width tracks batter, and the number centered in the body. Sizes come from styled attributes read
 * once in init. onSizeChanged then fixes the outline, the cap and the per-percent width, and
 * onDraw recomputes the fill rectangle from batter on every pass. Setting batter clamps it and
 * swaps the fill and text colors before redrawing.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.isDarkMode
import com.telvono.and.baselib.extensions.printLog
import com.telvono.and.baselib.extensions.spToPxWithContext

class BatteryView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : View(context, attributeSet, defStyle) {
    //控件的矩形外框
    private val boundsRect = RectF()

    //电池外框
    private val borderRect = RectF()

    //电池头部
    private val capRect = RectF()

    //电池电量
    private val levelRect = RectF()

    //电池外框画笔
    private val borderPaint: Paint

    //电池电量画笔
    private val levelPaint: Paint

    //文本画笔
    private val textPaint: Paint

    //电池头部高度
    private var capHeight = 0F

    //电池头部宽度
    private var capWidth = 0F

    //电池边框宽度
    private var borderWidth = 0F

    //电池边框圆角
    private var borderRound = 0F

    //电池边框和电量的间距
    private var borderPadding = 0F

    //控件宽度，测量后的宽度
    private var measuredWidth = 0

    //控件高度，测量后的高度
    private var measuredHeight = 0

    //电池电量的文字大小
    private var textSize = 0F

    //方向
    var orientation = 0

    var batter = 0
        set(value) {
            printLog("正在设置电池电量$value", "BatteryView")
            // The equality check runs before clamping, so setting 150 stores 100, and a second 150
            // passes the check again because 100 differs.
            if (field == value) return;

            field = value;

            printLog("正在更新电池电量$field", "BatteryView")

            if (field > 100) field = 100
            if (field < 0) field = 0

            // Below 20 the fill turns white and the text takes the warning color; otherwise the
            // fill is green and the text white.
            if (field < 20) {
                levelPaint.color = Color.WHITE
                textPaint.color = getColor2(R.color.warning)
            } else {
                levelPaint.color = getColor2(R.color.green_dark)
                textPaint.color = Color.WHITE
            }
            invalidate()
        }

    //每个单元的宽度（百分比），即电量 1% 所占用的宽度
    private var unitWidth = 0F


    init {
        //view初始化时赋予一些默认值
        borderWidth = context.dpToPxWithContext(2f)
        borderRound = context.dpToPxWithContext(3f)
        borderPadding = context.dpToPxWithContext(3f)
        //画笔、默认白色
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            context.isDarkMode()
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            strokeCap = Paint.Cap.ROUND
        }

        //电池电量画笔，默认半透明绿色
        levelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#8800FF00")
            style = Paint.Style.FILL
            strokeWidth = 0F
        }

        //文字画笔
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            context.isDarkMode()
            color = Color.WHITE
            typeface = Typeface.DEFAULT_BOLD
        }
        //获取自定义属性的值
        context.obtainStyledAttributes(attributeSet, R.styleable.BatteryView, defStyle, 0).apply {
            // Each attribute falls back to the same dp or sp default assigned above when it is
            // absent.
            textSize = getDimensionPixelSize(
                R.styleable.BatteryView_bv_textSize,
                context.spToPxWithContext(13f).toInt()
            ).toFloat()
            borderWidth = getDimensionPixelSize(
                R.styleable.BatteryView_bv_borderWidth,
                context.dpToPxWithContext(2f).toInt()
            ).toFloat()
            borderRound = getDimensionPixelSize(
                R.styleable.BatteryView_bv_borderRound,
                context.dpToPxWithContext(3f).toInt()
            ).toFloat()
            borderPadding = getDimensionPixelSize(
                R.styleable.BatteryView_bv_borderPadding,
                context.dpToPxWithContext(3f).toInt()
            ).toFloat()
        }.recycle()
        // Reached only when the attribute resolves to zero; restores the 13sp default.
        if (textSize == 0F) {
            textSize = context.spToPxWithContext(13f)
        }
        textPaint.textSize = textSize
        // The paint was built with the earlier borderWidth, so it is updated here after the
        // attribute may have changed it.
        borderPaint.strokeWidth = borderWidth
        // batter is still 0 here, so the first branch sets the starting colors.
        if (batter < 20) {
            levelPaint.color = Color.WHITE
            textPaint.color = getColor2(R.color.warning)
        } else {
            levelPaint.color = Color.WHITE
            context.isDarkMode()
            textPaint.color = Color.WHITE
        }
    }

    /**
     * 测量文本baseline到文字垂直中心的距离（该值是负数）
     */
    private fun getTextBaseLineDistance(): Float {
        var fontMetrics = textPaint.fontMetrics
        // Half the ascent-to-descent height minus descent gives the gap from the baseline to the
        // text's vertical center; ascent -30 and descent 8 give 19 - 8 = 11.
        return (fontMetrics.descent - fontMetrics.ascent) / 2.0f - fontMetrics.descent
    }

    /**
     * 测量文本高度
     */
    private fun getTextMaxHeight(): Float {
        var fontMetrics = textPaint.fontMetrics
        return fontMetrics.bottom - fontMetrics.top
    }

    /**
     * 修改电量时不会触发onSizeChanged方法，所以电量的区域在这里计算
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //绘制外框
        canvas.drawRoundRect(borderRect, borderRound, borderRound, borderPaint)

        //绘制头部
        canvas.drawRoundRect(capRect, 5F, 5F, borderPaint)

        //绘制电量
        levelRect.set(borderPadding, borderPadding, unitWidth * batter + borderPadding, measuredHeight - borderPadding)
        // The fill spans from borderPadding to unitWidth * batter + borderPadding, with fixed
        // 3-pixel corners; for a 200-wide view with padding 6 and cap width 10, unitWidth is (200
        // - 12 - 10) / 100 = 1.78, so 100 ends at 184.
        canvas.drawRoundRect(levelRect, 3F, 3F, levelPaint)

        //绘制文字
        val textValue = batter.toString()
        val textWidth = textPaint.measureText(textValue, 0, textValue.length)
        // Left offset that centers the text in the body minus padding; body width 182, padding 6
        // and text width 30 give (182 - 12 - 30) / 2 = 70, so x = 4 + 6 + 70 = 80.
        val radio = (borderRect.width() - borderPadding * 2 - textWidth) / 2
        val textBaseline = getTextMaxHeight() / 2 - getTextBaseLineDistance()

        // Fill center plus the baseline offset centers the text vertically, then half the border
        // width is added.
        val y = levelRect.top + halfFloat(levelRect.height()) + textBaseline + halfFloat(borderWidth)
        val x = borderRect.left + borderPadding + radio

        canvas.drawText(
            textValue,
            x,
            y,
            textPaint
        )
    }

    /**
     * 画笔触及到的最小坐标为 -width/2 即小于零的坐标会显示不出来，因此在布局时，paddingLeft最好比BorderWidth的一半大
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        boundsRect.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())

        //计算电池头部
        capHeight = measuredHeight / 4F
        // The cap is a quarter of the height tall and half that wide, and it is vertically
        // centered.
        capWidth = capHeight / 2F
        val capOffsetY = (measuredHeight - capHeight) / 2F

        //计算电池外框
        borderRect.set(borderWidth, borderWidth, measuredWidth - capWidth - borderWidth, measuredHeight - borderWidth)
        // With a 200 by 80 view and borderWidth 4, the outline is (4, 4, 186, 76) and the cap is
        // (186, 30, 196, 50), so the cap starts where the outline ends.
        capRect.set(
            borderRect.right, capOffsetY, borderRect.right + capWidth, capOffsetY + capHeight
        )

        //计算百分比的单位宽度
        unitWidth = (measuredWidth - borderPadding * 2 - capWidth) / 100F
    }
}
