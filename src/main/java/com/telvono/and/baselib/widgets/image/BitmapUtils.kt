/*
 * Downsamples bitmaps by encoding them to PNG in memory and decoding the bytes back with a sample
 * size. compressBitmap asks calculateInSampleSize for that size from the source's dimensions, then
 * optionally recycles the source. Both Glide transformations in this package pass recycle as
 * false.
 */
package com.telvono.and.baselib.widgets.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.telvono.and.baselib.extensions.log
import okhttp3.internal.closeQuietly
import java.io.ByteArrayOutputStream
import kotlin.math.ceil

class BitmapUtils private constructor() {

    companion object {

        /**
         * Equal inDensity and inTargetDensity stop density scaling, so inSampleSize alone shrinks
         * the result. With recycle true, src must not be used after this call.
         */
        fun compressBitmap(src: Bitmap, recycle: Boolean = true): Bitmap {
            val option = BitmapFactory.Options()
            option.inMutable = true
            option.inDensity = src.density
            option.inPreferredConfig = Bitmap.Config.ALPHA_8
            option.inTargetDensity = src.density

            option.inSampleSize = calculateInSampleSize(src.width, src.height)

            val bos = ByteArrayOutputStream()
            src.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val bt = bos.toByteArray()
            val newBt = BitmapFactory.decodeByteArray(bt, 0, bt.size, option)
            bos.closeQuietly()

            if (recycle) {
                src.recycle()
            }
            log("压缩图片宽度: ${newBt.width}", "hate")
            log("压缩图片高度: ${newBt.height}", "hate")
            log("压缩图片的像素比: ${newBt.density}", "hate")

            return newBt
        }

        /**
         * Odd sides are rounded up to even first. For example, 3000x4000 gives scale 0.75 and a
         * long side of 4000, which is under 4990, so the result is 2.
         */
        fun calculateInSampleSize(width: Int, height: Int): Int {
            var w = width
            if (w % 2 == 1) {
                w += 1
            }

            var h = height
            if (h % 2 == 1) {
                h += 1
            }
            val longSide = Math.max(w, h)
            val shortSide = Math.min(w, h)
            val scale = shortSide * 1.0f / longSide
            // scale is the short side divided by the long side
            if (scale <= 1 && scale > 0.5625) {
                return when {
                    longSide < 1664 -> 1
                    longSide < (4990) -> 2
                    longSide in 4991..10239 -> 4
                    else -> {
                        val result = longSide / 1280
                        if (result == 0) 1 else result
                    }
                }
            }
            // 1080x1920 has a scale of exactly 0.5625 and lands here: 1920 / 1280 = 1.
            if (scale <= 0.5625 && scale > 0.5) {
                val result = longSide / 1280
                return if (result == 0) 1 else result
            }
            // longSide / (1280 / scale) equals shortSide / 1280, so this is ceil(shortSide /
            // 1280). For example, 2000x8000 gives 2, and a zero side gives 0.
            return ceil(longSide / (1280.0 / scale)).toInt()
        }
    }
}
