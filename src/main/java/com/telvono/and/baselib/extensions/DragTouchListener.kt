/*
 * Drags a window-manager view with the finger. ACTION_DOWN records the raw screen position. Each
 * ACTION_MOVE shifts layoutParams by the distance moved since the previous event and reapplies
 * them through updateViewLayout.
 */
package com.telvono.and.baselib.extensions

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

/**
 * 简易拖动处理器，根据手指当前坐标实时刷新浮窗位置。
 */
internal class DragTouchListener(
    private val startX: Int,
    private val startY: Int,
    private val layoutParams: WindowManager.LayoutParams,
    private val windowManager: WindowManager?,
) : View.OnTouchListener {

    /**
     * Last raw screen position seen, so each move adds only the new travel.
     */
    private var lastRawX = 0
    private var lastRawY = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = event.rawX.toInt()
                val currentY = event.rawY.toInt()
                // E.g. last x 100, now 112: deltaX is 12 and layoutParams.x grows by 12.
                val deltaX = currentX - lastRawX
                val deltaY = currentY - lastRawY
                lastRawX = currentX
                lastRawY = currentY
                layoutParams.x += deltaX
                layoutParams.y += deltaY
                windowManager?.updateViewLayout(view, layoutParams)
            }
        }
        // Consumes every event, including UP, so the view's own click handling does not run.
        return true
    }
}
