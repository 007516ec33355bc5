/*
 * Draws a three-dimensional battery on top of CylinderView: the cylinder shows the charge level,
 * and this class picks its colors, paints a raised terminal above it and overlays a bolt while
 * charging. onMeasure derives the terminal geometry from mainRectF. drawText stores valueTextWidth
 * and textBaseLine, which drawBolt reads to place the bolt after the label.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat

class Battery3DView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : CylinderView(context, attrs, defStyle) {

    //底部长方体的椭圆半径
    private var ovalRadius = 0F

    //主体的宽度
    private var bodyHalfWidth = 0F

    //主体的左
    private var bodyLeft = 0F

    //主体的右
    private var bodyRight = 0F

    //主体的上
    private var bodyTop = 0F

    //头部电池的高度
    private var capHeight = 0F

    //电量文字的宽度
    private var valueTextWidth = 0F

    /**
     * 是否在充电中
     */
    var charging: Boolean = false
        set(value) {
            // Redraws so the colors and the bolt follow the new state.
            field = value
            invalidate()
        }

    private val boltWidth = context.dpToPxWithContext(13F)
    private val boltHeight = context.dpToPxWithContext(20F)

    private val idleColor = Color.parseColor("#dcdcdc")


    /**
     * 绘制充电图标
     */
    private fun drawBolt(canvas: Canvas) {
        path.reset()
        // Above 80 the bolt follows the label at the body center; otherwise it rises 0.8 of its
        // height above the progress surface center.
        val y = if (curValue > 80F) {
            mainRectF.centerY() - boltHeight + textBaseLine
        } else {
            currentProgressTopRectF.centerY() - boltHeight * 0.8F
        }
        // Centers the bolt at the label's right end: with text width 40 and bolt width 13 around
        // center 100, drawText spans the label from 73.5 to 113.5 and the bolt fills 113.5 to
        // 126.5.
        val x = currentProgressTopRectF.centerX() + halfFloat(valueTextWidth)

        path.moveTo(x + boltWidth / 6F, y)
        path.lineTo(x - halfFloat(boltWidth), halfFloat(boltHeight) * 1.1F + y)
        path.lineTo(x, halfFloat(boltHeight) * 1.1F + y)
        path.lineTo(x - boltWidth / 6F, y + boltHeight)
        path.lineTo(x + halfFloat(boltWidth), halfFloat(boltHeight) * 0.9F + y)
        path.lineTo(x, y + halfFloat(boltHeight) * 0.9F)
        path.close()
        bgPaint.color = Color.WHITE
        bgPaint.style = Paint.Style.FILL
        canvas.drawPath(path, bgPaint)
    }

    /**
     * 绘制长方体
     */
    private fun drawBody(canvas: Canvas) {
        // Clears the shared bgPaint's shader so the flat color below fills the shapes.
        bgLinearGradient = null
        bgPaint.shader = null
        bgPaint.color = if (charging) getColor2(R.color.green_dark) else idleColor
        canvas.drawOval(
            bodyLeft,
            bodyTop - ovalRadius,
            bodyRight,
            bodyTop + ovalRadius,
            bgPaint
        )
        canvas.drawRect(
            bodyLeft,
            bodyTop - capHeight,
            bodyRight,
            bodyTop,
            bgPaint
        )
        canvas.drawOval(
            bodyLeft,
            bodyTop - capHeight - ovalRadius,
            bodyRight,
            bodyTop - capHeight + ovalRadius,
            bgPaint
        )

        //画顶部电池
        canvas.drawRect(
            bodyLeft + bodyHalfWidth / 4F,
            bodyTop - capHeight * 3.5F,
            bodyRight - bodyHalfWidth / 4F,
            bodyTop - capHeight,
            bgPaint
        )
        // The terminal is inset a quarter of bodyHalfWidth per side; with bodyHalfWidth 50.9 and
        // capHeight 5 it is about 25.4 wide and 12.5 tall, capped by a half-radius ellipse.
        canvas.drawOval(
            bodyLeft + bodyHalfWidth / 4F,
            bodyTop - capHeight * 3.5F - halfFloat(ovalRadius),
            bodyRight - bodyHalfWidth / 4F,
            bodyTop - capHeight * 3.5F + halfFloat(ovalRadius),
            bgPaint
        )
    }

    /**
     * 绘制电量文字
     */
    override fun drawText(canvas: Canvas) {
        val valueStr = getValueFormatString()
        valueTextWidth = textPaint.measureText(valueStr)
        // Counting the bolt's width keeps label and bolt centered as one unit.
        val textWidth = if (charging) valueTextWidth + boltWidth else valueTextWidth
        val x = currentProgressTopRectF.centerX() - halfFloat(textWidth)

        textBaseLine =
            halfFloat(getTextMaxHeight()) - getTextBaseLineDistance()
        // Above 80 the label sits at the body center whether charging or not; below that it sits
        // on the progress surface, shifted down half a baseline while charging.
        val y = if (charging && (curValue > 80F)){
            mainRectF.centerY() + textBaseLine
        }else if(charging){
            currentProgressTopRectF.centerY() + halfFloat(textBaseLine)
        }else if (curValue > 80F) {
            mainRectF.centerY() + textBaseLine
        } else {
            currentProgressTopRectF.centerY()
        }
        canvas.drawText(
            valueStr,
            x,
            y,
            textPaint
        )
    }

    override fun onDraw(canvas: Canvas) {
        //自定义的配色方案
        if (charging) {
            // Charging forces normal colors; otherwise 20 or less is error, up to 40 is warning
            // and above that is normal, so 35 gives warning and 41 normal.
            progressColor = defaultNormalProgressColor
            progressOvalColor = defaultNormalProgressOvalColor
        } else {
            if (curValue <= 20F) {
                progressColor = defaultErrorProgressColor
                progressOvalColor = defaultErrorProgressOvalColor
            } else if (curValue <= 40F) {
                progressColor = defaultWarningProgressColor
                progressOvalColor = defaultWarningProgressOvalColor
            } else {
                progressColor = defaultNormalProgressColor
                progressOvalColor = defaultNormalProgressOvalColor
            }
        }

        // Colors must be set before the parent draws; the body and bolt then paint over its
        // output.
        super.onDraw(canvas)

        drawBody(canvas)

        if (charging) drawBolt(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // bodyHalfWidth is the full span from bodyLeft to bodyRight; a mainRectF 280 wide gives
        // about 50.9, with ovalRadius 10 and capHeight 5.
        bodyHalfWidth = mainRectF.width() / 5.5F
        bodyLeft = mainRectF.centerX() - halfFloat(bodyHalfWidth)
        bodyRight = mainRectF.centerX() + halfFloat(bodyHalfWidth)
        bodyTop = mainRectF.top + halfFloat(ellipseRadius)
        ovalRadius = mainRectF.width() / 28F
        capHeight = halfFloat(ovalRadius)
    }
}
