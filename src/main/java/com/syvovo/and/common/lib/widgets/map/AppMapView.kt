/*
 * Forwards gesture callbacks from the scalable base image view to any number of registered
 * DefaultGestureListener objects, and reports bitmap size and original-image data to a single
 * OnBitmapInfoChangedListener. The constructor installs one GestureListener that fans drag, scale
 * and rotate events out to the list. The saveMatrix override then tells each listener that the
 * gesture has ended. setOriginInfo stores the original dimensions and position, derives a sample
 * size from the dimensions, and passes the size data on.
 */
package com.syvovo.and.common.lib.widgets.map

import android.content.Context
import android.util.AttributeSet
import com.telvono.and.baselib.widgets.image.BitmapUtils
import com.telvono.and.baselib.widgets.image.DefaultGestureListener
import com.telvono.and.baselib.widgets.image.GestureListener
import com.telvono.and.baselib.widgets.image.ScalableImageView

class AppMapView : ScalableImageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        addGestureListener(object : GestureListener {
            override fun onDrag(dx: Float, dy: Float) {
                // Reading the lazy list here creates it, so it is never null; the check only skips
                // dispatch when nothing is registered.
                if (!onMatrixChangedListener.isNullOrEmpty()) {
                    onMatrixChangedListener.forEach {
                        it.onDrag(dx, dy)
                    }
                }
            }

            // Fling is deliberately dropped, so registered listeners never receive fling events.
            override fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float) {

            }

            override fun onScale(scale: Float, focusX: Float, focusY: Float, dsx: Float, dsy: Float) {
                if (!onMatrixChangedListener.isNullOrEmpty()) {
                    onMatrixChangedListener.forEach {
                        it.onScale(scale, focusX, focusY, dsx, dsy)
                    }
                }
            }

            override fun onScaleBegin(scaleFactor: Float, focusX: Float, focusY: Float) {
                // A scale start reaches listeners as an ordinary scale step with zero dsx and dsy.
                onScale(scaleFactor, focusX, focusY, 0f, 0f)
            }

            override fun onRotate(degrees: Float, focusX: Float, focusY: Float) {
                if (!onMatrixChangedListener.isNullOrEmpty()) {
                    onMatrixChangedListener.forEach {
                        it.onRotate(degrees, focusX, focusY)
                    }
                }
            }

        })
    }

    var originWidth: Int = 0
        private set
    var originHeight: Int = 0
        private set
    var originX = 0f
        private set
    var originY = 0f
        private set

    var onBitmapInfoChangedListener: OnBitmapInfoChangedListener? = null

    /**
     * Plain ArrayList, so the same listener can be added twice and is then called twice; remove
     * drops only the first match.
     */
    private val onMatrixChangedListener: ArrayList<DefaultGestureListener> by lazy { ArrayList() }

    override fun saveMatrix() {
        // Listeners get onGestureEnd only after the base class has saved its matrix.
        super.saveMatrix()
        if (!onMatrixChangedListener.isNullOrEmpty()) {
            onMatrixChangedListener.forEach {
                it.onGestureEnd()
            }
        }
    }

    override fun onBitmapSizeChanged(bitmapWidth: Int, bitmapHeight: Int) {
        onBitmapInfoChangedListener?.onSizeChanged(bitmapWidth, bitmapHeight)
    }

    fun addOnMatrixChangedListener(listener: DefaultGestureListener) {
        onMatrixChangedListener.add(listener)
    }

    fun removeOnMatrixChangedListener(listener: DefaultGestureListener) {
        onMatrixChangedListener.remove(listener)
    }

    /**
     * Only width, height and the derived sample size reach onOriginInfoChanged; x and y are stored
     * but not reported.
     */
    fun setOriginInfo(width: Int, height: Int, x: Float, y:Float) {
        this.originWidth = width
        this.originHeight = height
        this.originInSampleSize = BitmapUtils.calculateInSampleSize(width, height)
        this.originX = x
        this.originY = y
        onBitmapInfoChangedListener?.onOriginInfoChanged(originWidth, originHeight, originInSampleSize)
    }

    /**
     * Receives two kinds of change: the displayed bitmap's size, and the original image's
     * dimensions together with the sample size derived from them.
     */
    interface OnBitmapInfoChangedListener {
        fun onSizeChanged(bitmapWidth: Int, bitmapHeight: Int)
        fun onOriginInfoChanged(originWidth: Int, originHeight: Int, originInSampleSize: Int)
    }
}
