/*
 * Draws a looping ripple. A ValueAnimator sweeps progress from 0 to 1 over duration milliseconds
 * and restarts forever; each update stores the value and invalidates, and onDraw paints
 * circleCount filled concentric circles whose radii grow and alphas fall as progress rises.
 * onMeasure must run before drawing, because it fills mainRectF, maxRadius, ringSpacing and
 * alphaStep. Attaching to a window starts the sweep and detaching cancels it, while pause, resume
 * and release call the same start and stop.
 */
package com.telvono.and.baselib.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.halfFloat

class RippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0)
    : View(context, attrs, defStyleAttr)
{
    /**
     * Used for any dimension not given as EXACTLY, so an unconstrained view becomes a square of
     * this size.
     */
    private val minWidth = context.dpToPxWithContext(50f)

    private val minHeight = minWidth


    private var maxRadius:Float = 0f

    private var innerRadius:Float = 0f

    private var color = Color.parseColor("#00BFFF")

    private var ringSpacing:Float = 0f

    private var alphaStep:Int = 0

    private var disabled:Boolean = false

    private var progress:Float = 0f

    private val mainRectF:RectF by lazy {
        RectF()
    }

    private val circlePaint:Paint by lazy {
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = color
        paint
    }

    //波纹的数量
    private var circleCount:Int = 6

    private var duration:Long = 3000

    private val valueAnimator:ValueAnimator by lazy{
        ValueAnimator.ofFloat(0f,1f)
    }

    private val valueAnimatorListener:ValueAnimator.AnimatorUpdateListener by lazy{
        ValueAnimator.AnimatorUpdateListener {
            // The value runs from 0 to 1, so progress is the fraction of one ringSpacing that
            // every circle has grown.
            setCurrentProgress(it!!.animatedValue as Float)
        }
    }

    private val valueAnimationAllListener:Animator.AnimatorListener by lazy {
        object :Animator.AnimatorListener
        {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        }
    }

    private fun start()
    {
        // Cancels a running sweep so each start begins again at progress 0.
        stop()
        valueAnimator.setDuration(duration)
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE)
        valueAnimator.setRepeatMode(ValueAnimator.RESTART)
        valueAnimator.addUpdateListener(valueAnimatorListener)
        valueAnimator.addListener(valueAnimationAllListener)
        valueAnimator.start()
    }

    private fun stop()
    {
        if(valueAnimator.isRunning())
        {
            valueAnimator.cancel()
        }
    }

    private fun setCurrentProgress(progress:Float)
    {
       this.progress = progress
       invalidate()
    } 

    fun pause()
    {
       this.stop()
    } 

    fun resume()
    {
        if(!disabled)
        {
           this.start()
        }
    }

    fun release()
    {
       this.stop()
    } 


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.stop()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Index 0 is the largest circle. Drawing largest first lets each smaller, more opaque fill
        // cover it. With six circles and alphaStep 42, progress 0 gives index 5 an alpha of 213
        // and index 0 an alpha of 3, and a higher progress pushes index 0 below zero, hence the
        // clamp.
        for ((_,index) in Array(circleCount){index->index } .withIndex())
        {
            //越靠外的圆越透明
            circlePaint.setAlpha((255 - alphaStep * (circleCount - index + progress)).toInt().coerceAtLeast(0))
            // With six circles, ringSpacing is maxRadius/5, so at progress 0 index 3 gets radius
            // maxRadius/5, while index 4 reaches zero and is clamped.
            canvas.drawCircle(mainRectF.centerX(), mainRectF.centerY(), (maxRadius-(index+1-progress)*ringSpacing).coerceAtLeast(0f), circlePaint)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize:Int
        //获取模式
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
        {
            widthSize = MeasureSpec.getSize(widthMeasureSpec)
        }
        else
        {
            // Any mode other than EXACTLY, including AT_MOST, ignores the offered size.
            widthSize = minWidth.toInt()
        }


        val heightSize:Int
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
        {
            heightSize = MeasureSpec.getSize(heightMeasureSpec)
        }
        else
        {
            heightSize = minHeight.toInt()
        }
        setMeasuredDimension(widthSize,heightSize)
        mainRectF.set(0f, 0f, widthSize.toFloat(), heightSize.toFloat())
        // The geometry is recomputed on every measure, so a new size shows on the next draw.
        maxRadius = mainRectF.width().halfFloat()
        innerRadius = maxRadius/5f
        val widthRadius = maxRadius-innerRadius
        // For six circles this is (maxRadius − maxRadius/5)/4 = maxRadius/5.
        ringSpacing = widthRadius/(circleCount-2)
        // Integer division: 255/6 gives 42.
        alphaStep = 255/circleCount

    }
}
