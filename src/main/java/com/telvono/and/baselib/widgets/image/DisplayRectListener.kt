/*
 * Callback that receives a display rectangle as a RectF.
 */
package com.telvono.and.baselib.widgets.image

import android.graphics.RectF

interface DisplayRectListener {

    /**
     * 返回矩形数据
     */
    fun onDisplayRectChanged(rectF: RectF)
}
