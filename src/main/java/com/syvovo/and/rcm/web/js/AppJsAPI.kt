package com.syvovo.and.rcm.web.js

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import com.telvono.and.baselib.constant.getWebWorkOrderUrl
import com.telvono.and.baselib.manager.UserManager
import jsapi.JsApiHandler
import wendu.dsbridge.CompletionHandler

class AppJsAPI(private val jsApiHandler: JsApiHandler, private val webView: WebView) {
    @JavascriptInterface
    @Keep
    fun closeWindow() {
        jsApiHandler.onCloseRequest()
    }

    @JavascriptInterface
    @Keep
    fun openBrowser(str: Any?) {
        jsApiHandler.onOpenUrlRequest(str as String?)
    }

    @JavascriptInterface
    @Keep
    fun getAppToken(map: Any?, callback: CompletionHandler<String>) {
        // Only a page from the work-order page's own origin gets the token; any other gets "".
        // The page's address is read on the UI thread, as the WebView requires.
        webView.post {
            val page = Uri.parse(webView.url.orEmpty())
            val own = Uri.parse(getWebWorkOrderUrl())
            val trusted = page.scheme == own.scheme && page.authority == own.authority
            callback.complete(if (trusted) UserManager.getAuthToken() else "")
        }
    }
}
