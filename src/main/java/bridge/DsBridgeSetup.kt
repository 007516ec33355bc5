/*
 * Configures a DWebView for the app's pages; a null view leaves everything untouched.
 */
package bridge

import wendu.dsbridge.DWebView

/**
 * Prepares a DSBridge web view for the app's pages.
 */
object DsBridgeSetup {

    /**
     * Enables JavaScript and appends [userAgentSuffix] to the user agent, so pages can tell they run
     * inside the app.
     */
    fun install(webView: DWebView?, userAgentSuffix: String) {
        webView?.settings?.apply {
            javaScriptEnabled = true
            // Each call appends again, so installing twice doubles the suffix.
            userAgentString = userAgentString + userAgentSuffix
        }
    }
}
