package com.telvono.and.baselib.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 请求加载图像，url 需是唯一值
 */
fun <T> RequestBuilder<T>.loadWithProgress(
    url: String,
    listener: UiProgressListener
): RequestBuilder<T> {
    // Registered before load so the first progress callback for this url finds it. The url must be
    // unique, since a repeat replaces the earlier listener. A load served from a cache, or
    // redirected, reports no final progress to remove it, so the load's end does. Callers add
    // their own listeners with addListener, as listener() would drop this one.
    ProgressManager.addListener(url, listener)
    return load(url).addListener(listenerRemover(url))
}

fun RequestManager.loadDrawableWithProgress(
    url: String,
    listener: UiProgressListener
): RequestBuilder<Drawable> {
    ProgressManager.addListener(url, listener)
    return load(url).addListener(listenerRemover(url))
}

private fun <T> listenerRemover(url: String) = object : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        ProgressManager.removeListener(url)
        return false
    }

    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        ProgressManager.removeListener(url)
        return false
    }
}
