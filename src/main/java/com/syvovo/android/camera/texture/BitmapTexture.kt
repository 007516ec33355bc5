package com.syvovo.android.camera.texture

import android.graphics.Bitmap
import gl.BufferUtil

/**
 * Bitmap 纹理封装类
 *
 * `TextureBase` 的具体实现：
 * - 将 `Bitmap` 上传为纹理（通过 `BufferUtil.createTextureFromBitmap`）。
 * - 维护与纹理生命周期绑定的 `Bitmap` 引用，便于释放与透明度查询。
 * - 提供 `hasAlpha` 以指示像素是否包含透明度。
 */
class BitmapTexture(private val bitmap: Bitmap) :
    TextureBase(bitmap.width, bitmap.height) {

    /**
     * The bitmap is uploaded here, so it must not be recycled before construction.
     */
    init {
        // 从 Bitmap 创建纹理对象
        textureId = BufferUtil.createTextureFromBitmap(bitmap)
    }

    override fun release() {
        super.release()
        // 删除纹理并回收 Bitmap 内存
        BufferUtil.deleteTexture(textureId)
        // The caller's bitmap becomes unusable after this, and so does hasAlpha().
        bitmap.recycle()
    }

    /** 是否包含 Alpha 通道 */
    fun hasAlpha(): Boolean {
        return bitmap.hasAlpha()
    }
}
