/*
 * Callback that is given an ImageView with two movement values when it is scaled.
 */
package com.telvono.and.baselib.widgets.image

import android.widget.ImageView

interface ImageScaleListener {

    fun onImageScaled(imageView: ImageView, moveX: Float, moveY: Float)
}
