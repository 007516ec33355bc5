/*
 * Alternates two equal-size framebuffers: swap makes the other one current, binding and clearing
 * it for output, and returns the previous one for sampling.
 */
package com.syvovo.android.camera.texture

/**
 * 乒乓缓冲，用于连续的纹理采样与写入。
 *
 * 用法：调用 [acquire] 获取输入/输出缓冲，执行渲染后调用 [swap]。
 *
 * - A 帧采样 → 渲染到 B
 * - B 帧采样 → 渲染到 A
 *
 */
class PingPongBuffer(width: Int, height: Int) {
    private val first = Framebuffer(width, height)
    private val second = Framebuffer(width, height)
    private var current: Framebuffer = first

    /**
     * Binds the default framebuffer first, so later draws no longer target current.
     */
    fun acquire(): Framebuffer {
        current.unbind()
        return current
    }

    fun releaseAll() {
        first.release()
        second.release()
    }

    /**
     * 交换缓冲区：返回当前输入纹理，并绑定下一输出缓冲
     */
    fun swap(): Framebuffer = when (current) {
        first -> {
            current = second
            current.bindAndClear()
            first
        }

        else -> {
            current = first
            current.bindAndClear()
            second
        }
    }
}
