/*
 * Wraps a bridge-enabled DWebView in a FrameLayout, inflating it from a layout with a top progress
 * bar and a center loading view. The web view's chrome and page clients are built with this view,
 * and the fluent setters store callbacks and loading styles that stay readable through the public
 * getters. loadUrlWithHeaders decides whether a string is fetched as a URL or shown as raw HTML,
 * and remembers it so reload can replay it.
 */
package com.syvovo.and.rcm.web.ui

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebBackForwardList
import android.widget.FrameLayout
import android.widget.ProgressBar
import bridge.DsBridgeSetup
import com.syvovo.and.rcm.web.R
import com.syvovo.and.rcm.web.js.AppJsAPI
import com.telvono.and.baselib.extensions.getAppName
import com.telvono.and.baselib.widgets.LoadingView
import com.telvono.and.datamodel.WebLoadingStyle
import jsapi.JsApiHandler
import wendu.dsbridge.DWebView

@Suppress("unused")
class AppWebView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * All three constructors end here, so initWebView runs exactly once per instance, whichever
     * constructor the inflater or code calls.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        0
    ) {
        initWebView(context, attrs, defStyleAttr)
    }

    /**
     * Stays null until initWebView finds the inflated view; webView is only a read-only alias for
     * it.
     */
    var bridgeWebView: DWebView? = null
        private set
    val webView: DWebView? get() = bridgeWebView

    /**
     * Top progress bar style
     */
    var topProgressView: ProgressBar? = null
        private set
    var extraTopProgressView: ProgressBar? = null
        private set

    /**
     * Center loading view style
     */
    private var centerLoadingView: LoadingView? = null
    private var extraCenterLoadingView: LoadingView? = null

    /**
     * The return type is View, so callers can show or hide the loader but not reach
     * LoadingView-specific members.
     */
    fun getCenterLoadingView(): View? = centerLoadingView

    fun getExtraCenterLoadingView(): View? = extraCenterLoadingView

    /**
     * Invoked with the page title once it is received.
     */
    private var receivedAction: ((String?) -> Unit)? = null

    var errorAction: ((String?) -> Unit)? = null
        private set

    var networkErrorAction: (() -> Unit)? = null
        private set

    /**
     * This and loadingStyle both start as STYLE_TOP and are only stored here; other code reads
     * them through the getters.
     */
    @WebLoadingStyle
    var firstLoadingStyle = WebLoadingStyle.STYLE_TOP
        private set

    @WebLoadingStyle
    var loadingStyle = WebLoadingStyle.STYLE_TOP
        private set

    var callPhoneAction: ((String?) -> Unit)? = null
        private set
    var emailAction: ((String?) -> Unit)? = null
        private set
    var locationNavigationAction: ((String?) -> Unit)? = null
        private set
    /**
     * Pins the Java getter name to getSMSAction instead of the default derived from smsAction.
     */
    @get:JvmName("getSMSAction")
    var smsAction: ((String?) -> Unit)? = null
        private set

    var onChooseFileAction: FileChooserCallback? = null
        private set

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda to setOnChooseFileAction.
     */
    fun interface FileChooserCallback {
        fun onShowFileChooser(callback: ValueCallback<Array<Uri>>?): Boolean
    }

    /**
     * Holds the last string passed to loadUrlWithHeaders, including an empty one, so reload can
     * load it again.
     */
    private var currentUrl: String = ""

    private fun initWebView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.web_brideg_web_view, this, true)
        // Inflating with attachToRoot set to true puts the layout inside this FrameLayout, so
        // findViewById on this finds the web view.
        bridgeWebView = findViewById(R.id.awv_base_web_view)

        // Installs the bridge on the inflated view, passing a marker string built from the app
        // name.
        DsBridgeSetup.install(bridgeWebView, ";rcm_android_${getAppName()}")
        // init webview ui style
        val commonWebChromeClient = AppWebChromeClient(this).apply {
            // receivedAction is read when each title arrives, so a listener set later through
            // setReceivedAction still takes effect.
            setTitleListener { webView, title ->
                receivedAction?.invoke(title)
            }
        }
        bridgeWebView?.setWebChromeClient(commonWebChromeClient)
        bridgeWebView?.setWebViewClient(AppWebViewClient(this))
        bridgeWebView?.apply {
            isLongClickable = true
            // disable the over-scroll effect
            overScrollMode = View.OVER_SCROLL_NEVER
            // consumeLongClick always returns true, so every long press is consumed;
            // isLongClickable above lets the listener fire.
            setOnLongClickListener { consumeLongClick(it) }
        }
        //set top progress bar
        topProgressView = v.findViewById(R.id.web_base_top_progress)
        // A max of 100 lets a 0–100 progress value map straight onto the bar.
        topProgressView?.max = 100

        // The extra views are not looked up here; they are set only through their setters.
        centerLoadingView = v.findViewById(R.id.lv_web_base_center_progress_view)
    }

    inline fun <reified T> getGenericType(): Class<T> {
        return T::class.java
    }

    /**
     * Turns off wide viewport and zoom, then loads the string with an empty base URL and no
     * history URL.
     */
    private fun loadHtmlData(content: String) {
        // set Extra Configuration
        bridgeWebView?.settings?.useWideViewPort = false
        bridgeWebView?.settings?.builtInZoomControls = false

        bridgeWebView?.loadDataWithBaseURL(
            "", content, "text/html", "utf-8", null
        )
    }

    private fun consumeLongClick(view: View): Boolean {
        return true
    }

    fun setExtraCenterLoadingView(view: LoadingView): AppWebView {
        extraCenterLoadingView = view
        return this
    }

    fun setExtraTopProgressView(view: ProgressBar): AppWebView {
        extraTopProgressView = view
        return this
    }

    fun addJsApi(appJsApiHandler: JsApiHandler): AppWebView {
        // Exposes AppJsAPI to page script under the name "app" and hands it this same DWebView;
        // with no web view, nothing is registered.
        webView?.let { it.addJavascriptObject(AppJsAPI(appJsApiHandler, it), "app") }
        return this@AppWebView
    }

    fun setFirstLoadingStyle(@WebLoadingStyle webLoadingStyle: Int): AppWebView {
        firstLoadingStyle = webLoadingStyle
        return this@AppWebView
    }

    /**
     * Returns true only when a history step was taken; it returns false when there is no web view
     * or no back entry.
     */
    fun goBackIfPossible(): Boolean {
        return bridgeWebView?.let {
            if (it.canGoBack()) {
                it.goBack()
                return true
            }
            return false
        } ?: false
    }

    fun loadUrl(url: String) {
        loadUrlWithHeaders(url, emptyMap())
    }

    fun loadUrlWithHeaders(url: String, additionalHttpHeaders: Map<String, String>) {
        // Stored before the empty check, so an empty url still replaces the remembered one.
        currentUrl = url

        if (TextUtils.isEmpty(url)) return
        if (url.startsWith("http") ||
            url.startsWith("file") ||
            url.startsWith("https")
        ) {
            bridgeWebView?.loadUrl(url, additionalHttpHeaders)
            return
        }
        // anything that is not a URL is loaded as HTML content
        loadHtmlData(url)
    }

    fun setLoadingStyle(@WebLoadingStyle loadingStyle: Int): AppWebView {
        this@AppWebView.loadingStyle = loadingStyle
        return this@AppWebView
    }

    fun setCallPhoneAction(action: (String?) -> Unit): AppWebView {
        this@AppWebView.callPhoneAction = action
        return this@AppWebView
    }

    fun setOnChooseFileAction(choose: FileChooserCallback): AppWebView {
        this@AppWebView.onChooseFileAction = choose
        return this@AppWebView
    }

    fun setEmailAction(action: (String?) -> Unit): AppWebView {
        this@AppWebView.emailAction = action
        return this@AppWebView
    }

    fun setErrorAction(action: (String?) -> Unit): AppWebView {
        this@AppWebView.errorAction = action
        return this@AppWebView
    }

    fun setLocationNavigationAction(action: (String?) -> Unit): AppWebView {
        this@AppWebView.locationNavigationAction = action
        return this@AppWebView
    }

    fun setNetworkErrorAction(action: () -> Unit): AppWebView {
        this@AppWebView.networkErrorAction = action
        return this@AppWebView
    }

    fun setReceivedAction(receivedAction: (String?) -> Unit): AppWebView {
        this@AppWebView.receivedAction = receivedAction
        return this@AppWebView
    }

    fun setSMSAction(action: (String?) -> Unit): AppWebView {
        this@AppWebView.smsAction = action
        return this@AppWebView
    }

    /**
     * With 0 or 1 history entries, the remembered string is routed through loadUrl again, without
     * headers. For example, after loading "<p>hi</p>" the list has one entry, so the HTML is
     * loaded anew; deeper histories use the web view's own reload.
     */
    fun reload() {
        stopLoading()

        bridgeWebView?.let { webView ->
            val backForwardList: WebBackForwardList = webView.copyBackForwardList()
            if (backForwardList.size <= 1) {
                loadUrl(currentUrl)
            } else {
                webView.reload()
            }
        }
    }

    fun stopLoading() {
        bridgeWebView?.stopLoading()
    }
}
