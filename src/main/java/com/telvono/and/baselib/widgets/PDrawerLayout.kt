/*
 * A DrawerLayout that listens to its own drawer events and lets onTouchEvent handle touches only
 * while a drawer is open or sliding.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class PDrawerLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : DrawerLayout(context, attrs, defStyleAttr), DrawerLayout.DrawerListener {
    private var drawerOpen: Boolean = false

    override fun onDrawerClosed(drawerView: View) {
        drawerOpen = false
    }

    override fun onDrawerOpened(drawerView: View) {
        drawerOpen = true
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // Any slide offset, even while closing, counts as open until onDrawerClosed.
        drawerOpen = true
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    init {
        addDrawerListener(this)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // While closed it returns false without DrawerLayout's handling, so the event is left
        // unconsumed.
        if (!drawerOpen) return false
        return super.onTouchEvent(event)
    }
}
