/*
 * Object that page JavaScript reaches through the bridge; it passes close and open-browser
 * requests to JsApiHandler and returns the user's auth token.
 */
package com.syvovo.and.rcm.web.js

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.telvono.and.baselib.manager.UserManager
import jsapi.JsApiHandler
import wendu.dsbridge.CompletionHandler

class AppJsAPI(private val jsApiHandler: JsApiHandler) {
    @JavascriptInterface
    @Keep
    fun closeWindow() {
        jsApiHandler.onCloseRequest()
    }

    @JavascriptInterface
    @Keep
    fun openBrowser(str: Any?) {
        // A non-String argument makes this cast throw.
        jsApiHandler.onOpenUrlRequest(str as String?)
    }

    @JavascriptInterface
    @Keep
    fun getAppToken(map: Any?, callback: CompletionHandler<String>) {
        // Replies through the bridge callback with UserManager's token; the map argument is
        // ignored.
        callback.complete(UserManager.getAuthToken())
    }
}
