package com.syvovo.android.camera.texture

import gl.BufferUtil

/**
 * 基础纹理类
 * 负责纹理对象管理与释放逻辑
 */
open class TextureBase(
    val width: Int,
    val height: Int,
    val depth: Int = 0,              // 纹理层数
    val premultiplied: Boolean = false, // 是否预乘透明度
    val invertY: Boolean = false,       // 是否翻转 Y 轴
) {
    /**
     * Stays 0 until a subclass init assigns it; the base class never creates a texture itself.
     */
    var textureId: Int = 0        // 纹理对象 ID
    var released: Boolean = false // 是否已释放

    /**
     * 释放纹理资源（派生类可扩展）
     */
    open fun release() {
        // Deletes whatever id is held, including 0, and does not check released first.
        BufferUtil.deleteTexture(textureId)
        released = true
    }
}
