/*
 * Hosts a configurable WebView page. Parameters arrive as a parcelable bundle entry and are kept
 * across state saves; they drive the status bar, toolbar, menu and title styling before the
 * WebView is wired up and the URL is loaded in onReady. Phone, email, map and SMS link taps each
 * pass through a confirmation dialog before the matching intent helper runs. A page's file request
 * is held in filePathCallback, gated by permissions, served by a gallery-or-camera chooser and
 * answered from onActivityResult. A load error swaps in a bundled error page and makes back
 * presses close the page instead of walking back through history.
 */
package com.syvovo.and.rcm.web.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.webkit.ValueCallback
import androidx.annotation.CallSuper
import androidx.core.content.FileProvider
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.web.R
import com.syvovo.and.rcm.web.databinding.WebActivityBaseWebViewBinding
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.dialPhone
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.openMapAddress
import com.telvono.and.baselib.extensions.openUrlChooser
import com.telvono.and.baselib.extensions.sendEmail
import com.telvono.and.baselib.extensions.sendSms
import com.telvono.and.baselib.security.AndPermission
import com.telvono.and.baselib.ui.AppBaseActivity
import com.telvono.and.baselib.utils.FileMan
import com.telvono.and.baselib.utils.KeyboardHeightHelper
import com.telvono.and.datamodel.WebParamsData
import java.io.File
import java.io.IOException
import jsapi.WebViewCallback

/**
 * 应用内部WebView基本的能力，包括：
 *      1、加载URL的专用环境，包括默认错误处理
 *      2、操作栏的处理：标题+菜单 全局样式处理
 *      3、网页中js接口的专用处理，如JS关闭页面、打开浏览器
 *      4、网页中文本链接的特殊处理，如拨打电话等
 *      5、可通过传参改变加载样式、状态栏、标题等样式
 */
