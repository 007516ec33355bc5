/*
 * Chrome client for AppWebView that drives the view's loading indicators from page progress,
 * forwards received titles to a listener and routes file-chooser requests to the view's callback.
 * It holds the view weakly, so once the view has been collected, indicator updates stop and file
 * choosing falls back to the platform default.
 */
package com.syvovo.and.rcm.web.ui

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.telvono.and.baselib.extensions.makeGone
import com.telvono.and.baselib.extensions.printLog
import java.lang.ref.WeakReference

private const val TAG = "CommonWebChromeClient"

internal class AppWebChromeClient(webView: AppWebView) : WebChromeClient() {
    /**
     * Weak, so this client does not keep the view from being collected.
     */
    private var webViewRef: WeakReference<AppWebView>? = WeakReference(webView)
    fun setTitleListener(listener: TitleListener): AppWebChromeClient {
        this.titleListener = listener
        return this@AppWebChromeClient
    }

    private var titleListener: TitleListener? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        printLog("web load progress:$newProgress", TAG)
        // Network images stay blocked until progress reaches 90: a report of 89 blocks them, and
        // 90 unblocks them.
        view.settings.blockNetworkImage = newProgress < 90
        webViewRef?.get()?.let {
            // Style 2 uses the center loading view and style 1 the top bar, each preferring the
            // extra view when one was set; any other style updates no indicator.
            when (it.loadingStyle) {
                2 -> {
                    val loadingView: View? = it.getExtraCenterLoadingView() ?: it.getCenterLoadingView()
                    loadingView?.run {
                        if (newProgress >= 95) {
                            loadingView.makeGone()
                        }
                    }
                }

                1 -> {
                    val loadingView: ProgressBar? = it.extraTopProgressView ?: it.topProgressView
                    loadingView?.run {
                        // Progress only moves forward: with the bar at 60, a report of 40 is
                        // ignored and a report of 70 sets 70.
                        if (progress < newProgress) {
                            loadingView.progress = newProgress
                        }
                        if (newProgress >= 95) {
                            loadingView.makeGone()
                        }
                    }
                }
            }
        }
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        titleListener?.onTitleReceived(view, title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // When the view is gone or has no callback set, the platform default decides the result.
        return webViewRef?.get()?.onChooseFileAction?.onShowFileChooser(filePathCallback)
            ?: super.onShowFileChooser(
                webView,
                filePathCallback,
                fileChooserParams
            )
    }

    fun interface TitleListener {
        fun onTitleReceived(webView: WebView, title: String?)
    }
}
