/*
 * Converts single 2D points between a Y-up world frame and a Y-down screen frame, maps them
 * through an android Matrix or its inverse, translates them and rotates vectors. Most transforms
 * come as a free function on raw x and y, a PointF extension and a YJPoint extension. Apart from
 * offsetInPlace, each returns a new point, and YJPoint results carry angle over unchanged. The
 * PointTransforms object exposes the same operations under several alias names.
 */
package com.telvono.and.baselib.extensions

import android.graphics.Matrix
import android.graphics.PointF
import com.telvono.and.datamodel.YJPoint
import kotlin.math.cos
import kotlin.math.sin

/* ------------------- 世界 → 屏幕（Y 轴反转） ------------------- */
fun toScreen(x: Float, y: Float, height: Int, scale: Int) =
    PointF(x * scale, height - y * scale)

/**
 * Example with height 100 and scale 10: (2, 3) becomes (20, 70), and toWorld with the same values
 * maps it back.
 */
fun PointF.toScreen(height: Int, scale: Int) =
    PointF(x * scale, height - y * scale)

fun YJPoint.toScreen(height: Int, scale: Int) =
    YJPoint(x * scale, height - y * scale, angle)

/* ------------------- 通过矩阵 ------------------- */
fun mapByMatrix(x: Float, y: Float, matrix: Matrix) =
    FloatArray(2).also { arr ->
        arr[0] = x; arr[1] = y
        // mapPoints overwrites arr in place, so arr holds the mapped coordinates afterwards.
        matrix.mapPoints(arr)
    }.let { PointF(it[0], it[1]) }

fun PointF.mapByMatrix(matrix: Matrix) =
    FloatArray(2).also { arr ->
        arr[0] = x; arr[1] = y
        matrix.mapPoints(arr)
    }.let { PointF(it[0], it[1]) }

fun YJPoint.mapByMatrix(matrix: Matrix) =
    FloatArray(2).also { arr ->
        arr[0] = x; arr[1] = y
        matrix.mapPoints(arr)
    }.let { YJPoint(it[0], it[1], angle) }

/* ------------------- 屏幕 → 世界（Y 轴反转） ------------------- */
fun toWorld(x: Float, y: Float, height: Int, scale: Int) =
    PointF(x / scale, (height - y) / scale)

/**
 * Undoes toScreen when given the same height and scale; a scale of 0 gives infinite or NaN
 * coordinates instead of throwing.
 */
fun PointF.toWorld(height: Int, scale: Int) =
    PointF(x / scale, (height - y) / scale)

fun YJPoint.toWorld(height: Int, scale: Int) =
    YJPoint(x / scale, (height - y) / scale, angle)

/* ------------------- 平移（正向） ------------------- */
fun translate(x: Float, y: Float, dx: Float, dy: Float) =
    PointF(x + dx, y + dy)

fun PointF.translate(dx: Float, dy: Float) =
    PointF(x + dx, y + dy)

fun YJPoint.translate(dx: Float, dy: Float) =
    YJPoint(x + dx, y + dy, angle)

/* ------------------- 旋转（返回新向量，不修改原对象） ------------------- */
fun rotate(vectorPoint: PointF, angle: Float): PointF =
    PointF().also {
        // Counter-clockwise rotation in a Y-up frame, with angle in radians; for example, (1, 0)
        // rotated by π/2 gives about (0, 1).
        it.x = vectorPoint.x * cos(angle) - vectorPoint.y * sin(angle)
        // Reads vectorPoint rather than it, so the new x written on the line above does not leak
        // into y.
        it.y = vectorPoint.x * sin(angle) + vectorPoint.y * cos(angle)
    }

/* ------------------- 逆矩阵（实现真正的“逆”） ------------------- */
fun inverseMapByMatrix(x: Float, y: Float, matrix: Matrix): PointF {
    val arr = FloatArray(2)
    val inverse = Matrix()
    // The Boolean result is ignored; for a singular matrix, inverse stays identity and the point
    // comes back unchanged.
    matrix.invert(inverse)                       // ① 先取逆
    // This overload reads from the fresh source array and writes into arr, leaving the caller's
    // values untouched.
    inverse.mapPoints(arr, floatArrayOf(x, y))   // ② 用逆矩阵变换
    return PointF(arr[0], arr[1])
}

