/*
 * Scans QR codes with the camera and routes on what they contain. Setup posts work to the GL
 * renderer. That work picks a preview size, swaps in a fresh preview node, and starts the camera
 * feeding both the node's surface and a small QrCodeReader. Each decoded text shows loading and
 * pauses the camera. handleQrContent then opens a robot detail screen for a few fixed ids, a web
 * page for other http links, or a dialog with the raw text. A cancelled load resumes the reader
 * and the camera, and lifecycle callbacks pause, resume and release the same objects.
 */
package com.syvovo.and.rcm.common.ui

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivityQrcodeCaptureBinding
import com.syvovo.and.rcm.common.model.MainViewModel
import com.syvovo.android.camera.camera.CameraHolder
import com.syvovo.android.camera.texture.CombineSurfaceTexture
import com.telvono.and.baselib.constant.AppConstants
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.baselib.extensions.navigateAndFinish
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.datamodel.WebParamsData
import kotlin.math.abs
import preview.PreviewRenderer
import qrcode.QrCodeReader
import app.render.node.CombineSurfaceNode
import app.render.node.GlRenderer

@Route(path = "/common/qrcode/scan/activity")
class QRCodeCaptureActivity :
    AppBaseVMActivity<MainViewModel, CommonActivityQrcodeCaptureBinding>() {

    /**
     * Renderer size: the first argument falls back to 1600 when getSpeedLevel() returns 0, and the
     * second to 2600 when getPageValidationHeight() returns 0; generatePreviewNode makes the
     * preview node cover this whole area.
     */
    private val renderManager = GlRenderer(
        if (AppConstants.getSpeedLevel() == 0) 1600 else AppConstants.getSpeedLevel(),
        if (AppConstants.getPageValidationHeight() == 0) 2600 else AppConstants.getPageValidationHeight()
    )

    /**
     * These three are replaced together inside initCamera's posted block; previewNode stays null
     * until that block runs, and imageReader is released before each replacement and again in
     * releaseCamera.
     */
    private var previewRenderer: PreviewRenderer? = null
    private var previewNode: CombineSurfaceNode? = null
    private var imageReader: QrCodeReader? = null

    private val cameraHolder by lazy {
        CameraHolder(this)
    }

    private fun initCamera() {
        previewRenderer = PreviewRenderer(
            viewBinding.previewSurface,
            renderManager
        )

        // Size choice, node swap and camera start all run inside renderManager.post, which is
        // where configurePreview expects to be called.
        renderManager.post {
            logDebug("previewSizes: ${cameraHolder.getPreviewSizes()}", "QRCodeCaptureActivity")
            logDebug("pageValidationHeight: ${AppConstants.getPageValidationHeight()}", "QRCodeCaptureActivity")
            // Takes the first reported size; if its height reaches the validation height, switches
            // to the last size that still reaches it. With heights 3000, 2400, 1080 and a
            // threshold of 2000, 3000 qualifies and 2400 is used; a first height of 1080 is kept
            // as is. Because the first size qualified in that branch, last always finds a match,
            // but the list itself must not be empty.
            var size = cameraHolder.getPreviewSizes()[0]
            if (size.height >= AppConstants.getPageValidationHeight()) {
                size = cameraHolder.getPreviewSizes()
                    .last { it.height >= AppConstants.getPageValidationHeight() }
            }
            logDebug("size width = ${size.width} , height = ${size.height}", "QRCodeCaptureActivity")
            configurePreview(size.width, size.height)

            // The reader gets the first size fitting within 640 by 640, chosen independently of
            // the preview size; first throws if no size fits.
            val rawSize = cameraHolder.getPreviewSizes().first {
                it.width <= 640 && it.height <= 640
            }

            imageReader?.release() // 解绑之前的
            imageReader = QrCodeReader(rawSize.width, rawSize.height) { onQrCodeResult(it) }
            // configurePreview has just set previewNode, so the non-null assertion holds here; the
            // camera is given both the preview surface and the reader surface.
            cameraHolder.startPreview(previewNode!!.combineSurfaceTexture.surface, imageReader?.surface)
                .execute()
        }
    }

    // 在 runInRender 回调中调用, 替换当前的预览节点
    private fun configurePreview(width: Int, height: Int) {
        // Removes and releases the old node first so the renderer keeps only one preview node; the
        // new node goes in at index 0.
        previewNode?.let {
            renderManager.removeNode(it)
            it.release()
        }

        previewNode = generatePreviewNode(width, height)
        renderManager.insertNode(0, previewNode!!)
    }

    /**
     * 生成相机预览节点
     */
    private fun generatePreviewNode(
        width: Int,
        height: Int
    ): CombineSurfaceNode {
        // The rotation is the absolute difference between the camera's rotation index and the
        // display rotation, e.g. 1 and 3 give 2.
        val cameraRotationIndex = abs(
            cameraHolder.getRotationIndex() -
                    windowManager.defaultDisplay.rotation
        )
        // The node spans the full renderer area, and its texture's notify callback asks the GL
        // preview surface to redraw.
        return CombineSurfaceNode(
            0f,
            0f,
            renderManager.width.toFloat(),
            renderManager.height.toFloat(),
            CombineSurfaceTexture(
                width,
                height,
                cameraRotationIndex,
                cameraHolder.getCameraId() == "0",
                notify = {
                    viewBinding.previewSurface.requestRender()
                }
            )
        )
    }

    /**
     * Called from onPause and after every decoded result, so the preview and finder animation stop
     * while a result is handled.
     */
    private fun pauseCamera() {
        viewBinding.previewSurface.onPause()
        cameraHolder.pausePreview().execute()
        viewBinding.finderView.pauseAnimation()
    }

    private fun resumeCamera() {
        viewBinding.previewSurface.onResume()
        cameraHolder.resumePreview().execute()
        viewBinding.finderView.resumeAnimation()
    }

    /**
     * Closes the camera before releasing the reader whose surface it was feeding.
     */
    private fun releaseCamera() {
        cameraHolder.closeCamera().execute()
        imageReader?.release()
        viewBinding.finderView.cancelAnimation()
    }

    /**
     * Reader callback: shows loading and pauses the camera before routing the text.
     */
    private fun onQrCodeResult(qrContent: String) {
        logDebug("real qrcode : $qrContent", "QRCodeCaptureActivity")
        showLoading()

        pauseCamera()

        handleQrContent(qrContent)
    }

    private fun handleQrContent(qrContent: String) {
        // For text without a colon, scheme comes back null, which leads to the result == null
        // dialog below.
        val uri = Uri.parse(qrContent)
        val scheme = uri.scheme
        val host = uri.host
        // Opaque texts ("WIFI:…", "mailto:…") have no query; reading its names would throw.
        val query = if (uri.isHierarchical) uri.queryParameterNames else null
        logDebug("scheme: $scheme", "QRCodeCaptureActivity")
        logDebug("host: $host", "QRCodeCaptureActivity")
        logDebug("query: $query", "QRCodeCaptureActivity")
        // run is inline, so the return inside it exits handleQrContent itself and skips the web
        // fallback.
        val result = scheme?.run {
            // 只有 http 才处理, 其他 scheme 直接显示扫码解析出来的值
            if (startsWith("http")) {
                // Only links whose host contains this fragment are checked for an id; other http
                // links, empty ids, and id handling that throws all fall through to the web
                // screen.
                if (host?.contains("vendor.example") == true) {
                    // Restores '+' characters that query decoding turns into spaces.
                    val id = uri.getQueryParameter("id")?.replace(" ", "+")
                    logDebug("id: $id", "QRCodeCaptureActivity")
                    if (!TextUtils.isEmpty(id)) {
                        try {
                            // The three fixed ids open robot detail, passing the id as both rid
                            // and name; any other non-empty id gets a not-found dialog whose
                            // dismissal clears loading.
                            when (id) {
                                "WIYXVIM3HVW7", "HW5FMAJEHD7U", "6VKXPO7D01HF" -> {
                                    ARouter.getInstance()
                                        .build("/robot/activity/robot/detail")
                                        .with(Bundle().apply {
                                            putString("EXT_KEY_RID", id)
                                            putString("EXT_KEY_ROBOT_NAME", id)
                                        })
                                        .navigateAndFinish(this@QRCodeCaptureActivity) {
                                            finish()
                                        }
                                }
                                else -> {
                                    AlertDialog.Builder(this@QRCodeCaptureActivity).apply {
                                        setPositiveButton("好的") { _, _ -> }
                                        setOnDismissListener {
                                            dismissLoading()
                                        }
                                        setMessage("暂未查到机器信息!")
                                        show()
                                    }
                                }
                            }
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Opens the full scanned text in the common web screen with a toolbar, finishing
                // this activity once navigation completes.
                ARouter.getInstance()
                    .build("/web/common/main/activity")
                    .with(Bundle().apply {
                        putParcelable(
                            "EXTRA_KEY_ANY_DATA",
                            WebParamsData(url = qrContent, showToolbar = true)
                        )
                    })
                    .navigateAndFinish(this@QRCodeCaptureActivity) {
                        finish()
                    }
            } else {
                // Non-http schemes just show the scanned text; dismissing the dialog clears
                // loading.
                AlertDialog.Builder(this@QRCodeCaptureActivity).apply {
                    setPositiveButton("好的") { _, _ -> }
                    setOnDismissListener {
                        dismissLoading()
                    }
                    setMessage(qrContent)
                }.show()
            }
        }
        // result is null when the text has no scheme, so the raw text is shown in a dialog.
        if (result == null) {
            AlertDialog.Builder(this@QRCodeCaptureActivity).apply {
                setPositiveButton("好的") { _, _ -> }
                setOnDismissListener {
                    dismissLoading()
                }
                setMessage(qrContent)
                show()
            }
        }
    }

    override fun createViewBinding() =
        CommonActivityQrcodeCaptureBinding.inflate(layoutInflater)

    override fun createViewModel(): MainViewModel {
        return ViewModelProvider(this)[MainViewModel::class.java]
    }

    override fun getTitleRes(): Int = R.string.scan_qrcode

    override fun onDestroy() {
        super.onDestroy()
        releaseCamera()
    }

    override fun onPause() {
        super.onPause()
        pauseCamera()
    }

    override fun onResume() {
        super.onResume()
        resumeCamera()
    }

    override fun initViews() {
        initCamera()
        // Camera id "0" is set before opening; generatePreviewNode compares against the same id.
        cameraHolder.setCameraId("0")
        cameraHolder.openCamera().execute()
    }

    override fun onReady() {
    }

    override fun initData() {
    }

    /**
     * Resuming both the reader and the camera lets scanning restart after a handled result.
     */
    override fun onLoadingCancelled() {
        logDebug("加载弹窗消失", "QRCodeCaptureActivity")
        imageReader?.resume()
        resumeCamera()
    }
}
