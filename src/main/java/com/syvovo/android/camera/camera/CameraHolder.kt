/*
 * Opens a Camera2 device and streams a repeating preview request into one or two surfaces, all on
 * a private HandlerThread that also receives every device and session callback, so device,
 * session, request and pendingSurfaces are only touched on that thread. A preview started before
 * the device has opened is parked and replayed from onOpened. closeCamera quits the thread, after
 * which executed actions are dropped.
 */
package com.syvovo.android.camera.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface

/**
 * Camera2 wrapper. Each operation returns an [Action] whose [Action.execute] runs it on the
 * camera thread, so operations run one after another in the order they are executed.
 */
class CameraHolder(context: Context) {

    /**
     * Nothing runs until execute queues the block, so execute order, not creation order, sets the
     * run order.
     */
    class Action internal constructor(private val handler: Handler, private val block: () -> Unit) {
        fun execute() {
            handler.post(block)
        }
    }

    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private val thread = HandlerThread("CameraHolder").apply { start() }
    private val handler = Handler(thread.looper)

    private var cameraId = "0"
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var request: CaptureRequest? = null
    /** Surfaces asked for by startPreview before the camera was open. */
    private var pendingSurfaces: List<Surface>? = null

    fun setCameraId(id: String) {
        cameraId = id
    }

    fun getCameraId(): String = cameraId

    /**
     * Read on the caller's thread each time, so it follows the current cameraId.
     */
    private fun characteristics() = cameraManager.getCameraCharacteristics(cameraId)

    /** Preview output sizes of the camera, in the order the camera lists them. */
    fun getPreviewSizes(): List<Size> =
        characteristics().get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.getOutputSizes(SurfaceTexture::class.java)?.toList() ?: emptyList()

    /** Sensor orientation in quarter turns (0..3). */
    fun getRotationIndex(): Int =
        (characteristics().get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0) / 90

    /**
     * The permission check is suppressed, so CAMERA must already be granted when this action runs,
     * or openCamera throws.
     */
    @SuppressLint("MissingPermission")
    fun openCamera() = Action(handler) {
        cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                device = camera
                // Surfaces parked by an earlier startPreview are used now and then cleared so a
                // later open does not replay them.
                pendingSurfaces?.let { createSession(it) }
                pendingSurfaces = null
            }

            override fun onDisconnected(camera: CameraDevice) {
                // Clearing device makes a later startPreview park its surfaces instead of using a
                // closed camera.
                camera.close()
                device = null
            }

            override fun onError(camera: CameraDevice, error: Int) {
                camera.close()
                device = null
            }
        }, handler)
    }

    /** Streams preview frames to [previewSurface] and, when given, to [readerSurface]. */
    fun startPreview(previewSurface: Surface, readerSurface: Surface?) = Action(handler) {
        val surfaces = listOfNotNull(previewSurface, readerSurface)
        if (device == null) pendingSurfaces = surfaces else createSession(surfaces)
    }

    @Suppress("DEPRECATION")
    private fun createSession(surfaces: List<Surface>) {
        val camera = device ?: return
        // The old session is closed first so it stops feeding its targets before the new set is
        // configured.
        session?.close()
        // Kept so resumePreview can restart the same request after pausePreview.
        request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            surfaces.forEach { addTarget(it) }
            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        }.build()
        camera.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                captureSession.setRepeatingRequest(request!!, null, handler)
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                captureSession.close()
            }
        }, handler)
    }

    fun pausePreview() = Action(handler) {
        // Stops frames but keeps the session, so resumePreview restarts without reconfiguring.
        session?.stopRepeating()
    }

    fun resumePreview() = Action(handler) {
        val captureRequest = request ?: return@Action
        session?.setRepeatingRequest(captureRequest, null, handler)
    }

    fun closeCamera() = Action(handler) {
        // Session, then device, then the thread; quitSafely still runs messages already due but
        // drops any posted later.
        session?.close()
        session = null
        device?.close()
        device = null
        thread.quitSafely()
    }
}
