/*
 * Bundles a radius, two points and two color arrays describing a pixel change, with equality and
 * hashing that compare the IntArrays by content instead of by reference.
 */
package com.telvono.and.datamodel

import android.graphics.PointF

data class PixelChangedData(
    val rectRadius: Float,
    val point: PointF,
    val originPoint: PointF,
    val drawColorArray: IntArray,
    val originColorArray: IntArray,
) {
    // originPoint takes no part in equality or hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (PixelChangedData::class.java != other?.javaClass) return false
        other as PixelChangedData
        if (rectRadius != other.rectRadius) return false
        if (point != other.point) return false
        if (!drawColorArray.contentEquals(other.drawColorArray)) return false
        if (!originColorArray.contentEquals(other.originColorArray)) return false
        return true
    }

    override fun hashCode(): Int {
        // rectRadius is truncated to an Int here, so 2.3f and 2.9f hash alike while equals still
        // tells them apart.
        var result = rectRadius.toInt()
        result = 31 * result + point.hashCode()
        result = 31 * result + drawColorArray.contentHashCode()
        result = 31 * result + originColorArray.contentHashCode()
        return result
    }
}
