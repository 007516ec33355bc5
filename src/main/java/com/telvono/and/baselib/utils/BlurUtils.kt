/*
 * Wraps the FastBlur routine of the Glide transformations library so callers blur a bitmap through
 * one entry point.
 */
package com.telvono.and.baselib.utils

import android.graphics.Bitmap
import jp.wasabeef.glide.transformations.internal.FastBlur

object BlurUtils {

    /**
     * Blurs [bitmap] in place with the given radius; the bitmap must be mutable.
     */
    fun blurNative(bitmap: Bitmap, radius: Int) {
        FastBlur.blur(bitmap, radius, true)
    }
}
