package com.telvono.and.datamodel

import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Only x, y and angle are in the primary constructor. So only they go to JSON, into the parcel and
 * through copy(). Every body property returns to its default after a round trip.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class YJPoint(
    var x: Float = 0f,
    var y: Float = 0f,
    var angle: Float = 0f
) : Parcelable {
    /**
     * angle stays 0 because PointF has none.
     */
    constructor(point: PointF) : this(x = point.x, y = point.y)

    @Json(ignore = true)
    var innerImageX = 0f

    @Json(ignore = true)
    var innerImageY = 0f

    @Json(ignore = true)
    var innerScreenX = 0f

    @Json(ignore = true)
    var innerScreenY = 0f

    @Json(ignore = true)
    var arrow: PointF? = null

    @Json(ignore = true)
    var sweepAngle = 0f

    @Json(ignore = true)
    var endAngle = 0f

    @Json(ignore = true)
    var endPoint: YJPoint? = null

    @Json(ignore = true)
    var previousPointF: YJPoint? = null

    @Json(ignore = true)
    var radius = 0f

    @Json(ignore = true)
    var p1: PointF? = null

    @Json(ignore = true)
    var arcRectF: RectF? = null

    @Json(ignore = true)
    var startAngle = 0f

    /**
     * Body properties are left out of the comparison.
     */
    override fun equals(other: Any?): Boolean {
        return  other != null && other is YJPoint
                && x == other.x && y == other.y && angle == other.angle
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        return "YJPoint($x, $y, $angle)"
    }

    fun negate() {
        x = -x
        y = -y
    }

    fun negateX() {
        x = -x
    }

    fun negateY() {
        y = -y
    }
    fun offset(px: Float, py: Float) {
        x += px
        y += py
    }
    fun set(point: YJPoint) {
        x = point.x
        y = point.y
        angle = point.angle
    }
    /**
     * angle keeps its previous value.
     */
    fun set(point: PointF) {
        x = point.x
        y = point.y
    }
}
