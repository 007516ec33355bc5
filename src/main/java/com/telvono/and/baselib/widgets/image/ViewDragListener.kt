/*
 * Callback that is given a dragged View with its horizontal and vertical deltas.
 */
package com.telvono.and.baselib.widgets.image

import android.view.View

interface ViewDragListener {

    /**
     * 图片拖拽
     */
    fun onViewDrag(view: View, dx: Float, dy: Float)
}
