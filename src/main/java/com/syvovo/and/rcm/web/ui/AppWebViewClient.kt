/*
 * Routes a WebView's navigation, page lifecycle and load errors to the callbacks and loading views
 * of an AppWebView. The client holds that view only weakly, so once it has been collected each
 * hook falls back to the base client's behaviour or does nothing. onPageStarted shows the top
 * progress bar or the centre spinner according to the view's loading style, and onPageVisible and
 * onPageFinished hide them again. Navigation is intercepted when offline or for tel, mailto, geo
 * and sms links. Main-frame load errors are turned into a yjpe page-error URL for errorAction.
 */
package com.syvovo.and.rcm.web.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.telvono.and.baselib.extensions.hideView
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.baselib.extensions.showView
import com.telvono.and.baselib.utils.NetworkUtils
import com.telvono.and.datamodel.WebLoadingStyle
import java.lang.ref.WeakReference

class AppWebViewClient(webView: AppWebView) : BaseWebViewClient(null) {

    private var webViewRef: WeakReference<AppWebView>? = null
    /**
     * Set to false in the first onPageStarted, so only the first page this client starts uses
     * firstLoadingStyle; later pages use loadingStyle.
     */
    private var firstLoad: Boolean = true

    init {
        webViewRef = WeakReference(webView)
    }

    //region app 相关特殊 url
    private fun handleSpecialUrl(view: WebView, url: String?): Boolean {
        // Each scheme prefix is stripped and the rest is handed to the matching callback, so
        // "tel:123" passes "123". It returns true only when that callback is set; otherwise it
        // returns false and the URL goes on to the base client.
        if (url == null) return false

        if (url.startsWith("tel:")) {
            webViewRef?.get()?.callPhoneAction?.let {
                it.invoke(url.substring(4))
                return true
            }
        }

        if (url.startsWith("mailto:")) {
            webViewRef?.get()?.emailAction?.let {
                it.invoke(url.substring(7))
                return true
            }
        }

        if (url.startsWith("geo:")) {
            webViewRef?.get()?.locationNavigationAction?.let {
                it.invoke(url.substring(4))
                return true
            }
        }

        if (url.startsWith("sms:")) {
            webViewRef?.get()?.smsAction?.let {
                it.invoke(url.substring(4))
                return true
            }
        }

        if (url.startsWith("weixin://wap/pay?")) {

        }

        if (url.startsWith("alipays:")) {
        }

        if (url.startsWith("alipay")) {
        }
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {

        }
        return false
    }
    //endregion

    @SuppressLint("MissingPermission")
    override fun shouldOverrideUrl(webView: WebView, url: String?): Boolean {
        logDebug("web url: $url", "AppWebViewClient")

        val context = webView.context
        // The offline check runs before scheme handling. While offline with networkErrorAction
        // set, even a tel: link goes to that action and returns true. Without the action, handling
        // continues as if online.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            webViewRef?.get()?.networkErrorAction?.let {
                it.invoke()
                return true
            }
        }

        if (handleSpecialUrl(webView, url)) return true

        return super.shouldOverrideUrl(webView, url)
    }

    //region onPageVisible
    override fun onPageVisible(view: WebView, url: String) {
        // Only the default centre and top views are hidden here; any extra views are hidden in
        // onPageFinished.
        webViewRef?.get()?.getCenterLoadingView()?.let {
            hideView(it)
        }
        webViewRef?.get()?.topProgressView?.let {
            hideView(it)
        }
        onPageCommit(view, url)
    }

    private fun onPageCommit(view: WebView, url: String) {}
    //endregion

    //region onPageFinished
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        webViewRef?.get()?.let {
            // Extra views take precedence over the defaults, using the same choice as
            // onPageStarted, so the views shown at start are the ones hidden here.
            val topProgressView = it.extraTopProgressView ?: it.topProgressView
            val centerLoadingView = it.getExtraCenterLoadingView() ?: it.getCenterLoadingView()

            topProgressView?.let { view -> hideView(view) }
            centerLoadingView?.let { view -> hideView(view) }
        }
    }
    //endregion

    //region onPageStarted
    override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {

        webViewRef?.get()?.let {
            val topProgressView = it.extraTopProgressView ?: it.topProgressView
            val centerLoadingView = it.getExtraCenterLoadingView() ?: it.getCenterLoadingView()

            if (firstLoad) {
                firstLoad = false
                applyLoadingStyle(it.firstLoadingStyle, topProgressView, centerLoadingView)
            } else {
                applyLoadingStyle(it.loadingStyle, topProgressView, centerLoadingView)
            }
        }

        super.onPageStarted(view, url, bitmap)
    }

    private fun applyLoadingStyle(style: Int, topProgressView: View?, centerLoadingView: View?) {
        // STYLE_TOP shows only the top bar and STYLE_CENTER only the spinner, leaving the other
        // view unchanged. Any other value hides both.
        when (style) {
            WebLoadingStyle.STYLE_TOP -> {
                topProgressView?.let { showView(it) }
            }
            WebLoadingStyle.STYLE_CENTER -> {
                centerLoadingView?.let { showView(it) }
            }
            else -> {
                topProgressView?.let { hideView(it) }
                centerLoadingView?.let { hideView(it) }
            }
        }
    }
    //endregion

    //region onReceivedError / HttpError / SSLError
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        logDebug("web onReceivedError request: ${request.url}", "AppWebViewClient")
        logDebug("web onReceivedError: ${error.description}", "AppWebViewClient")
        logDebug("web onReceivedError: ${error.errorCode}", "AppWebViewClient")

        // With errorAction set, a main-frame error is reported as a yjpe page-error URL carrying
        // the code and failing URL, and super is skipped.
        webViewRef?.get()?.errorAction?.takeIf { request.isForMainFrame }?.let {
            it.invoke("yjpe://web.pageerror/?code=${error.errorCode}&url=${request.url}")
            return
        }

        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Every SSL error cancels the load, and nothing is reported to errorAction.
        handler.cancel()
    }
    //endregion

    //region onReceivedError (旧版回调)
    override fun onReceivedError(view: WebView, i: Int, desc: String, failUrl: String) {
        logDebug("web onReceivedError desc: $desc", "AppWebViewClient")

        webViewRef?.get()?.errorAction?.let {
            it.invoke("yjpe://web.pageerror/?code=$i&url=$failUrl")
            return
        }

        super.onReceivedError(view, i, desc, failUrl)
    }
    //endregion

}
