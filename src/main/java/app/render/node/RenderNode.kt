/*
 * Base class for drawable nodes, each owning two float buffers that subclasses fill with four x,y
 * corners. Programs are looked up by key through the renderer, and when one is absent it is
 * created via GlProgramFactory and registered, so nodes share one program per key.
 */
package app.render.node

import com.syvovo.android.camera.program.GlProgram
import com.syvovo.android.camera.program.GlProgramFactory
import com.syvovo.android.camera.program.ProgramKey
import gl.BufferUtil
import java.nio.FloatBuffer

internal abstract class RenderNode(var posX: Float, var posY: Float, var width: Float, var height: Float) {

    /*
        The vertex buffer
     */
    val vertexBuffer: FloatBuffer = BufferUtil.FloatAllocator.allocate(8)
    /*
        The texture buffer
     */
    val textureBuffer: FloatBuffer = BufferUtil.FloatAllocator.allocate(8)

    fun loadProgram(render: GlRenderer, programKey: ProgramKey): GlProgram {
        val existProgram = render.getProgram(programKey)
        if (existProgram != null) {
            return existProgram
        }
        val program = GlProgramFactory.create(programKey)
        render.putProgram(program)
        return program
    }

    abstract fun draw(render: GlRenderer)

    abstract fun release()
}
