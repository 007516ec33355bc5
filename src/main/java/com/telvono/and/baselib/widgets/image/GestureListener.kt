/*
 * Receives the drag, fling, scale and rotation events derived from touches; CustomGestureDetector
 * passes fling velocities negated, in pixels per second.
 */
package com.telvono.and.baselib.widgets.image

interface GestureListener {

    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float, dx: Float, dy: Float)

    fun onScaleBegin(scaleFactor: Float, focusX: Float, focusY: Float)

    fun onRotate(degrees: Float, focusX: Float, focusY: Float)

    fun onDrag(dx: Float, dy: Float)

    fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float)
}
