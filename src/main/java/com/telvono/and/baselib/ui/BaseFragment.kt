/*
 * Base fragment built on AbsFragment that adds a loading dialog, toasts, ARouter navigation,
 * day/night and language switching, and window bar styling. The bar properties write to the host
 * activity's window through requireActivity(), so they only work while attached. configStatusBar
 * rebuilds systemUiVisibility from scratch, so any later call replaces the flags set by
 * enterImmersive. openActivityWithResult keeps one pending request code and callback, which
 * onActivityResult runs once and then clears. The network listener is registered in onStart and
 * removed in onDestroy, and the context is wrapped for language in onAttach before super.
 */
package com.telvono.and.baselib.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.telvono.and.baselib.R
import com.telvono.and.baselib.dialog.LoadingDialog
import com.telvono.and.baselib.entity.NetworkState
import com.telvono.and.baselib.extensions.isDialogShowing
import com.telvono.and.baselib.extensions.setNightTheme
import com.telvono.and.baselib.manager.NetworkManager
import com.telvono.and.baselib.utils.LanguageType
import com.telvono.and.baselib.utils.LanguageUtils
import com.telvono.and.baselib.utils.ToastUtils

/**
 * Fragment 基类：
 * - [NetworkManager.NetworkListener] 自动订阅/反订阅
 * - ARouter 跳转（可指定是否关闭当前页面 finish）
 * - Loading 封装
 * - Toast、夜间模式、语言切换
 * - Activity Result Callback
 */
abstract class BaseFragment : AbsFragment(), NetworkManager.NetworkListener {

    /** LoadingDialog 引用（防重复创建） */
    private var loadingDialog: DialogFragment? = null

    /** 目标 Activity 结果回调（无返回值） */
    private var resultCallback: ((Intent?) -> Unit)? = null
    /**
     * A value of -1 means no result is pending; only one request is tracked, so a newer
     * openActivityWithResult overwrites the earlier callback once its route is found.
     */
    private var requestCode: Int = -1

    /**
     * 控制 Fragment 状态栏颜色，值变化时立即应用
     */
    @ColorInt
    var statusBarColor: Int = -1
        set(value) {
            // Assigning the value already held applies nothing to the window, except -1 (opaque
            // white), which is always applied.
            if (value != field || value == -1) {
                field = value
                applyStatusBarColor(value)
            }
        }

    /**
     * 控制 Fragment 导航栏颜色，值变化时立即应用
     */
    @ColorInt
    var navigationBarColor: Int = -1
        set(value) {
            // Repeated values are skipped, including the initial -1, so assigning -1 first applies
            // nothing to the window.
            if (value != field) {
                field = value
                applyNavigationBarColor(value)
            }
        }

