/*
 * Draws a vertical cylinder that fills from the bottom in proportion to curValue over maxValue,
 * with the value printed on the fill's top ellipse. onMeasure must run first, because it sets
 * mainRectF and ellipseRadius and every drawing step reads them. onDraw then paints the
 * background, then the fill with its top oval, then the text, in that order: drawProgress stores
 * the top oval in currentProgressTopRectF and drawText positions itself from it. One Path and the
 * RectF fields are shared across steps, so each step resets or sets them before use.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.spToPxWithContext

open class CylinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    
    /**
     * Preset colors for callers. The error oval color resolves through the warning one to the same
     * translucent grey as the normal oval.
     */
    val defaultNormalProgressColor: Int = getColor2(R.color.green_dark)
    val defaultNormalProgressOvalColor: Int = Color.parseColor("#22666666")
    
    val defaultWarningProgressColor: Int = Color.parseColor("#fed235")
    val defaultWarningProgressOvalColor: Int = defaultNormalProgressOvalColor
    
    val defaultErrorProgressColor: Int = getColor2(R.color.warning)
    val defaultErrorProgressOvalColor: Int = defaultWarningProgressOvalColor
    
    val defBgStartColor: Int = Color.parseColor("#f6f6f6")
    val defBgEndColor: Int = Color.WHITE
    
    
    /**
     * Built on demand by createBgGradient and cleared after each background draw, so each frame
     * gets a gradient matching the current mainRectF and colors.
     */
    var bgLinearGradient: LinearGradient? = null
    
    val mainRectF: RectF by lazy { RectF() }
    val currentProgressTopRectF: RectF by lazy { RectF() }
    val topRectF: RectF by lazy { RectF() }
    val path: Path by lazy { Path() }
    
    val bgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bgStartColor
            style = Paint.Style.FILL
        }
    }
    
    val progressPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.YELLOW
            style = Paint.Style.FILL
        }
    }
    /**
     * Color and size are read only once, at first use, so changing textProgressColor or
     * textProgressSize after the first draw does not reach this paint.
     */
    val textPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textProgressColor
            style = Paint.Style.FILL
            textSize = textProgressSize
        }
    }
    
    /**
     * 背景 开始颜色
     */
    var bgStartColor: Int = defBgStartColor
    /**
     * 背景 结束颜色
     */
    var bgEndColor: Int = defBgEndColor
    
    /**
     * 进度 颜色
     */
    var progressColor: Int = defaultNormalProgressColor
    /**
     * 进度顶部 圆形颜色
     */
    var progressOvalColor: Int = defaultErrorProgressOvalColor
    /**
     * 进度 字体的颜色
     */
    var textProgressColor: Int = Color.BLACK
    
    var textProgressSize: Float = context.spToPxWithContext(30f)
    
    var textBaseLine = 0f
    
    /**
     * Unclamped value last passed to curValue, kept so a later maxValue change can re-clamp it.
     * For example, 150 against a maximum of 100 shows 100, and raising the maximum to 200 then
     * shows 150.
     */
    private var rawCurValue: Float = 0f
    
    var maxValue: Float = 100f
        set(value) {
            if (field == value) {
                return
            }
            field = value
            curValue = rawCurValue
            invalidate()
        }
    
    /**
     * Clamped to the range 0 to maxValue. With maxValue 100, 150 becomes 100 and -5 becomes 0.
     * Changing maxValue later re-clamps the last value set against the new maximum.
     */
    var curValue: Float = 0f
        set(value) {
            rawCurValue = value
            var clamped = value
            if (clamped > maxValue) {
                clamped = maxValue
            }
            if (clamped < 0f) {
                clamped = 0f
            }
            if (field == clamped) {
                return
            }
            field = clamped
            invalidate()
        }
    
    
    /**
     * Centers the label horizontally on the fill's top oval by starting measureText.halfFloat left
     * of its center, and uses the oval's vertical center as the baseline. currentProgressTopRectF
     * must already hold this frame's oval from drawProgress.
     */
    open fun drawText(canvas: Canvas) {
        val valueFormatString = getValueFormatString()
        val measureText = textPaint.measureText(valueFormatString)
        val valueStartX = currentProgressTopRectF.centerX() - measureText.halfFloat
        textBaseLine = getTextMaxHeight().halfFloat - getTextBaseLineDistance()
        canvas.drawText(valueFormatString, valueStartX, currentProgressTopRectF.centerY(), textPaint)
    }
    
    /**
     * Truncates toward zero, so 42.9 prints as 42. curValue is never negative here.
     */
    open fun getValueFormatString() = curValue.toInt().toString()
    
    open fun getTextMaxHeight(): Float {
        val fontMetrics = textPaint.fontMetrics
        return fontMetrics.run { bottom - top }
    }
    
    /**
     * Distance from the text's vertical center down to its baseline. Ascent is negative, so with
     * ascent -28 and descent 7 this gives 35 / 2 - 7 = 10.5.
     */
    open fun getTextBaseLineDistance(): Float {
        val fontMetrics = textPaint.fontMetrics
        return fontMetrics.run { (descent - ascent) / 2 - descent }
    }
    
    /**
     * Horizontal gradient across mainRectF at its vertical middle, running start, end, start with
     * even spacing, so both edges take bgStartColor and the middle takes bgEndColor. It is built
     * only when none is held.
     */
    fun createBgGradient() {
        if (bgLinearGradient == null) {
            bgLinearGradient = LinearGradient(mainRectF.left, mainRectF.top + mainRectF.height().halfFloat, mainRectF.right, mainRectF.top + mainRectF.height().halfFloat,
                                              intArrayOf(bgStartColor, bgEndColor, bgStartColor), null, Shader.TileMode.CLAMP)
        }
    }
    
    /**
     * Fills the straight body between the middles of the two end ellipses with the gradient. It
     * then clears the shader, so both end ovals are drawn flat in bgStartColor; dropping the
     * gradient forces a rebuild next frame.
     */
    private fun drawGradientBackground(canvas: Canvas) {
        createBgGradient()
        bgPaint.shader = bgLinearGradient
        bgPaint.color = bgStartColor
        
        path.reset()
        path.addRect(mainRectF.left, mainRectF.top + ellipseRadius.halfFloat, mainRectF.right, mainRectF.bottom - ellipseRadius.halfFloat, Path.Direction.CCW)
        canvas.drawPath(path, bgPaint)
        bgLinearGradient = null
        bgPaint.shader = null
        
        canvas.drawOval(mainRectF.left, mainRectF.bottom - ellipseRadius, mainRectF.right, mainRectF.bottom, bgPaint)
        
        topRectF.set(mainRectF.left, mainRectF.top, mainRectF.right, mainRectF.top + ellipseRadius)
        canvas.drawOval(topRectF, bgPaint)
    }
    
    private fun drawBackground(canvas: Canvas) {
        bgPaint.color = bgStartColor
        bgPaint.style = Paint.Style.FILL
        
        path.reset()
        
        path.moveTo(mainRectF.left, mainRectF.top + ellipseRadius.halfFloat)
        path.arcTo(mainRectF.left, mainRectF.top, mainRectF.right, mainRectF.top + ellipseRadius, 0f, 180f, true)
        path.lineTo(mainRectF.right, mainRectF.bottom - ellipseRadius.halfFloat)
        path.arcTo(mainRectF.left, mainRectF.bottom - ellipseRadius, mainRectF.right, mainRectF.bottom, 0f, -180f, true)
        path.lineTo(mainRectF.left, mainRectF.bottom - ellipseRadius.halfFloat)
        path.lineTo(mainRectF.left, mainRectF.top + ellipseRadius.halfFloat)
        
        canvas.drawPath(path, bgPaint)
        
        canvas.drawOval(mainRectF.left, mainRectF.bottom - ellipseRadius, mainRectF.right, mainRectF.bottom, bgPaint)
        
        canvas.drawOval(mainRectF.left, mainRectF.top, mainRectF.right, mainRectF.top + ellipseRadius, bgPaint)
    }
    
    /**
     * Fill height is the share curValue / maxValue of the body height minus one ellipse. With
     * height 100, ellipseRadius 20 and value 50 of 100, it is 40; a full value gives 80, which
     * puts the top oval exactly on the background's top oval. A maxValue of zero or less leaves
     * the height at 0 instead of dividing.
     */
    private fun drawProgress(canvas: Canvas) {
        progressPaint.color = progressColor
        
        //已完成的高度
        var progressHeight = 0f
        if (maxValue > 0f) {
            progressHeight = (curValue / maxValue) * (mainRectF.height() - ellipseRadius)
        }
        
        
        //填充 部分
        path.reset()
        path.moveTo(mainRectF.left, mainRectF.bottom - ellipseRadius.halfFloat)
        path.lineTo(mainRectF.left, mainRectF.bottom - ellipseRadius.halfFloat - progressHeight)
        path.lineTo(mainRectF.right, mainRectF.bottom - ellipseRadius.halfFloat - progressHeight)
        path.lineTo(mainRectF.right, mainRectF.bottom - ellipseRadius.halfFloat)
        path.arcTo(mainRectF.left, mainRectF.bottom - ellipseRadius, mainRectF.right, mainRectF.bottom, 0f, 180f, true)
        path.arcTo(mainRectF.left, mainRectF.bottom - progressHeight - ellipseRadius, mainRectF.right, mainRectF.bottom - progressHeight, 0f, -180f, true)
        canvas.drawPath(path, progressPaint)
        
        //绘制 圆形区域
        progressPaint.color = progressOvalColor
        currentProgressTopRectF.set(mainRectF.left, mainRectF.bottom - progressHeight - ellipseRadius, mainRectF.right, mainRectF.bottom - progressHeight)
        canvas.drawOval(currentProgressTopRectF, progressPaint)
    }
    
    /**
     * Height of each end ellipse, not a radius: ovals span its full value and the body edges sit
     * at its half. onMeasure sets it to 0.433 of the content width, so 100 px wide gives 43.3.
     */
    var ellipseRadius: Float = 0f
    
    override fun onDraw(canvas: Canvas) {
        //绘制 背景
        drawGradientBackground(canvas)
        //绘制 进度
        drawProgress(canvas)
        //绘制 文字
        drawText(canvas)
        
    }
    
    /**
     * Fallback size when the spec is not EXACTLY: 25 dp wide and 2.2 times that tall.
     */
    private val defaultWidth = context.dpToPxWithContext(25f)
    private val defaultHeight = defaultWidth * 2.2f
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            widthSpecSize = defaultWidth.toInt()
        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            heightSpecSize = defaultHeight.toInt()
        }
        
        setMeasuredDimension(widthSpecSize, heightSpecSize)
        
        
        // Drawing geometry comes only from here, inset by padding, so padding changes take effect
        // at the next measure.
        mainRectF.set(paddingStart.toFloat(), paddingTop.toFloat(), (widthSpecSize - paddingEnd).toFloat(), (heightSpecSize - paddingBottom).toFloat())
        ellipseRadius = mainRectF.width() * 0.433f
    }
}
