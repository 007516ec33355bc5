/*
 * Lets a view placed in its own window be dragged around the screen. After attachWindow supplies
 * window params and a WindowManager, the layout claims every touch event. ACTION_DOWN records the
 * raw screen position, and each ACTION_MOVE shifts the params' x and y by the finger's movement
 * since the previous event and asks the WindowManager to relayout. Without a WindowManager, both
 * touch handlers fall back to normal FrameLayout behavior.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout

class DragFrameLayout : FrameLayout {
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    
    }
    
    constructor(context: Context) : this(context, null)
    
    
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    
    private var windowLayoutParams: WindowManager.LayoutParams? = null
    private var windowManager: WindowManager? = null
    
    private var downTime = 0L
    /**
     * Raw screen coordinates, so deltas do not change as the window itself moves under the finger.
     */
    private var lastRawX = 0
    private var lastRawY = 0
    
    fun attachWindow(wlp: WindowManager.LayoutParams, windowManager: WindowManager?) {
        this.windowLayoutParams = wlp
        this.windowManager = windowManager
    }
    
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        
        if (windowManager == null) {
            return super.onInterceptTouchEvent(ev)
        }
        
        val action = ev.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                lastRawX = ev.rawX.toInt()
                lastRawY = ev.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val w = ev.rawX.toInt()
                val h = ev.rawY.toInt()
                
                // Moving from raw x 100 to 112 gives dx 12.
                val dx: Int = w - lastRawX
                val dy: Int = h - lastRawY
                
                lastRawX = w
                lastRawY = h
                
                windowLayoutParams?.x = windowLayoutParams!!.x + dx
                windowLayoutParams?.y = windowLayoutParams!!.y + dy
                
                windowManager?.updateViewLayout(this, layoutParams)
                
            }
            
        }
        
        return true
    }
    
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (windowManager == null) {
            return super.onTouchEvent(event)
        }
        // Routes touches that reach this view directly through the same drag handling.
        return onInterceptTouchEvent(event)
    }
    
}
