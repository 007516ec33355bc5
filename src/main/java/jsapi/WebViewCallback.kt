package jsapi

/**
 * Implemented by the screens that host an AppWebView; they answer the page's JS requests.
 */
interface WebViewCallback : JsApiHandler
