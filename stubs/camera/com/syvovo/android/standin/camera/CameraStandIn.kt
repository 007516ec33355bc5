/*
 * Stand-in for the phone's camera, for tests only (a test source root in app/pom.xml). Robolectric's
 * camera2 shadows open camera "0" and configure its capture session but never produce a frame; this
 * adds the camera's part: while a session repeats a request, show() hands one frame of the scene
 * (a grey image) to every surface the request targets, and an ImageReader gets it as a YUV_420_888
 * image whose Y plane is the scene (centred, white around it, rows padded as camera buffers are).
 * Use with @Config(shadows = [ShadowStandInSession::class, ShadowStandInImage::class]).
 */
package com.syvovo.android.standin.camera

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.os.Handler
import android.util.Size
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.nio.ByteBuffer

object CameraStandIn {
    private const val ROW_PADDING = 64

    @Volatile
    internal var repeating: CaptureRequest? = null
    @Volatile
    private var scene = ByteArray(0)
    @Volatile
    private var sceneWidth = 0

    /** True while a capture session streams (between setRepeatingRequest and stopRepeating/close). */
    val streaming: Boolean get() = repeating != null

    /** Adds back camera "0" with these preview sizes, in this order, and a 90° sensor. */
    fun install(context: Context, vararg previewSizes: Size) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().apply { previewSizes.forEach { addOutputSize(it) } }.build())
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        }
        Shadow.extract<ShadowCameraManager>(context.getSystemService(CameraManager::class.java))
            .addCamera("0", characteristics)
    }

    /** Puts [pixels] (grey levels, [width] a row) before the camera and streams one frame of it. */
    fun show(pixels: ByteArray, width: Int) {
        scene = pixels
        sceneWidth = width
        repeating?.targets?.forEach { frame(it) }
    }

    /** One frame of the scene into [surface]. */
    fun frame(surface: Surface) = surface.unlockCanvasAndPost(surface.lockCanvas(null))

    internal fun planes(width: Int, height: Int): Array<Image.Plane> {
        val stride = width + ROW_PADDING
        val y = ByteArray(stride * height) { -1 }
        val sceneHeight = if (sceneWidth == 0) 0 else scene.size / sceneWidth
        val left = (width - sceneWidth) / 2
        val top = (height - sceneHeight) / 2
        for (row in 0 until sceneHeight) {
            if (top + row !in 0 until height) continue
            for (col in 0 until sceneWidth) {
                if (left + col in 0 until width) y[(top + row) * stride + left + col] = scene[row * sceneWidth + col]
            }
        }
        val chroma = ByteArray(stride * height / 2) { -128 }
        return arrayOf(Plane(y, stride, 1), Plane(chroma, stride, 2), Plane(chroma, stride, 2))
    }

    private class Plane(private val bytes: ByteArray, private val stride: Int, private val step: Int) : Image.Plane() {
        override fun getRowStride() = stride
        override fun getPixelStride() = step
        /**
         * Wraps a heap array, where a real camera image plane gives a direct buffer.
         */
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    }
}

/** The session remembers the request it repeats, so frames go to that request's surfaces. */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
class ShadowStandInSession : ShadowCameraCaptureSessionImpl() {
    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        CameraStandIn.repeating = request
        return super.setRepeatingRequest(request, callback, handler)
    }

    @Implementation
    protected fun stopRepeating() {
        CameraStandIn.repeating = null
    }

    @Implementation
    override fun close() {
        CameraStandIn.repeating = null
        super.close()
    }
}

/** An ImageReader image holds the frame of the scene. */
@Implements(className = "android.media.ImageReader\$SurfaceImage", isInAndroidSdk = false)
class ShadowStandInImage : ShadowImageReader.ShadowSurfaceImage() {
    /**
     * Builds new planes from the current scene on every call, so a show() between two calls
     * changes what the same image holds; a real Image returns the same planes each time.
     */
    @Implementation
    protected fun getPlanes(): Array<Image.Plane> = CameraStandIn.planes(getWidth(), getHeight())
}
