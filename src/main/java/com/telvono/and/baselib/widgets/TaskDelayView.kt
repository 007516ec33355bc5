/*
 * A view that counts down whole seconds and draws the remaining number centred over a translucent
 * dark fill. startCountdown resets the shared countdown field, replaces any running Timer and
 * redraws. A java.util.Timer then ticks every second after a one-second delay, decrementing the
 * field on the timer thread and calling postInvalidate. When the count reaches zero, the view
 * hides itself if autoShowHide is set, runs the finish callback and stops the timer. onSizeChanged
 * supplies the centre that onDraw uses, and detaching cancels the countdown.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.half
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.makeInvisible
import com.telvono.and.baselib.extensions.makeVisible
import com.telvono.and.baselib.extensions.spToPx
import java.util.Timer
import java.util.TimerTask

/**
 *  Des：倒计时任务
 *
 */
class TaskDelayView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    //自动显示隐藏当前View
    var autoShowHide = true
    //倒计时结束后的回调
    private var finishAction: (() -> Unit)? = null
    //默认等待时间
    private var countdown = 5
    /**
     * Given in sp and converted to pixels once, when textPaint is first used.
     */
    private val textSize = 100F
    private val textBounds by lazy {
        Rect()
    }
    private val centerPointF by lazy {
        PointF()
    }
    private val textPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = this@TaskDelayView.textSize.spToPx()
            color = getColor2(R.color.warning)
        }
    }
    private var timer: Timer? = null
    /**
     * Hiding is posted because the timer thread calls this, and view visibility must change on the
     * main thread.
     */
    private fun scheduleAutoHide() {
        if (autoShowHide) {
            post { this.makeInvisible() }
        }
    }

    /**
     * Returns the view itself, so the setter can be chained.
     */
    fun setFinishAction(action: () -> Unit) = this.apply {
        this.finishAction = action
    }

    /**
     * With waitSecond 3, the view shows 3, then 2 after one second and 1 after two seconds, and
     * the finish action runs at three seconds.
     */
    fun startCountdown(waitSecond: Int) {
        countdown = waitSecond
        // Passing false avoids posting a hide that would run after makeVisible and hide the view
        // again.
        cancelCountdown(false)
        if (autoShowHide) {
            this.makeVisible()
        }
        postInvalidate()
        timer = Timer().apply {
            this.schedule(object : TimerTask() {
                override fun run() {
                    countdown -= 1
                    when (countdown <= 0) {
                        true -> {
                            // Sets the count back to 1 so that any later redraw still shows the
                            // last digit rather than 0 or a negative number.
                            countdown = 1
                            scheduleAutoHide()
                            // Runs on the timer thread, not the main thread.
                            finishAction?.invoke()
                            this@TaskDelayView.timer?.cancel()
                        }
                        else -> {
                            postInvalidate()
                        }
                    }
                }
            }, 1000, 1000)
        }
    }

    fun cancelCountdown(andAutoHide: Boolean = true) {
        timer?.cancel()
        timer = null
        if (andAutoHide) {
            scheduleAutoHide()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelCountdown()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //绘制背景颜色
        canvas.drawColor(Color.parseColor("#33000000"))
        val text = countdown.toString()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // The x value centres the text horizontally. With ascent -80, descent 20, top -90 and
        // bottom 25, the baseline is centreY - 30 + 57.5.
        canvas.drawText(text,
                0,
                text.length,
                centerPointF.x - textBounds.width().half(),
                centerPointF.y - textBaseLineDistance + textMaxHeight.halfFloat(),
                textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Until the first size change the centre stays at (0, 0).
        centerPointF.x = this.width.half().toFloat()
        centerPointF.y = this.height.half().toFloat()
    }

    //测量文字基线距离居中点的距离
    private val textBaseLineDistance: Float
        get() = textPaint.fontMetrics.run { (descent - ascent) / 2 - descent }

    //测量文字最大高度
    private val textMaxHeight: Float
        get() = textPaint.fontMetrics.run { bottom - top }
}
