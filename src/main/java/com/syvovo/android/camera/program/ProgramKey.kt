/*
 * Each key selects one GlProgram subclass in GlProgramFactory.
 */
package com.syvovo.android.camera.program

/** Slot of a shared program in the renderer's program cache. */
enum class ProgramKey {
    TEXTURE,
    OES
}
