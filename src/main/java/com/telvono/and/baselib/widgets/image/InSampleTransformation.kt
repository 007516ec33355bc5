/*
 * A Glide transformation that logs the incoming size and returns the bitmap downsampled by
 * BitmapUtils.compressBitmap, leaving the source unrecycled. Every instance shares one cache key
 * built from the class name and version, and any two instances compare equal, so they are
 * interchangeable as keys. Changing version changes the disk cache key.
 */
package com.telvono.and.baselib.widgets.image

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.telvono.and.baselib.extensions.log
import java.security.MessageDigest

class InSampleTransformation : BitmapTransformation() {

    private val version = 1

    private val cacheKey = InSampleTransformation::class.java.simpleName + version

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray(Key.CHARSET))
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        log("原始图片宽度: $width", "hate")
        log("原始图片高度: $height", "hate")
        return BitmapUtils.compressBitmap(toTransform, false)
    }

    override fun equals(other: Any?): Boolean {
        return other is InSampleTransformation
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    override fun toString(): String {
        return "InSampleTransformation()"
    }
}