fun PointF.inverseMapByMatrix(matrix: Matrix): PointF {
    val arr = FloatArray(2)
    val inverse = Matrix()
    matrix.invert(inverse)
    inverse.mapPoints(arr, floatArrayOf(x, y))
    return PointF(arr[0], arr[1])
}

fun YJPoint.inverseMapByMatrix(matrix: Matrix): YJPoint {
    val arr = FloatArray(2)
    val inverse = Matrix()
    matrix.invert(inverse)
    inverse.mapPoints(arr, floatArrayOf(x, y))
    return YJPoint(arr[0], arr[1], angle)
}

/* ------------------- 负向平移 ------------------- */
fun translateNegative(x: Float, y: Float, dx: Float, dy: Float) =
    PointF(x - dx, y - dy)

fun PointF.translateNegative(dx: Float, dy: Float) =
    PointF(x - dx, y - dy)

fun YJPoint.translateNegative(dx: Float, dy: Float) =
    YJPoint(x - dx, y - dy, angle)

/* ------------------- 原地负向平移（修改原对象） ------------------- */
fun YJPoint.offsetInPlace(dx: Float, dy: Float) {
    // Unlike translateNegative, this mutates the receiver and returns nothing, so every holder of
    // this YJPoint sees the shift.
    x -= dx
    y -= dy
}

/**
 * The transforms above, called as PointTransforms.xxx(point, ...).
 */
object PointTransforms {
    /**
     * Fully qualified names are needed here because an unqualified rotate would resolve to this
     * member and recurse forever.
     */
    fun rotate(vectorPoint: PointF, angle: Float): PointF =
        com.telvono.and.baselib.extensions.rotate(vectorPoint, angle)

    /**
     * originYOnBitmap and inSampleSize are passed on as height and scale.
     */
    fun toWorld(x: Float, y: Float, originYOnBitmap: Int, inSampleSize: Int): PointF =
        com.telvono.and.baselib.extensions.toWorld(x, y, originYOnBitmap, inSampleSize)

    fun toWorld(point: YJPoint, height: Int, scale: Int): YJPoint = point.toWorld(height, scale)

    fun toWorldPoint(point: YJPoint, height: Int, scale: Int): YJPoint = point.toWorld(height, scale)

    /**
     * Like toWorldPoint, this performs exactly toWorld.
     */
    fun toImage(point: YJPoint, height: Int, scale: Int): YJPoint = point.toWorld(height, scale)

    fun toScreen(point: PointF, height: Int, scale: Int): PointF = point.toScreen(height, scale)

    fun toScreen(point: YJPoint, height: Int, scale: Int): YJPoint = point.toScreen(height, scale)

    fun toScreenPointF(point: PointF, height: Int, scale: Int): PointF = point.toScreen(height, scale)

    fun mapByMatrix(x: Float, y: Float, matrix: Matrix): PointF =
        com.telvono.and.baselib.extensions.mapByMatrix(x, y, matrix)

    fun mapByMatrix(point: PointF, positionMatrix: Matrix): PointF = point.mapByMatrix(positionMatrix)

    fun mapByMatrix(point: YJPoint, positionMatrix: Matrix): YJPoint = point.mapByMatrix(positionMatrix)

    fun mapPointByMatrix(point: YJPoint, matrix: Matrix): YJPoint = point.mapByMatrix(matrix)

    fun inverseMapByMatrix(x: Float, y: Float, matrix: Matrix): PointF =
        com.telvono.and.baselib.extensions.inverseMapByMatrix(x, y, matrix)

    fun inverseMapByMatrix(point: PointF, matrix: Matrix): PointF = point.inverseMapByMatrix(matrix)

    fun inverseMapByMatrix(point: YJPoint, matrix: Matrix): YJPoint = point.inverseMapByMatrix(matrix)

    fun inverseMapPointByMatrix(point: YJPoint, matrix: Matrix): YJPoint = point.inverseMapByMatrix(matrix)
}
