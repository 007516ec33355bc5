package app.gl.buffer

import android.graphics.Matrix
import java.nio.Buffer
import java.nio.FloatBuffer

/*
    Writes the texture coordinates of a quad into the buffer, scaled to the
    destination's aspect ratio, rotated and optionally flipped
 */
fun fillVertexBuffer(
    buffer: FloatBuffer,
    srcWidth: Float,
    srcHeight: Float,
    dstWidth: Float,
    dstHeight: Float,
    rotation: Float = 0F,
    flipHorizontal: Boolean = false,
    flipVertical: Boolean = false
) {
    val w: Float; val h: Float
    // toInt truncates the angle, so 90 and 270 swap width and height, and any angle not a multiple
    // of 180 also swaps.
    if (rotation.toInt() % 180 == 0) {
        w = srcWidth; h = srcHeight
    } else {
        w = srcHeight; h = srcWidth
    }
    val scaleWidth: Float = 1F; val scaleHeight: Float = 1F
    val scaledWidth: Float = scaleWidth * dstWidth
    val scaledHeight: Float = scaleHeight * dstHeight
    val scaleX: Float; val scaleY: Float
    // Texture coordinates shrink on one axis so the source fills the destination's aspect. For
    // example, 1920x1080 source into 1080x1080 gives scaleX = 1 / 1.778 = 0.5625 and scaleY = 1.
    if (w * 1F / h > scaledWidth / scaledHeight) {
        scaleX = scaledWidth / (scaledHeight * (w * 1F / h))
        scaleY = scaleHeight
    } else {
        scaleX = scaleWidth
        scaleY = scaledHeight / (scaledWidth / (w * 1F / h))
    }
    val realScaleX: Float; val realScaleY: Float
    if (flipHorizontal) {
        realScaleX = scaleX * -1
    } else {
        realScaleX = scaleX
    }
    if (flipVertical) {
        realScaleY = scaleY * -1
    } else {
        realScaleY = scaleY
    }
    // The corner order matches buildRectVertices, so each vertex pairs with its texture point.
    val points: FloatArray = floatArrayOf(0F, 1F, 0F, 0F, 1F, 1F, 1F, 0F)
    val matrix: Matrix = Matrix()
    matrix.setRotate(rotation, 0.5F, 0.5F)
    // With preScale, points are scaled and flipped about the centre before the rotation applies.
    matrix.preScale(realScaleX, realScaleY, 0.5F, 0.5F)
    matrix.mapPoints(points)
    /*
        Writes the mapped points into the buffer
     */
    (buffer as Buffer).clear()
    // The buffer needs room for 8 floats, or put throws BufferOverflowException.
    buffer.put(points)
    /*
        Rewind the buffer position back to zero
     */
    (buffer as Buffer).rewind()
}

/*
    Writes the four corners of the rectangle into the buffer
 */
fun buildRectVertices(
    buffer: FloatBuffer,
    rectLeft: Float,
    rectTop: Float,
    rectWidth: Float,
    rectHeight: Float
): FloatBuffer {
    (buffer as Buffer).rewind()
    buffer.put(rectLeft).put(rectHeight + rectTop)
    buffer.put(rectLeft).put(rectTop)
    buffer.put(rectLeft + rectWidth).put(rectHeight + rectTop)
    buffer.put(rectLeft + rectWidth).put(rectTop)
    (buffer as Buffer).rewind()
    return buffer
}
