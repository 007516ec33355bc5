package app.render.node

import android.util.SparseArray
import app.gl.buffer.containsKey
import app.gl.buffer.forEachEntry
import com.syvovo.android.camera.program.GlProgram
import com.syvovo.android.camera.program.ProgramKey
import com.syvovo.android.camera.texture.PingPongBuffer
import com.syvovo.android.camera.texture.TextureBase
import gl.RenderTarget
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingDeque

internal class GlRenderer(val width: Int, val height: Int) {

    val frameBuffer = RenderTarget(width, height)
    private val taskQueue = LinkedBlockingDeque<Runnable>()
    private var texture: PingPongBuffer? = null
    private var released = false

    /**
     * Keyed by ProgramKey ordinal, so a put replaces whatever program was stored for that key.
     */
    private val programs = SparseArray<GlProgram>()
    private val nodes: MutableList<RenderNode> = ArrayList()

    fun addNode(node: RenderNode) {
        nodes.add(node)
    }

    /**
     * Throws IndexOutOfBoundsException when index is negative or greater than the node count.
     */
    fun insertNode(index: Int, node: RenderNode) {
        nodes.add(index, node)
    }

    fun removeNode(node: RenderNode) {
        nodes.remove(node)
    }

    fun getProgram(programKey: ProgramKey): GlProgram? {
        return programs[programKey.ordinal]
    }

    fun putProgram(program: GlProgram) {
        programs.put(program.type.ordinal, program)
    }

    fun hasProgram(programKey: ProgramKey): Boolean {
        return programs.containsKey(programKey.ordinal)
    }

    fun removeProgram(program: GlProgram) {
        // Removes whatever is stored under this program's type, which may be another instance, and
        // does not release it.
        programs.remove(program.type.ordinal)
    }
    fun removeProgramByKey(programKey: ProgramKey) {
        programs.remove(programKey.ordinal)
    }

    /**
     * Nodes and programs stay in their collections after release, and later frames return null.
     */
    fun release() {
        released = true
        /*
            Release the texture buffers
            and their held up textures
         */
        texture?.releaseAll()
        texture = null
        /*
            Release all attached nodes
         */
        for (node in nodes)
            node.release()
        /*
            Release all the attached programs
            to the renderer
         */
        programs.forEachEntry { _, value ->
            value.release()
        }
    }

    /*
        Runs the queued tasks, then draws all nodes and
        returns the resulting texture, or null once released
     */
    fun renderFrame(): TextureBase? {
        /*
            Run the tasks posted to the
            [taskQueue]
         */
        var taskQ: Runnable? = taskQueue.poll()
        // Queued tasks drain before the released check, so tasks posted after release still run.
        while (taskQ != null) {
            taskQ.run()
            taskQ = taskQueue.poll()
        }
        /*
            Nothing is drawn once the
            renderer has been released
         */
        if (released) return null
        else if (texture == null) texture =
            PingPongBuffer(width, height)
        // The buffer is created on the first frame, and again if a frame follows release.
        texture!!.swap()
        /*
            Draw every attached node
         */
        for (node in nodes)
            // Nodes draw in list order into one frame buffer, so insertNode's index decides what
            // draws later.
            node.draw(this)
        return texture!!.acquire()
    }
    /*
        Queues a block to be run at the start
        of the next [renderFrame]
     */
    fun post(block: (GlRenderer) -> Unit): Boolean {
        // The deque is unbounded, so offer returns false only at Integer.MAX_VALUE queued tasks.
        return taskQueue.offer(Runnable { block(this@GlRenderer) })
    }
}
