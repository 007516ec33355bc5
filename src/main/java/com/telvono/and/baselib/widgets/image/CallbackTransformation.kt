/*
 * A Glide transformation that gives a callback a full-size decoded copy of each bitmap and returns
 * the downsampled version from BitmapUtils.compressBitmap. The callback's bitmap comes from a JPEG
 * round trip with no sampling, and it is a separate object from the returned one.
 */
package com.telvono.and.baselib.widgets.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.telvono.and.baselib.extensions.log
import okhttp3.internal.closeQuietly
import java.io.ByteArrayOutputStream
import java.security.MessageDigest

class CallbackTransformation(private var toTransformAction: ((Bitmap) -> Unit)) :
    BitmapTransformation() {

    private val version = 1

    /**
     * Every instance shares this key, so the callback plays no part in caching. Changing version
     * changes the disk cache key.
     */
    private val cacheKey = CallbackTransformation::class.java.simpleName + version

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
        val option = BitmapFactory.Options()
        option.inMutable = true
        option.inDensity = toTransform.density
        option.inPreferredConfig = Bitmap.Config.ALPHA_8
        option.inTargetDensity = toTransform.density
        val bos = ByteArrayOutputStream()
        toTransform.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bt = bos.toByteArray()
        val newBt = BitmapFactory.decodeByteArray(bt, 0, bt.size, option)
        // The callback runs before the downsampled result is built, and it receives newBt, not
        // toTransform.
        toTransformAction(newBt)
        bos.closeQuietly()
        log("原始图片宽度: $width", "hate")
        log("原始图片高度: $height", "hate")
        return BitmapUtils.compressBitmap(toTransform, false)
    }

    /**
     * Any two instances compare equal whatever their callbacks, which matches the shared hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other is CallbackTransformation
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    override fun toString(): String {
        return "InSampleTransformation()"
    }
}