    /** 是否使用浅色状态栏（深色图标），值变化时重新配置状态栏 */
    var lightStatusBar: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                // The full-screen choice is recomputed as the property OR the subclass default, so
                // toggling the icon colour keeps the layout-fullscreen flag.
                configStatusBar(fullScreen || isFullScreenByDefault())
            }
        }

    /** 是否沉浸式，值变化时进入或退出沉浸式 */
    var immersive: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                // Switching on applies the flags immediately; onResume applies them again while
                // immersive stays true.
                if (value) {
                    enterImmersive()
                } else {
                    exitImmersive()
                }
            }
        }

    /** 值变化时重新配置状态栏 */
    var fullScreen: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                configStatusBar(value)
            }
        }

    /**
     * loading 封装
     */
    fun showLoading() {
        // Shows an empty tip and a cancelable dialog.
        showLoading("")
    }

    fun showLoading(tip: String) {
        showLoading(tip, true)
    }

    /**
     * One dialog instance is created and reused until dismissLoading; if createLoadingDialog
     * returns null, nothing is shown and creation is tried again on the next call.
     */
    fun showLoading(tip: String, cancelable: Boolean = true) {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(tip, cancelable)
        }
        val dialog = loadingDialog
        if (dialog != null) {
            // Applied on every call, so a reused dialog takes the latest cancelable value, not the
            // one it was created with.
            dialog.isCancelable = cancelable
            if (dialog is LoadingDialog) {
                dialog.setTipText(tip)
                // Checked so a dialog that is already visible is not shown a second time; only its
                // tip text changes.
                if (!dialog.isDialogShowing()) {
                    dialog.showDialog(childFragmentManager)
                }
            } else {
                // Dialogs other than LoadingDialog get show() only when not already added.
                if (!dialog.isAdded) {
                    dialog.show(childFragmentManager, "LoadingDialog")
                }
            }
        }
    }

    fun dismissLoading() {
        // The reference is cleared, so the next showLoading builds a fresh dialog through
        // createLoadingDialog.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    /**
     * 创建一个 loading 对话框
     */
    open fun createLoadingDialog(tip: String, cancelable: Boolean): DialogFragment? {
        // Subclasses may return another DialogFragment, which showLoading shows with show()
        // instead of showDialog, or null, which disables loading.
        return LoadingDialog.newInstance(cancelable, tip)
    }

    /**
     * 操作 toast
     */
    fun toast(@StringRes res: Int, duration: Int = 0) {
        ToastUtils.showToastResource(res, duration)
    }

    fun toast(tip: CharSequence, duration: Int = 0) {
        ToastUtils.showToastMessage(tip, duration)
    }

    /**
     * ARouter 跳转，finish 为 true 时在到达后关闭当前 Activity
     */
    fun openActivity(router: String, bundle: Bundle? = null, finish: Boolean = false) {
        // The finish flag is handled by NavigationHandler.onArrival, so the current activity stays
        // open when the route is lost or interrupted.
        ARouter.getInstance().build(router).with(bundle)
            .navigation(requireActivity(), NavigationHandler(finish, this))
    }

    /**
     * 跳转并接收 ActivityResult 回调
     */
    fun openActivityWithResult(
        router: String,
        bundle: Bundle? = null,
        requestCode: Int = ActivityConstants.DEFAULT_REQUEST_CODE,
        onResult: (Intent?) -> Unit
    ) {
        ARouter.getInstance().build(router).with(bundle)
            .navigation(requireActivity(), requestCode, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {
                    // State is recorded only once the route is found; a lost route leaves any
                    // earlier pending callback in place. For example, calling with the default
                    // code stores 100, and a later result with code 100 runs onResult.
                    this@BaseFragment.requestCode = requestCode
                    resultCallback = onResult
                }

                override fun onInterrupt(postcard: Postcard?) {
                    // Only an interrupt whose extra is 30000 shows the no-permission toast; other
                    // interrupts are silent.
                    if (postcard != null && postcard.extra == 30000) {
                        toast(getString(R.string.no_operation_permission))
                    }
                }

                override fun onArrival(postcard: Postcard?) {}

                override fun onLost(postcard: Postcard?) {}
            })
    }

    /**
     * 日夜模式切换：dayMode 为 true 时切到日间，否则切到夜间
     */
    fun changeDayNight(
        dayMode: Boolean,
        restart: () -> Unit = {}
    ) {
        // Only the night bits of uiMode are compared. For example, if the configuration is already
        // night and dayMode is false, nothing changes and restart is not called.
        val nightMask = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (dayMode) {
            if (nightMask != Configuration.UI_MODE_NIGHT_NO) {
                setNightTheme(false)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                // restart runs only when the mode actually changes; the caller decides how the
                // screen is rebuilt.
                restart()
            }
        } else if (nightMask != Configuration.UI_MODE_NIGHT_YES) {
            setNightTheme(true)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            restart()
        }
    }

    /**
     * 语言切换
     */
    fun changeLanguage(
        type: LanguageType,
        restart: () -> Unit = {}
    ) {
        // A subclass that returns false here makes this method do nothing.
        if (!isLanguageSwitchEnabled()) {
            return
        }
        if (!LanguageUtils.isSameLanguage(requireContext(), type.language)) {
            try {
                // Below O the app language is set directly; from O on, this method only persists
                // it, and applying it is left to restart.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    LanguageUtils.setAppLanguage(requireContext(), type.language)
                }
                LanguageUtils.persistLanguage(requireContext(), type.language)
                restart()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 退出沉浸式模式，如果想恢复全面屏模式 或者其他模式  请在退出沉浸式模式后，手动设置对应模式即可
     */
    open fun exitImmersive() {
        // The status bar is configured afresh, which replaces the flags set by enterImmersive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The window attributes are read, changed and assigned back, which is how the window
            // receives the new cutout mode.
            val attributes = requireActivity().window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            requireActivity().window.attributes = attributes
        }
        // The property is ORed with the subclass default, so a fragment that is full screen by
        // default stays laid out full screen after leaving immersive mode.
        configStatusBar(fullScreen || isFullScreenByDefault())
    }

    /**
     * 进入沉浸式模式，如果想进入全面屏模式 或者其他模式  请在进入沉浸式模式后，手动设置对应模式即可
     */
    open fun enterImmersive() {
        val decorView = requireActivity().window.decorView
        // In sticky immersive mode both bars are hidden and layout extends under them; a swipe
        // shows the bars only for a moment.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = requireActivity().window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            requireActivity().window.attributes = attributes
        }
    }

    /**
     * 覆写方法，生命周期方法
     */
    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the stored code matches. The callback gets the data whatever the resultCode is,
        // including a cancelled result, and is then cleared so it fires once.
        if (requestCode == this.requestCode) {
            resultCallback?.invoke(data)
            clearPendingResult()
        }
    }

    override fun onAttach(context: Context) {
        // super.onAttach receives the wrapped context; the wrapping is skipped when language
        // switching is disabled.
        val wrapped = if (isLanguageSwitchEnabled()) {
            LanguageUtils.wrapContext(context)
        } else {
            context
        }
        super.onAttach(wrapped)
    }

    override fun onDestroy() {
        // Paired with the registration in onStart.
        NetworkManager.removeListener(this)
        super.onDestroy()
    }

    override fun onResume() {
        // The decor view belongs to the activity, so another screen may have replaced the flags;
        // they are applied again on each resume.
        if (immersive) {
            enterImmersive()
        }
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and passes the subclass's enabled flag to NetworkManager.
        NetworkManager.registerListener(isNetworkListenEnabled(), this)
    }

    /**
     * 网络监听
     */
    override fun onConnected(networkState: NetworkState) {}
    override fun onDisconnected() {}

    /**
     * 应用状态栏与导航栏配置，沉浸式时直接进入沉浸式
     */
    open fun applyUiState() {
        // Immersive mode takes precedence, and the bar colours are not applied.
        if (immersive) {
            enterImmersive()
            return
        }
        // Uses statusBarBgColor and navigationBarBgColor, not the statusBarColor and
        // navigationBarColor properties.
        applyStatusBarColor(statusBarBgColor)
        applyNavigationBarColor(navigationBarBgColor)
        // With no argument, only isFullScreenByDefault decides full screen; the fullScreen
        // property is not read here.
        configStatusBar()
    }

    private fun applyStatusBarColor(color: Int) {
        requireActivity().window.statusBarColor = color
    }

    private fun applyNavigationBarColor(color: Int) {
        requireActivity().window.navigationBarColor = color
    }

    /**
     * Replaces the decor view's whole systemUiVisibility. For example, fullScreen true with
     * lightStatusBar true on API 23 gives LAYOUT_FULLSCREEN | LAYOUT_STABLE | LIGHT_STATUS_BAR and
     * a transparent status bar.
     */
    private fun configStatusBar(fullScreen: Boolean = isFullScreenByDefault()) {
        val flags = if (fullScreen) {
            // Colour 0 is fully transparent, so content drawn under the bar shows through; the
            // statusBarColor property keeps its old value.
            applyStatusBarColor(0)
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // LIGHT_STATUS_BAR exists only from API 23 (M), so below that the icon colour cannot
        // change.
        val visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags or (if (lightStatusBar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0)
        } else {
            flags
        }
        requireActivity().window.decorView.systemUiVisibility = visibility
    }

    // ------------------- 子类可覆写的配置 -------------------
    open fun isFullScreenByDefault(): Boolean = false
    open fun isNetworkListenEnabled(): Boolean = true
    open fun isLanguageSwitchEnabled(): Boolean = true

    private fun clearPendingResult() {
        // Resetting to -1 keeps a later result with the same code from reaching a stale callback.
        resultCallback = null
        requestCode = -1
    }
}
