package com.syvovo.android.camera.texture

import android.graphics.SurfaceTexture
import android.view.Surface
import gl.BufferUtil

/**
 * 合成 Surface 使用的纹理类，
 * 具备独立的 SurfaceTexture/Surface 对象，支持通知回调与有效性检测。
 *
 * - 底层使用 OES 纹理
 * - 提供按需更新: updateIfValid
 * - 帧可用时调用 notify 回调
 */
class CombineSurfaceTexture(
    width: Int,
    height: Int,
    depth: Int,
    premultiplied: Boolean = false,
    invertY: Boolean = false,
    notify: () -> Unit = {},
) : TextureBase(width, height, depth, premultiplied, invertY) {

    private val surfaceTexture: SurfaceTexture
    val surface: Surface

    // textureId is assigned first because the SurfaceTexture is built from it.
    init {
        // 创建 OES 纹理
        textureId = BufferUtil.createOesTexture()

        // 基于纹理 ID 构造 SurfaceTexture 与 Surface
        surfaceTexture = SurfaceTexture(textureId).apply {
            // Frames are sized width x height unless the producer sets its own buffer size.
            setDefaultBufferSize(width, height)
            // 注册帧可用回调
            setOnFrameAvailableListener {
                // Called once for each frame that is ready to be latched by updateTexImage.
                notify()
            }
        }
        surface = Surface(surfaceTexture)
    }

    override fun release() {
        super.release()
        surface.release()
        surfaceTexture.release()
    }

    /**
     * 仅当 Surface 仍有效时才更新纹理内容
     */
    fun updateIfValid() {
        // isValid turns false after release(), so calls made after release do nothing.
        if (surface.isValid) {
            surfaceTexture.updateTexImage()
        }
    }
}
