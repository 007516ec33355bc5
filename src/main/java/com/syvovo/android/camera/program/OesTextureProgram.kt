package com.syvovo.android.camera.program

import android.opengl.GLES11Ext

/** Draws an external OES texture (camera frames from a SurfaceTexture). */
class OesTextureProgram : GlProgram(
    ProgramKey.OES,
    """
        #extension GL_OES_EGL_image_external : require
        precision mediump float;
        varying vec2 vTexCoord;
        uniform samplerExternalOES uTexture;
        void main() {
            gl_FragColor = texture2D(uTexture, vTexCoord);
        }
    """,
    GLES11Ext.GL_TEXTURE_EXTERNAL_OES
)
