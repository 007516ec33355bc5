/*
 * A GLSurfaceView subclass that adds nothing of its own; @JvmOverloads gives it the context-only
 * and context-plus-attributes constructors, so it can be built from code or inflated from XML.
 */
package com.telvono.and.baselib.stl

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

class STLView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs)
