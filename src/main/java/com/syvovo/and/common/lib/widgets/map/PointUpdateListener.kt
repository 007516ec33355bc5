package com.syvovo.and.common.lib.widgets.map

import android.graphics.PointF

/**
 * 点更新监听器
 *
 */
fun interface PointUpdateListener {
    /**
     * 点被更新时执行的逻辑
     *
     * 当某个点被更新时，此方法会被调用，并传入更新后的屏幕坐标点及其偏移角度。
     *
     * @param screenPoint 更新后的屏幕坐标点，包含 X 和 Y 坐标。
     * @param startOffsetAngle 点的偏移角度。
     */
    fun onPointUpdate(screenPoint: PointF, startOffsetAngle: Float)
}
