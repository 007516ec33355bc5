package com.syvovo.android.camera.texture

import android.graphics.Rect
import android.opengl.GLES20
import gl.BufferUtil
import gl.RenderTarget

/**
 * 帧缓冲封装类，将颜色输出存入 TextureBase，并提供便捷的视口管理。
 *
 * 说明：
 * - `Framebuffer` 在创建时分配颜色纹理与 FBO 资源。
 * - `withFramebuffer` 保存视口，`restoreViewport` 恢复视口。
 */
class Framebuffer(width: Int, height: Int) : TextureBase(width, height) {

    /**
     * Holds the viewport as x, y, width, height in its left, top, right and bottom fields, not as
     * edges.
     */
    private val savedViewport = Rect()

    /** 渲染目标 */
    var texture: RenderTarget

    /** OpenGL Framebuffer Object ID */
    private val framebufferId: Int

    init {
        texture = RenderTarget(width, height)
        // 创建颜色纹理并初始化存储空间
        textureId = BufferUtil.createTexture(width, height)

        // 创建 FBO 并绑定颜色纹理
        framebufferId = BufferUtil.createFramebuffer(textureId)
    }

    /**
     * super deletes the colour texture first, then the FBO is deleted.
     */
    override fun release() {
        super.release()
        // 删除 FBO 与纹理
        BufferUtil.deleteFramebuffer(framebufferId)
    }

    fun bindAndClear() {
        // 使用自定义 FBO，设置视口并清屏
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        // 设定视口为当前缓冲尺寸，确保渲染输出覆盖整个纹理
        GLES20.glViewport(0, 0, width, height)
        // Any pixel the pass does not draw stays transparent.
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
    }

    /**
     * 在自定义帧缓冲中渲染回调内的效果
     */
    fun withFramebuffer(block: Framebuffer.() -> Unit): Framebuffer {
        // 记录当前视口尺寸
        val viewportBounds = IntArray(4)
        // Returns x, y, width and height. Pair this call with restoreViewport() to go back to this
        // viewport.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportBounds, 0)
        savedViewport.set(
            viewportBounds[0], viewportBounds[1],
            viewportBounds[2], viewportBounds[3]
        )
        bindAndClear()
        block()
        return this
    }

    /** 退出 Framebuffer 渲染 */
    fun unbind() {
        // 不恢复外部视口尺寸
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Unlike unbind(), this also resets the viewport saved by the last withFramebuffer call.
     */
    fun restoreViewport(): Framebuffer {
        // 退出 Framebuffer 渲染
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        // 恢复视口尺寸
        GLES20.glViewport(
            savedViewport.left, savedViewport.top,
            savedViewport.right, savedViewport.bottom
        )
        return this
    }
}