abstract class WebBaseActivity : AppBaseActivity<WebActivityBaseWebViewBinding>(),
    WebViewCallback {

    //传入参数
    private var webParams: WebParamsData? = null

    //用于监听键盘弹出
    private var statusBarHelper: KeyboardHeightHelper? = null

    /*------关于：网页选择文件的相关处理------*/
    //是否允许多选上传文件
    private var allowMultipleFiles: Boolean = false

    //拍照后的临时文件，可用于存储照片后，将存储的地址提交到H5
    private var photoFile: File? = null
    /**
     * Both are set in openImageChooser; only photoFile is read back, when a camera capture returns
     * without data or clipData.
     */
    private var photoUri: Uri? = null

    //H5 选择文件后回调
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    //页面加载失败，该值为true，按呼回时立即返回
    private var loadFailed: Boolean = false
    //链接的打开的浏览器链接
    private var pendingUrl: String = ""

    /**
     * dialPhone runs only from the confirm button, so cancelling or dismissing places no call.
     */
    private fun showCallPhoneDialog(phone: String) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.confirm_call_phone_f),phone))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.call_phone))
            .setConfirmActionChain {
                dialPhone(phone)
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * The message shows the company name string, not the location; the location is only passed to
     * openMapAddress on confirm.
     */
    private fun showMapNavigationDialog(location: String) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.confirm_map_navigation_f),getString(R.string.company_name)))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.go_map_navigation))
            .setConfirmActionChain {
                openMapAddress(location)
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * Builds a chooser with gallery pick as the main intent and camera capture as an extra entry;
     * the result comes back under request code 2 and is matched in onActivityResult.
     */
    private fun openImageChooser() {
        // 选择文件的 Intent
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        // When the picker honours this flag, a multi-selection comes back as clipData and is
        // handled by the multi-select branch of handleFileChooserResult.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", allowMultipleFiles)

        val intentFromCapture = Intent()
        // 拍照的 Intent
        intentFromCapture.action = MediaStore.ACTION_IMAGE_CAPTURE

        // 创建拍照保存图片的文件
        photoFile = File(FileMan.externalDirs.imageDir, "${System.currentTimeMillis()}.jpg")
        // The file name is the current time in milliseconds, e.g. 1234567890123.jpg, in the image
        // dir; a creation failure is only printed, and the capture intent is still built with this
        // path.
        try {
            if (!photoFile!!.exists()) {
                photoFile!!.createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // 兼容Android 7.0的方式创建 photoUri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentFromCapture.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val contentUri: Uri = FileProvider.getUriForFile(
                applicationContext,
                "${applicationContext.packageName}.yjFileProvider",
                photoFile!!
            )
            photoUri = Uri.parse(photoFile!!.path)
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else {
            photoUri = Uri.parse(photoFile!!.path)
            // Below API 24 the camera app receives a plain file URI for the same file.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile!!))
        }

        // 选择图片的 Intent 用于启动
        val chooserIntent = Intent.createChooser(intent, "选择图片")

        // 将拍照的 Intent 作为 bundle 传给 chooser
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent)
        // EXTRA_INITIAL_INTENTS lists the camera entry next to the apps that resolve the
        // ACTION_PICK intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(intentFromCapture))
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片")

        // Request code 2 must match the check in onActivityResult, or the result never reaches the
        // page.
        startActivityForResult(
            chooserIntent, //启动
            2 // 选择文件请求码
        )

    }


   /**
    * sendEmail runs only on confirm; the address is also shown in the message.
    */
   private fun showPushEmailDialog(email: String) {
       AppAnimationFragmentDialog()
           .setTitleChain(getString(R.string.tips))
           .setContentChain(String.format(getString(R.string.confirm_push_email_f),email))
           .setCancelTextChain(getString(R.string.cancel))
           .setConfirmTextChain(getString(R.string.go_email))
           .setConfirmActionChain {
               sendEmail(email)
           }
           .showInManager(supportFragmentManager)
    }

    /**
     * The template is passed straight to sendSms; initWebView always supplies an empty one.
     */
    private fun showSendSmsDialog(phone: String, template: String) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.confirm_send_sms_f),phone))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.send))
            .setConfirmActionChain {
                sendSms(phone, template)
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * Answers any pending page request with null and drops the reference, so each request is
     * answered once; it does nothing when no request is pending.
     */
    private fun clearFilePathCallback(){
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    /**
     * The rationale step resumes the request at once. Grant opens the chooser; denial shows a
     * toast and answers the page with null, so the page is not left waiting.
     */
    private fun checkChooseFilePermission(){
        AndPermission.from(this)
            .setPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .setRationaleAction { list, executor ->
                //提示权限
                executor.execute(list)
            }
            .setGrantAction {
                //立即打开文件选择器
                openImageChooser()
            }
            .setDeniedAction {
                //权限未获取到 提示
                toast(getString(R.string.permission_denied))
                clearFilePathCallback()
            }
            .start()
    }

    /**
     * Checked in order: a non-OK result first, then a single data URI, then clipData, and
     * otherwise a camera capture written to photoFile. For example, picking three images with
     * clipData of three items returns an array of three URIs.
     */
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK) {
            // 用户取消了选择，重置 filePathCallback 并返回
            clearFilePathCallback()
            return
        }
        // Placed after the cancel branch; with no pending request there is nothing to answer.
        if (filePathCallback == null) return

        // 处理文件选择结果
        val result = data?.data
        val clipData = data?.clipData // 用于多选

        when {
            // 单选：选择一个文件
            result != null -> {
                filePathCallback?.onReceiveValue(arrayOf(result))
                filePathCallback = null
            }

            // 多选：选择多个文件
            clipData != null && clipData.itemCount > 0 -> {
                // The array is sized to itemCount and filled by reading each item's URI by index.
                val uris = Array(clipData.itemCount) { clipData.getItemAt(it).uri }
                filePathCallback?.onReceiveValue(uris)
                filePathCallback = null
            }

            // 拍照上传：处理拍照后的文件
            else -> {
                try {
                    // 获取拍照保存的文件
                    val photoFile = photoFile
                    if (photoFile != null) {
                        // The content URI is rebuilt with the same authority as in
                        // openImageChooser, so the page receives this URI rather than the
                        // path-based photoUri.
                        val photoUri = FileProvider.getUriForFile(
                            applicationContext,
                            "${applicationContext.packageName}.yjFileProvider",
                            photoFile
                        )

                        // 返回拍照的文件 URI
                        if (photoUri != null) {
                            filePathCallback?.onReceiveValue(arrayOf(photoUri))
                            filePathCallback = null
                        }else{
                            clearFilePathCallback()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    clearFilePathCallback()
                    // 拍照失败时，仍然需要调用 onReceiveValue(null) 防止 H5 卡住
                }
            }
        }
    }

    /*------关于：网页选择文件的相关处理------end*/

    /**
     * 统一的处理沉浸式状态栏等全局样式的场景
     */
    private fun applyStatusAndToolbarStyle() {
        // With null params nothing changes and the base styling stays. contentImmersive takes
        // precedence: the status bar colour and all toolbar options are then ignored.
        webParams?.let {
            lightStatusBar = it.statusBarLightMode
            //是否内容延伸至沉浸式
            if (it.contentImmersive) {
                //内容区、状态栏区域完全划归到WebView
                fullScreenLayout = true
                // The immersive case passes true, the same value as the branch where showToolbar
                // is false.
                setToolbarVisible(true) //将工具栏折叠起来
            } else {
                //状态栏相关处理
                if (it.translateStatusBar) {
                    //状态栏全透明
                    statusBarColor = Color.TRANSPARENT
                } else {
                    // The colour is a string such as "#3366FF"; an empty value is skipped, and a
                    // parse failure is swallowed, leaving the current colour.
                    it.statusBarBgColor?.let{ color ->
                        //状态栏颜色指定
                        if(!TextUtils.isEmpty(color)){
                            try {
                                statusBarColor = Color.parseColor(color)
                            }catch (e:Exception){

                            }
                        }
                    }
                }

                //操作栏相关处理
                if (it.showToolbar) { //显示操作
                    it.toolbarBgColor?.let { color ->
                        if(!TextUtils.isEmpty(color)){
                            try {
                                // Parsed the same way as the status bar colour; an invalid string
                                // keeps the default toolbar background.
                                setToolbarBackground(Color.parseColor(color))
                            }catch (e:Exception){

                            }
                        }
                    }

                    // Menus are only added when the toolbar is shown.
                    addToolbarMenus(it)

                    setToolbarVisible(false)
                } else {
                    setToolbarVisible(true)
                }
            }
        }
    }

    /**
     * Refresh is added before share, each through its own addMenu call; onMenuItemClicked maps
     * index 1 to refresh and 0 to share.
     */
    private fun addToolbarMenus(data: WebParamsData) {
        //刷新：右上角显示刷新
        if (data.showRightRefreshIcon) {
            addMenu(
                arrayOf(MenuEntity(menuId = 1, iconId = R.drawable.ic_refresh))
            )
        }

        //分享：右上角显示分享
        if (data.showRightShare) {
            addMenu(
                arrayOf(MenuEntity(menuId = 0, iconId = R.drawable.ic_share))
            )
        }

    }

    /**
     * Subclasses that override this must call super to keep the reload.
     */
    @CallSuper
    open fun onRefreshClicked() {
        viewBinding.webView.reload()
    }

    /**
     * Empty by default; a subclass supplies the share behaviour when showRightShare is set.
     */
    open fun onShareClicked() {

    }

    /**
     * Runs last in initViews, after styling and WebView wiring, so subclasses see a configured
     * WebView.
     */
    @CallSuper
    open fun onPostInit() {

    }

    /**
     * Needs webParams; when they are null the WebView stays unconfigured, and onReady loads
     * nothing either.
     */
    private fun initWebView() {
        webParams?.let {
            viewBinding.webView
                .setFirstLoadingStyle(it.firstLoadingStyle)
                .setLoadingStyle(it.loadingStyle)
                .setExtraCenterLoadingView(viewBinding.loadingView)
                .setExtraTopProgressView(viewBinding.topProgress)
                .addJsApi(this) //关闭页面等JS接口
                .setCallPhoneAction {
                    // A null target becomes an empty string before the dialog is shown.
                    showCallPhoneDialog(it.orEmpty())
                }
                .setEmailAction {
                    showPushEmailDialog(it.orEmpty())
                }.setLocationNavigationAction {
                    showMapNavigationDialog(it.orEmpty())
                }.setSMSAction {
                    showSendSmsDialog(it.orEmpty(), "")
                }.setErrorAction {
                    log("web load error: $it", "WebBaseActivity")
                    // Set before the error page loads, so later back presses close the activity
                    // instead of stepping back into the failed page.
                    loadFailed = true
                    val uri = Uri.parse(it)
                    // For a yjpe URI with code=-10, the url query value is kept in pendingUrl and
                    // the open-browser page is loaded; any other code or scheme gets the generic
                    // error page.
                    if(uri.scheme == "yjpe"){
                        val code = uri.getQueryParameter("code")
                        if(TextUtils.equals("-10", code)){
                            pendingUrl = uri.getQueryParameter("url") ?: ""
                            viewBinding.webView.webView?.loadUrl("file:///android_asset/html/page_error_open_browser.html")
                        }else{
                            viewBinding.webView.webView?.loadUrl("file:///android_asset/html/page_error.html")

                        }
                    }else{
                        viewBinding.webView.webView?.loadUrl("file:///android_asset/html/page_error.html")
                    }
                }.setReceivedAction {
                    // Applies only with autoTitle, where getTitleText returns "", so the received
                    // page title fills in the title.
                    if(webParams?.autoTitle == true){
                        if(it != null) {
                            setTitleText(it)
                        }
                    }
                }.setNetworkErrorAction {
                }
                .setOnChooseFileAction(object : AppWebView.FileChooserCallback {
                    // The callback is stored before the asynchronous permission check, and true
                    // tells the WebView that this request is being handled.
                    override fun onShowFileChooser(callback: ValueCallback<Array<Uri>>?): Boolean {
                        filePathCallback = callback
                        checkChooseFilePermission()
                        return true
                    }
                })


        }
    }

    /**
     * Uses the same key that onSaveInstanceState writes and onRestoreInstanceState reads.
     */
    override fun onArgumentsParsed(arguments: Bundle?) {
        webParams = arguments?.getParcelable("EXTRA_KEY_ANY_DATA")
    }

    /**
     * Calls the binding's static inflate(LayoutInflater) method and casts the result.
     */
    override fun createViewBinding(): WebActivityBaseWebViewBinding {
        //通过反射创建视图绑定
        return WebActivityBaseWebViewBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as WebActivityBaseWebViewBinding
    }

    /**
     * Missing params mean nothing is loaded.
     */
    override fun onReady() {
        webParams?.let {
            viewBinding.webView.loadUrl(it.url)
        }
    }

    override fun hasToolbar(): Boolean {
        // Without params the base class default decides.
        return webParams?.showToolbar ?: super.hasToolbar()
    }

    /**
     * -1 leaves the title to getTitleText.
     */
    override fun getTitleRes(): Int {
        return -1
    }

    /**
     * Null params or autoTitle give "". Otherwise a non-empty title wins: title "Help" returns
     * "Help"; an empty title with a valid titleRes returns that string; otherwise the title or "".
     */
    override fun getTitleText(): CharSequence {
        val param = webParams
        if(null == param || param.autoTitle){
            return ""
        }else{
            if((param.title?.length
                    ?: 0) > 0)
                return param.title ?: ""
            else if (param.titleRes != -1)
                return getString(param.titleRes)
            else
                return param.title ?: ""
        }
    }

    /**
     * A closePageResultCode of -1 sets no result; any other value is set with an empty Intent
     * after the base back handling.
     */
    override fun handleBackPress(isSystem: Boolean) {
        if(loadFailed){
            super.handleBackPress(isSystem)

            webParams?.let {
                if(it.closePageResultCode != -1){
                    val intent = Intent()
                    setResult(it.closePageResultCode, intent)
                }
            }

        }else{
            // Steps back in page history first and closes only when there is nothing to go back
            // to.
            if (!viewBinding.webView.goBackIfPossible()) {
                //网页无法后退时关闭页面
                super.handleBackPress(isSystem)

                webParams?.let {
                    if(it.closePageResultCode != -1){
                        val intent = Intent()
                        setResult(it.closePageResultCode, intent)
                    }
                }


            }
        }

    }

    /**
     * An empty request falls back to pendingUrl saved by the -10 error page; when both are empty
     * nothing opens.
     */
    override fun onOpenUrlRequest(url: String?) {
        if(url == null || url.isEmpty()){
            if(pendingUrl.isEmpty()){
                return
            }

            log("openBrowser:${pendingUrl}","WebBaseActivity")
            // Posted to the UI thread, so the chooser starts there whichever thread delivered the
            // call.
            runOnUiThread{
                openUrlChooser(pendingUrl)
            }
        }else{
            runOnUiThread{
                openUrlChooser(url)
            }

        }



    }

    /**
     * A close request from the page follows the same path as a back press with isSystem false, so
     * it may step back in history rather than close.
     */
    override fun onCloseRequest() {
        runOnUiThread {
            handleBackPress(false)

        }
    }

    /**
     * Only request code 2, sent by openImageChooser, is forwarded to the file chooser handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2 /* 选择文件请求码 */) {
            handleFileChooserResult(requestCode, resultCode, data)
        }
    }

    override fun onMenuItemClicked(
        menu: MenuItem,
        index: Int,
        title: CharSequence
    ) {
        when (index) {
            1 -> onRefreshClicked()
            0 -> onShareClicked()
        }

    }

    /**
     * Creates the keyboard helper, applies styling, wires the WebView, then runs the subclass
     * hook.
     */
    override fun initViews() {
        statusBarHelper = KeyboardHeightHelper.create(this,false)
        applyStatusAndToolbarStyle()
        initWebView()
        onPostInit()
    }

    override fun onDestroy() {
        // The keyboard helper is released before the activity is torn down.
        statusBarHelper?.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        statusBarHelper?.stopListening()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The restored params replace those parsed from the arguments, under the same key.
        webParams = savedInstanceState.getParcelable("EXTRA_KEY_ANY_DATA")
    }

    override fun onResume() {
        super.onResume()
        // Listening runs only between onResume and onPause.
        statusBarHelper?.startListening()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("EXTRA_KEY_ANY_DATA", webParams)
    }

}
