/*
 * Draws a bitmap texture into a rectangle of the renderer's frame. The vertex and texture
 * coordinate buffers are filled once at construction, with the texture flipped vertically. Each
 * draw reuses or creates the renderer's shared texture program and then renders into the frame
 * buffer texture. Standard alpha blending is switched on only around that call, and only when the
 * bitmap has alpha.
 */
package app.render.node

import android.opengl.GLES20.GL_BLEND
import android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA
import android.opengl.GLES20.GL_SRC_ALPHA
import android.opengl.GLES20.glBlendFunc
import android.opengl.GLES20.glDisable
import android.opengl.GLES20.glEnable
import app.gl.buffer.buildRectVertices
import app.gl.buffer.fillVertexBuffer
import com.syvovo.android.camera.program.ProgramKey
import com.syvovo.android.camera.program.TextureProgram
import com.syvovo.android.camera.texture.BitmapTexture

/*
    Render node that draws a [BitmapTexture], with blending
    enabled while drawing a bitmap that has alpha
 */
internal class BitmapNode(
    posX: Float,
    posY: Float,
    width: Float,
    height: Float,
    private val bitmapTexture: BitmapTexture

) : RenderNode(posX, posY, width, height) {

    /**
     * Cached after the first draw; if the loaded program is not a TextureProgram it stays null,
     * and each draw retries the load and returns.
     */
    var textureProgram: TextureProgram? = null

    init {
        buildRectVertices(
            vertexBuffer,
            posX, posY,
            width, height
        )

        fillVertexBuffer(
            buffer = textureBuffer,
            srcWidth = bitmapTexture.width.toFloat(),
            srcHeight = bitmapTexture.height.toFloat(),
            dstWidth = width, dstHeight = height,
            rotation = 0F,
            flipHorizontal = false,
            flipVertical = true
        )
    }

    override fun draw(render: GlRenderer) {
        if (textureProgram == null) {
            textureProgram = loadProgram(render, ProgramKey.TEXTURE) as? TextureProgram
        }

        val textureProgram = this@BitmapNode.textureProgram ?: return

        // A program released through the renderer is skipped rather than drawn.
        if (textureProgram.isReleased) return

        if (bitmapTexture.hasAlpha()) {
            glEnable(GL_BLEND)
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        }

        textureProgram.draw(
            bitmapTexture.textureId,
            vertexBuffer,
            textureBuffer,
            render.frameBuffer.texture
        )

        if (bitmapTexture.hasAlpha())
            glDisable(GL_BLEND)
    }

    override fun release() {

    }

}
