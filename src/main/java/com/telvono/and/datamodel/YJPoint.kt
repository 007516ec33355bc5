/*
 * A mutable 2D point with an angle, read from JSON by a Moshi-generated adapter and passed between
 * components as a Parcelable. Only x, y and angle are part of its identity, JSON and parcel form.
 * The Transient fields are drawing scratch data that is lost on serialization. The in-place
 * methods change the point itself instead of returning a new one.
 */
package com.telvono.and.datamodel

import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The generated Moshi adapter and Parcelize both work from the three constructor properties, so
 * the fields declared in the body are never read or written by either.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class YJPoint(
    var x: Float = 0f,
    var y: Float = 0f,
    var angle: Float = 0f
) : Parcelable {
    /**
     * Copies only x and y, so angle stays 0f, as in set(PointF).
     */
    constructor(point: PointF) : this(x = point.x, y = point.y)

    /**
     * Transient keeps Moshi from reading or writing this field; Parcelize also leaves it out
     * because it is not a constructor property.
     */
    @Transient
    var innerImageX = 0f

    @Transient
    var innerImageY = 0f

    @Transient
    var innerScreenX = 0f

    @Transient
    var innerScreenY = 0f

    @Transient
    var arrow: PointF? = null

    @Transient
    var sweepAngle = 0f

    @Transient
    var endAngle = 0f

    @Transient
    var endPoint: YJPoint? = null

    @Transient
    var previousPointF: YJPoint? = null

    @Transient
    var radius = 0f

    @Transient
    var p1: PointF? = null

    @Transient
    var arcRectF: RectF? = null

    @Transient
    var startAngle = 0f

    /**
     * Ignores all Transient fields, so two points with different drawing data compare equal. Float
     * == treats -0f and 0f as equal.
     */
    override fun equals(other: Any?): Boolean {
        return  other != null && other is YJPoint
                && x == other.x && y == other.y && angle == other.angle
    }

    /**
     * The hash is built from x, y and angle, so changing them while the point is stored in a hash
     * set or map key changes its bucket.
     */
    override fun hashCode(): Int {
        // Adding 0f turns -0f into 0f, which equals() treats as the same value.
        return ((x + 0f).hashCode() * 31 + (y + 0f).hashCode()) * 31 + (angle + 0f).hashCode()
    }

    override fun toString(): String {
        return "YJPoint($x, $y, $angle)"
    }

    /**
     * Mirrors the point through the origin; angle is left unchanged.
     */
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
    /**
     * Copies all three serialized values but none of the Transient drawing fields.
     */
    fun set(point: YJPoint) {
        x = point.x
        y = point.y
        angle = point.angle
    }
    fun set(point: PointF) {
        x = point.x
        y = point.y
    }
}
