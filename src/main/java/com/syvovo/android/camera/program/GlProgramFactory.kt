/*
 * Each call builds and compiles a new program for the given key.
 */
package com.syvovo.android.camera.program

object GlProgramFactory {
    fun create(programKey: ProgramKey): GlProgram = when (programKey) {
        ProgramKey.TEXTURE -> TextureProgram()
        ProgramKey.OES -> OesTextureProgram()
    }
}
