package com.telvono.and.baselib.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * 请求加载图像，url 需是唯一值
 */
fun <T> RequestBuilder<T>.loadWithProgress(
    url: String,
    listener: UiProgressListener
): RequestBuilder<T> {
    // Registered before load so the first progress callback for this url finds it. The url must be
    // unique, since a repeat replaces the earlier listener.
    ProgressManager.addListener(url, listener)
    return load(url)
}

fun RequestManager.loadDrawableWithProgress(
    url: String,
    listener: UiProgressListener
): RequestBuilder<Drawable> {
    ProgressManager.addListener(url, listener)
    return load(url)
}
