/*
 * Creates and deletes GL textures and framebuffers and allocates vertex buffers. genTexture is the
 * shared first step: it makes a texture, binds it, and sets linear filtering with clamped edges.
 * Each public creator then fills or attaches the texture and unbinds the target. The caller owns
 * the returned ids and passes them back to the delete methods.
 */
package gl

import android.graphics.Bitmap
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * GL object helpers for textures and framebuffers; every call must run on the GL thread.
 */
object BufferUtil {

    /**
     * Four bytes per float: allocate(8) makes 32 bytes, room for four x,y pairs.
     */
    object FloatAllocator {
        /** Direct, native-ordered buffer of [count] floats, as GL vertex attributes need. */
        fun allocate(count: Int): FloatBuffer =
            ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    }

    private fun genTexture(target: Int): Int {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        // The texture stays bound on return. The callers rely on this for their upload and unbind
        // it afterwards.
        GLES20.glBindTexture(target, ids[0])
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Clamped edges with no mipmaps let GLES 2 sample textures whose sides are not powers of
        // two.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return ids[0]
    }

    fun createTextureFromBitmap(bitmap: Bitmap): Int {
        val id = genTexture(GLES20.GL_TEXTURE_2D)
        // Level 0 takes the bitmap's own size and pixel format.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return id
    }

    fun createOesTexture(): Int {
        // An external OES texture gets no storage here; only its id and parameters are set.
        val id = genTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        return id
    }

    /** Empty RGBA texture of the given size, used as a framebuffer colour target. */
    fun createTexture(width: Int, height: Int): Int {
        val id = genTexture(GLES20.GL_TEXTURE_2D)
        // Null data allocates width by height RGBA storage with undefined contents.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return id
    }

    fun deleteTexture(textureId: Int) {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }

    /** Framebuffer object with [textureId] attached as its colour buffer. */
    fun createFramebuffer(textureId: Int): Int {
        val ids = IntArray(1)
        GLES20.glGenFramebuffers(1, ids, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0])
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureId, 0
        )
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return ids[0]
    }

    fun deleteFramebuffer(framebufferId: Int) {
        GLES20.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
    }
}
