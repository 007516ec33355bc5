/*
 * Callback that is given an ImageView with its horizontal and vertical movement amounts.
 */
package com.telvono.and.baselib.widgets.image

import android.widget.ImageView

interface ImagePositionListener {

    fun onImagePositionChanged(imageView: ImageView, moveX: Float, moveY: Float)
}
