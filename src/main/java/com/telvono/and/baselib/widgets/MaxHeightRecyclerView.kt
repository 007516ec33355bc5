/*
 * Caps a RecyclerView's measured width and height at optional pixel limits read from its styled
 * attributes, and can turn off its own touch handling. The limits are read once at construction
 * and applied on every measure pass.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.telvono.and.baselib.R

class MaxHeightRecyclerView
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    // Stays -1 when the attribute is absent, and any value of 0 or below leaves the parent's spec
    // as it is.
    private var maxHeight = -1
    private var maxWidth = -1
    private var touchEnabled = true
    // Returns this so calls can be chained; while false, onTouchEvent reports touches as
    // unhandled.
    fun setTouchEnabled(enable:Boolean):MaxHeightRecyclerView{
        touchEnabled = enable
        return this
    }
    init {
        context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView, defStyleAttr, 0)
            .apply {
                maxHeight =
                    getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight)
                maxWidth =
                    getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxWidth, maxWidth)
            }
            .recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val w = if (maxWidth > 0) {
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        } else {
            widthSpec
        }
        // A positive limit replaces the parent's spec with AT_MOST, e.g. maxHeight 300px measures
        // at most 300px even when the parent offered 500px.
        val h = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(w, h)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if(!touchEnabled)return false
        return super.onTouchEvent(e)
    }
}
