/*
 * Callback that is given the ImageView when an image is clicked.
 */
package com.telvono.and.baselib.widgets.image

import android.widget.ImageView

interface ImageClickListener {

    /**
     * 图片被点击
     */
    fun onImageClick(imageView: ImageView)
}
