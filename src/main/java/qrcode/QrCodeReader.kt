/*
 * An ImageReader delivers YUV frames to a listener on its own background thread. The listener
 * copies the luminance plane and passes it to the zoom-capable QR reader. The volatile paused flag
 * is shared between that thread, which sets it on a hit, and callers of resume. release closes the
 * reader and ends the thread.
 */
package qrcode

import android.graphics.ImageFormat
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.syvovo.android.camera.CameraZoomQRCodeReader

/**
 * Receives camera frames on [surface] and decodes QR codes from their luminance plane.
 * After a code is found, [onResult] is called on the main thread and decoding stops until
 * [resume] is called.
 */
class QrCodeReader(width: Int, height: Int, private val onResult: (String) -> Unit) {

    private val thread = HandlerThread("QrCodeReader").apply { start() }
    private val handler = Handler(thread.looper)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val reader = CameraZoomQRCodeReader()
    /**
     * Two buffers, together with acquireLatestImage below, let stale frames be dropped when
     * decoding falls behind.
     */
    private val imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2)

    @Volatile
    private var paused = false

    val surface: Surface
        get() = imageReader.surface

    init {
        imageReader.setOnImageAvailableListener({ source ->
            val image = source.acquireLatestImage() ?: return@setOnImageAvailableListener
            try {
                if (!paused) {
                    // Plane 0 of YUV_420_888 is the Y plane, which is all a luminance source
                    // needs.
                    val plane = image.planes[0]
                    val rowStride = plane.rowStride
                    val bytes = ByteArray(plane.buffer.remaining())
                    plane.buffer.get(bytes)
                    // rowStride is passed as the data width and the crop keeps image.width
                    // columns, so padding at the end of each row is skipped.
                    val luminance = PlanarYUVLuminanceSource(
                        bytes, rowStride, image.height, 0, 0, image.width, image.height, false
                    )
                    decode(BinaryBitmap(HybridBinarizer(luminance)))
                }
            } finally {
                // Closing every image, decoded or not, frees a buffer so the reader can deliver
                // the next frame.
                image.close()
            }
        }, handler)
    }

    private fun decode(bitmap: BinaryBitmap) {
        try {
            val text = reader.decode(bitmap).text
            // Set on the background thread before posting, so frames that arrive before onResult
            // runs are skipped.
            paused = true
            mainHandler.post { onResult(text) }
        } catch (e: ReaderException) {
            // No code in this frame
        } finally {
            reader.reset()
        }
    }

    fun resume() {
        paused = false
    }

    fun release() {
        imageReader.close()
        thread.quitSafely()
    }
}
