/*
 * Draws a combine surface texture into a rectangle of the renderer's frame through the renderer's
 * shared OES program. The buffers are set once at construction from the texture's size and flags.
 * Each draw reuses or creates the program, refreshes the texture through updateIfValid, and
 * renders into the frame buffer texture without changing the blend state.
 */
package app.render.node

import app.gl.buffer.buildRectVertices
import app.gl.buffer.fillVertexBuffer
import com.syvovo.android.camera.program.OesTextureProgram
import com.syvovo.android.camera.program.ProgramKey
import com.syvovo.android.camera.texture.CombineSurfaceTexture

/*
    Render node that draws a [CombineSurfaceTexture]
    with the OES texture program
 */
internal class CombineSurfaceNode(
    posX: Float,
    posY: Float,
    width: Float,
    height: Float,
    val combineSurfaceTexture: CombineSurfaceTexture

) : RenderNode(posX, posY, width, height) {

    var oesProgram: OesTextureProgram? = null

    init {
        buildRectVertices(
            vertexBuffer,
            posX, posY, width, height
        )

        // Rotation is depth quarter turns, so depth 1 gives 90 degrees, which swaps width and
        // height in the aspect fit; premultiplied drives the horizontal flip.
        fillVertexBuffer(
            buffer = textureBuffer,
            srcWidth = combineSurfaceTexture.width.toFloat(),
            srcHeight = combineSurfaceTexture.height.toFloat(),
            dstWidth = width,
            dstHeight = height,
            rotation = combineSurfaceTexture.depth * 90F,
            flipHorizontal = combineSurfaceTexture.premultiplied,
            flipVertical = combineSurfaceTexture.invertY
        )
    }

    override fun draw(render: GlRenderer) {
        if (oesProgram == null) {
            oesProgram = loadProgram(render, ProgramKey.OES) as? OesTextureProgram
        }

        val oesProgram = this@CombineSurfaceNode.oesProgram ?: return

        if (oesProgram.isReleased) return

        combineSurfaceTexture.updateIfValid()

        oesProgram.draw(
            combineSurfaceTexture.textureId,
            vertexBuffer,
            textureBuffer,
            render.frameBuffer.texture
        )
    }

    override fun release() {

    }
}
