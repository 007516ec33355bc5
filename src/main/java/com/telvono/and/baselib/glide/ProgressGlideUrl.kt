/*
 * A GlideUrl subclass whose cache key is exactly its parent's.
 */
package com.telvono.and.baselib.glide

import com.bumptech.glide.load.model.GlideUrl

class ProgressGlideUrl(url: String) : GlideUrl(url) {
    override fun getCacheKey(): String {
        return super.getCacheKey()
    }
}
