/*
 * Gesture callbacks in which only onGestureEnd must be implemented; drag, scale and rotate do
 * nothing by default.
 */
package com.telvono.and.baselib.widgets.image

interface DefaultGestureListener {

    fun onGestureEnd()

    fun onDrag(dx: Float, dy: Float) {

    }

    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float, dx: Float, dy: Float) {

    }

    fun onRotate(degrees: Float, focusX: Float, focusY: Float) {

    }
}
