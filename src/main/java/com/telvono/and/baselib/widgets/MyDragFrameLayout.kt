package com.telvono.and.baselib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

class MyDragFrameLayout
@JvmOverloads
internal constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        ViewDragHelper.create(this, object : ViewDragHelper.Callback(){
            // Returning true lets any child be captured by any pointer.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return true
            }

            // Both axes defer to the base callback's clamping.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return super.clampViewPositionHorizontal(child, left, dx)
            }
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return super.clampViewPositionVertical(child, top, dy)
            }
        })
    }

    init {
        // Runs after the FrameLayout constructor with the same attributes.
        initAttrs(context, attrs, defStyleAttr)
    }
}
