/*
 * Subclasses customise link handling and page-visible reactions by overriding the two open hooks
 * instead of the platform callbacks, which only forward to them.
 */
package com.syvovo.and.rcm.web.ui

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient that hands URL loading to [shouldOverrideUrl] and the page-commit callback to
 * [onPageVisible]. A non-null [delegate] gets the URL first.
 */
open class BaseWebViewClient(private val delegate: WebViewClient?) : WebViewClient() {

    /**
     * The request variant of shouldOverrideUrlLoading calls this one with the request's URL.
     */
    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        return shouldOverrideUrl(view, url)
    }

    /**
     * Falls back to false, letting the WebView load the URL itself, when no delegate is set.
     */
    open fun shouldOverrideUrl(webView: WebView, url: String?): Boolean {
        @Suppress("DEPRECATION")
        return delegate?.shouldOverrideUrlLoading(webView, url) ?: false
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        super.onPageCommitVisible(view, url)
        // The platform default runs before the hook.
        onPageVisible(view, url)
    }

    open fun onPageVisible(view: WebView, url: String) {}
}
