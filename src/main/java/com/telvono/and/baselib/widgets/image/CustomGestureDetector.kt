/*
 * Turns raw MotionEvents into drag, fling, scale and rotation callbacks on a GestureListener.
 * onTouchEvent passes each event first to a ScaleGestureDetector, which reports pinches through
 * scaleListener, and then to handleTouchEvent. handleTouchEvent tracks one active pointer for
 * drags and flings, and the vector between the first two pointers for rotation. A VelocityTracker
 * exists from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. Every event of a gesture must arrive
 * in order, because the dragging state, the last position and the rotation vectors carry over
 * between events.
 */
package com.telvono.and.baselib.widgets.image

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.log
import kotlin.math.pow
import kotlin.properties.Delegates

class CustomGestureDetector(private val context: Context, private val gestureDetector: GestureListener) {

    /**
     * -1 means no pointer is tracked. It is set on every down event, so the newest finger becomes
     * active, and it is cleared on up or cancel.
     */
    private var activePointerId: Int = -1
    /**
     * Refreshed from activePointerId on each ACTION_MOVE; ACTION_UP reads whatever the last move
     * left here.
     */
    private var activePointerIndex: Int = 0
    private var velocityTracker: VelocityTracker? = null
    private var minimumVelocity: Int by Delegates.notNull()
    private var touchSlop: Int by Delegates.notNull()
    /**
     * Drag deltas are measured from this point. It only advances once dragging has started, so any
     * movement before the slop is crossed adds up from the down point.
     */
    private val lastPointerPointF: PointF by lazy { PointF() }
    /**
     * Holds the vector from pointer 0 to pointer 1 at the previous event; rotation is the change
     * in this vector's angle.
     */
    private val previousRotateVector: PointF by lazy { PointF() }
    private val currentRotateVector: PointF by lazy { PointF() }
    private var isDragging: Boolean = false
    private var scaleGestureDetector: ScaleGestureDetector by Delegates.notNull()
    /**
     * Holds the focus from the previous onScale, so each callback reports how far the pinch centre
     * has moved.
     */
    private var previousFocusX: Float = 0f
    private var previousFocusY: Float = 0f

