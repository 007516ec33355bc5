/*
 * Compiles the shared vertex shader with a subclass's fragment shader into one GL program and
 * looks up its attribute and uniform locations once. draw maps pixel coordinates to clip space
 * with an orthographic matrix sized to the target, binds the texture on unit 0 and renders four
 * vertices as a triangle strip. release deletes the program and sets isReleased.
 */
package com.syvovo.android.camera.program

import android.opengl.GLES20
import android.opengl.Matrix
import com.syvovo.android.camera.texture.TextureBase
import java.nio.FloatBuffer

/**
 * Shader program that draws one texture as a quad (triangle strip of four x,y vertices in pixels
 * of the target). Created and used on the GL thread.
 */
abstract class GlProgram(
    val type: ProgramKey,
    fragmentShader: String,
    private val textureTarget: Int
) {
    private val programId: Int
    private val positionHandle: Int
    private val texCoordHandle: Int
    private val matrixHandle: Int
    private val textureHandle: Int
    /**
     * Scratch matrix refilled on every draw.
     */
    private val matrix = FloatArray(16)

    var isReleased = false
        private set

    init {
        // Runs in the constructor, so the subclass must be created with a GL context current on
        // the calling thread.
        programId = GLES20.glCreateProgram()
        GLES20.glAttachShader(programId, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
        GLES20.glAttachShader(programId, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader))
        GLES20.glLinkProgram(programId)
        // These names must match VERTEX_SHADER and, for uTexture, each subclass's fragment shader.
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")
        matrixHandle = GLES20.glGetUniformLocation(programId, "uMatrix")
        textureHandle = GLES20.glGetUniformLocation(programId, "uTexture")
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        return shader
    }

    /**
     * Draws [textureId] into the bound framebuffer; [target] gives the pixel space of the vertices.
     */
    fun draw(textureId: Int, vertexBuffer: FloatBuffer, textureBuffer: FloatBuffer, target: TextureBase) {
        // Example: for a 1280x720 target, x 0..1280 maps to clip -1..1, and y 0 (bottom) maps to
        // -1 while y 720 maps to 1.
        Matrix.orthoM(matrix, 0, 0f, target.width.toFloat(), 0f, target.height.toFloat(), -1f, 1f)
        GLES20.glUseProgram(programId)
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(textureTarget, textureId)
        // Sampler value 0 refers to the unit activated above.
        GLES20.glUniform1i(textureHandle, 0)
        GLES20.glEnableVertexAttribArray(positionHandle)
        // Stride 0 means packed x,y pairs; each buffer needs four pairs from its current position.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Attribute arrays and the texture binding are reset so they do not carry into other GL
        // calls.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        GLES20.glBindTexture(textureTarget, 0)
    }

    fun release() {
        GLES20.glDeleteProgram(programId)
        isReleased = true
    }

    companion object {
        private const val VERTEX_SHADER = """
            uniform mat4 uMatrix;
            attribute vec2 aPosition;
            attribute vec2 aTexCoord;
            varying vec2 vTexCoord;
            void main() {
                gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);
                vTexCoord = aTexCoord;
            }
        """
    }
}
