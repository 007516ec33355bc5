/*
 * Lets the user drag any child freely through a ViewDragHelper. The helper decides when to
 * intercept a gesture and then receives every touch event, moving the captured child by the
 * pointer's offset. dragHelper is created in init, before any touch can arrive.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

class MyDragFrameLayout
@JvmOverloads
internal constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var dragHelper: ViewDragHelper

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        dragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback(){
            // Any child under any pointer can be captured.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return true
            }

            // Both axes follow the pointer without clamping.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return left
            }
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return top
            }
        })
    }

    init {
        initAttrs(context, attrs, defStyleAttr)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returns true so the layout keeps receiving the rest of the gesture after the down event.
        return true
    }
}
