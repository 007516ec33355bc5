/*
 * Two callbacks a page can trigger: close the screen, or open a URL that may be null.
 */
package jsapi

/**
 * Receives the requests that web pages make through the "app" JS namespace (AppJsAPI).
 */
interface JsApiHandler {
    fun onCloseRequest()

    fun onOpenUrlRequest(url: String?)
}
