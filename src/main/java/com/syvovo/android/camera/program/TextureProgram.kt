package com.syvovo.android.camera.program

import android.opengl.GLES20

/** Draws a 2D texture (bitmaps, framebuffer output). */
class TextureProgram : GlProgram(
    ProgramKey.TEXTURE,
    """
        precision mediump float;
        varying vec2 vTexCoord;
        uniform sampler2D uTexture;
        void main() {
            gl_FragColor = texture2D(uTexture, vTexCoord);
        }
    """,
    GLES20.GL_TEXTURE_2D
)
