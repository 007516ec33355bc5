/*
 * Registers itself as the view's GL renderer in the constructor; GLSurfaceView then calls back on
 * its own thread. onSurfaceCreated builds the texture program. onSurfaceChanged records the view
 * size and fills both quad buffers. onDrawFrame pulls a frame from the renderer and draws its
 * texture over the whole view.
 */
package preview

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import app.gl.buffer.buildRectVertices
import app.gl.buffer.fillVertexBuffer
import app.render.node.GlRenderer
import com.syvovo.android.camera.program.TextureProgram
import com.syvovo.android.camera.texture.TextureBase
import gl.BufferUtil
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Drives [renderer] from the GL thread of [surfaceView] and shows each frame it renders,
 * scaled to cover the view. Frames are drawn on request (requestRender).
 */
internal class PreviewRenderer(
    private val surfaceView: GLSurfaceView,
    private val renderer: GlRenderer
) : GLSurfaceView.Renderer {

    /**
     * Eight floats hold four x,y corners: positions here, texture coordinates in the buffer below.
     */
    private val vertexBuffer = BufferUtil.FloatAllocator.allocate(8)
    private val textureBuffer = BufferUtil.FloatAllocator.allocate(8)
    /**
     * A 1 by 1 placeholder until onSurfaceChanged supplies the real size.
     */
    private var screen = TextureBase(1, 1)
    private var program: TextureProgram? = null

    init {
        // GLSurfaceView needs the client version set before setRenderer, and the render mode set
        // after it.
        surfaceView.setEGLContextClientVersion(2)
        // Programs and textures cached by the renderer outlive onPause/onResume of the view.
        surfaceView.preserveEGLContextOnPause = true
        surfaceView.setRenderer(this)
        surfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        program = TextureProgram()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        screen = TextureBase(width, height)
        buildRectVertices(vertexBuffer, 0f, 0f, width.toFloat(), height.toFloat())
        // Texture coordinates come from comparing the renderer's size, as read at this moment,
        // with the view's size.
        fillVertexBuffer(
            buffer = textureBuffer,
            srcWidth = renderer.width.toFloat(),
            srcHeight = renderer.height.toFloat(),
            dstWidth = width.toFloat(),
            dstHeight = height.toFloat()
        )
    }

    override fun onDrawFrame(gl: GL10?) {
        // With no frame, nothing is cleared or drawn.
        val frame = renderer.renderFrame() ?: return
        GLES20.glViewport(0, 0, screen.width, screen.height)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        program?.draw(frame.textureId, vertexBuffer, textureBuffer, screen)
    }
}