    private val scaleListener = object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scaleFactor = detector.scaleFactor
            // Returning false leaves the event unhandled, so the detector keeps accumulating the
            // span change instead of reporting this factor.
            if (scaleFactor.isNaN() || scaleFactor.isInfinite()) {
                return false
            }
            if (scaleFactor >= 0) {
                gestureDetector.onScale(
                    scaleFactor,
                    detector.focusX,
                    detector.focusY,
                    detector.focusX - previousFocusX,
                    detector.focusY - previousFocusY
                )
                previousFocusX = detector.focusX
                previousFocusY = detector.focusY
            }
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Seeds the previous focus so the first onScale reports only the movement since the
            // pinch began.
            previousFocusX = detector.focusX
            previousFocusY = detector.focusY
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
        }

    }

    init {
        val configuration = ViewConfiguration.get(context)
        minimumVelocity = configuration.scaledMinimumFlingVelocity
        touchSlop = configuration.scaledTouchSlop
        scaleGestureDetector = ScaleGestureDetector(context, scaleListener)
    }

    /**
     * Returns the current angle minus the previous angle in degrees, each taken from atan2, so the
     * result lies between -360 and 360. For example, a previous vector of (1,0) and a current
     * vector of (0,1) give 90.
     */
    private fun computeRotation(): Float {
        var rotation = Math.atan2(
            previousRotateVector.y.toDouble(),
            previousRotateVector.x.toDouble()
        ).toFloat().toDouble()
        rotation = Math.toDegrees(
            (Math.atan2(
                currentRotateVector.y.toDouble(),
                currentRotateVector.x.toDouble()
            ).toFloat() - rotation)
        )
        return rotation.toFloat()
    }

    /**
     * Runs on every move. With any pointer count other than two it reports nothing, but it still
     * copies the current vector into the previous one.
     */
    private fun handleRotation(event: MotionEvent) {
        if (event.pointerCount == 2) {
            currentRotateVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
            val rotation = computeRotation()
            val rotateX = halfFloat(event.getX(1) + event.getX(0))
            val rotateY = halfFloat(event.getY(1) + event.getY(0))
            gestureDetector.onRotate((rotation % 360), rotateX, rotateY)
        }
        previousRotateVector.set(currentRotateVector)
    }

    /**
     * Called on ACTION_POINTER_DOWN, when pointerCount already includes the new finger, so the
     * first rotation is measured from where the second finger landed.
     */
    private fun recordRotateVector(event: MotionEvent) {
        if (event.pointerCount == 2) {
            previousRotateVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
        }
    }

    /**
     * If reading by the stored index throws, this falls back to the first pointer's position.
     */
    private fun getActivePointerX(event: MotionEvent): Float {
        return try {
            event.getX(activePointerIndex)
        } catch (e: Exception) {
            event.x
        }
    }

    private fun getActivePointerY(event: MotionEvent): Float {
        return try {
            event.getY(activePointerIndex)
        } catch (e: Exception) {
            event.y
        }
    }

    fun isDragging() = isDragging

    fun isScaling() = scaleGestureDetector.isInProgress

    /**
     * Both handlers run inside one try block, any exception is swallowed, and the method returns
     * true in every case.
     */
    fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            scaleGestureDetector.onTouchEvent(ev)
            handleTouchEvent(ev)
        } catch (e: Exception) {
            return true
        }
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean {
        val pointerIndex = event.actionIndex
        val action = event.actionMasked
        when (action) {
            // 落点
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(pointerIndex)
                lastPointerPointF.set(event.x, event.y)
                velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                isDragging = false
            }
            // 抬起
            MotionEvent.ACTION_UP -> {
                activePointerId = -1
                if (isDragging) {
                    velocityTracker?.let {
                        val x = getActivePointerX(event)
                        val y = getActivePointerY(event)
                        lastPointerPointF.set(x, y)
                        it.run {
                            addMovement(event)
                            computeCurrentVelocity(1000)
                            val vX = xVelocity
                            val vY = yVelocity
                            // computeCurrentVelocity(1000) gives pixels per second. The larger
                            // absolute component is compared with minimumVelocity, and the
                            // listener gets the negated velocities: vX -300 and vY 50 with a
                            // minimum of 100 give onFling(x, y, 300, -50).
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity) {
                                gestureDetector.onFling(
                                    lastPointerPointF.x,
                                    lastPointerPointF.y,
                                    -vX,
                                    -vY
                                )
                            }
                        }
                    }
                }
                isDragging = false
                recycleVelocityTracker()
            }
            // 取消
            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                activePointerId = -1
                recycleVelocityTracker()
            }
            MotionEvent.ACTION_MOVE -> {
                if (activePointerId != -1) {
                    activePointerIndex = event.findPointerIndex(activePointerId)
                    if (activePointerIndex != -1) {
                        val x = getActivePointerX(event)
                        val y = getActivePointerY(event)
                        val dx = x - lastPointerPointF.x
                        val dy = y - lastPointerPointF.y
                        // With a touch slop of 8 and moves of 3 px along x, the distances are 3, 6
                        // and 9. Dragging starts at 9, and the first onDrag receives that whole 9
                        // px.
                        if (!isDragging) {
                            isDragging =
                                Math.sqrt(
                                    (dx.pow(2) + dy.pow(2)).toDouble()
                                ).toFloat() >= touchSlop
                        }
                        if (isDragging) {
                            gestureDetector.onDrag(dx, dy)
                            lastPointerPointF.set(x, y)
                            velocityTracker?.addMovement(event)
                        }
                    }
                }
                handleRotation(event)
            }
            // 双指触控
            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = event.getPointerId(pointerIndex)
                // Moving the last point to the new finger stops the next drag delta from jumping
                // across the gap between the fingers.
                lastPointerPointF.set(
                    event.getX(pointerIndex),
                    event.getY(pointerIndex)
                )
                recordRotateVector(event)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val releasedPointerId = event.getPointerId(pointerIndex)
                log(event.pointerCount, "Gesture")
                if (releasedPointerId == activePointerId) {
                    // Picks index 1 if the lifted pointer was at index 0, and index 0 otherwise,
                    // then restarts the drag point there so the next delta does not jump.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newPointerIndex)
                    lastPointerPointF.set(event.getX(newPointerIndex), event.getY(newPointerIndex))
                }
                log(activePointerId, "Gesture")
            }
        }
        return true
    }

    private fun recycleVelocityTracker() {
        // Setting the field to null after recycling stops later movements from being fed to a
        // recycled tracker.
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun extractPointerIndex(i: Int): Int {
        return (i and 0xff00) shr 8
    }


}
