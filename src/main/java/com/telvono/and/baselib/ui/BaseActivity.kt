/*
 * Base activity that drives page setup, window styling, loading dialogs, navigation and locale or
 * night-mode switching for its subclasses. initContent sets initStage to 1, hands the intent
 * extras to onArgumentsParsed, styles the window, then runs initViews and onCreateComplete. The
 * first onResume raises initStage to 2, whose setter calls onReady, and later writes are ignored.
 * The bar colors, lightStatusBar, fullScreenLayout and immersiveMode setters push changes to the
 * window at once, and configStatusBar does nothing while immersiveMode is on.
 * openActivityWithResult and onActivityResult share one requestCode and resultCallback pair, and
 * one loadingDialog instance is reused until dismissLoading clears it.
 */
package com.telvono.and.baselib.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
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
 * Activity 基类。
 *
 * 统一处理 ViewBinding 反射初始化、语言包裹、状态栏 / 导航栏 / 沉浸式模式管理、
 * 网络状态监听、加载弹窗以及 ARouter 页面跳转。
 */
abstract class BaseActivity : AbsActivity(), NetworkManager.NetworkListener {

    /**
     * 当前加载弹窗实例。
     */
    private var loadingDialog: DialogFragment? = null

    /**
     * 页面结果回调。
     * 配合 [openActivityWithResult] 使用，在收到 [onActivityResult] 后触发。
     */
    private var resultCallback: ((Intent?) -> Unit)? = null

    /**
     * 是否启用深色状态栏文字。
     * 仅在 Android 6.0 及以上版本生效。
     */
    var lightStatusBar = false
        set(value) {
            // Only a real change reapplies the flags. The field is stored first because
            // configStatusBar reads lightStatusBar. While immersiveMode is on the call does
            // nothing, but the stored value takes effect when immersive mode is turned off.
            if (value != field) {
                field = value
                configStatusBar(fullScreenLayout || shouldHideStatusBar())
            }
        }

    /**
     * 是否启用沉浸式模式。
     * 开启后会隐藏状态栏和导航栏，并按系统能力设置刘海屏展示模式；关闭后恢复默认刘海屏模式。
     */
    var immersiveMode = false
        set(value) {
            if (value != field) {
                field = value
                // The field is already false when the off branch runs, which matters because
                // configStatusBar returns early while immersiveMode is true. Its flag assignment
                // replaces the hiding flags set by enableImmersiveMode, and it does not re-apply
                // statusBarColor or navigationBarColor.
                if (value) {
                    enableImmersiveMode()
                } else {
                    resetCutoutMode()
                    configStatusBar(fullScreenLayout || shouldHideStatusBar())
                }
            }
        }

    /**
     * 是否启用全屏内容布局。
     * 修改后会以该值重新配置状态栏。
     */
    var fullScreenLayout = false
        set(value) {
            if (value != field) {
                field = value
                // This path, a later lightStatusBar change and leaving immersive mode pass
                // fullScreenLayout. Every other configStatusBar call falls back to
                // shouldHideStatusBar().
                configStatusBar(value)
            }
        }

    /**
     * 当前等待回调的请求码。
     * `-1` 表示当前没有待处理的回调请求。
     */
    private var requestCode = -1

    /**
     * 初始化阶段标记。
     *
     * 约定：
     * - `-1`：尚未开始初始化。
     * - `1`：已进入创建阶段。
     * - `2`：页面已进入 Resume 阶段，此时回调 [onReady]。
     *
     * 达到 `2` 之后不再改变。
     */
    var initStage = -1
        set(value) {
            // Once the stored stage is 2 or higher every write is dropped, so onReady, reached
            // through initIfReady, runs at most once per instance. Stage 1 is stored but triggers
            // nothing.
            if (field >= 2) {
                return
            }
            field = value
            initIfReady()
        }

    /**
     * 状态栏颜色。
     */
    @ColorInt
    var statusBarColor = Color.WHITE
        set(value) {
            // The initial white is not on the window yet, so assigning white always applies it.
            if (value != field || value == Color.WHITE) {
                field = value
                applyStatusBarColor(value)
            }
        }

    /**
     * 导航栏颜色。
     */
    @ColorInt
    var navigationBarColor = Color.WHITE
        set(value) {
            // Only a different value is applied here. setupWindow writes navigationBarBgColor to
            // the window directly without updating this field.
            if (value != field) {
                field = value
                applyNavigationBarColor(value)
            }
        }

    /**
     * 子类提供的初始化逻辑入口。
     */
    abstract fun initViews()

    /**
     * 在 [initViews] 之后回调。
     */
    open fun onCreateComplete() {
    }

    /**
     * 当页面首次进入 Resume 阶段（[initStage] 达到 `2`）时回调。
     */
    abstract fun onReady()

    /**
     * 解析页面参数。
     * 当首次创建页面或收到 [onNewIntent] 时都会回调，子类一般在这里读取 intent extras。
     */
    open fun onArgumentsParsed(arguments: Bundle?) {
    }

    /**
     * 当加载弹窗被取消时回调。
     * 子类可用于结束当前请求、退出页面或回收页面资源。
     */
    open fun onLoadingCancelled() {
    }

    /**
     * 创建加载弹窗。
     *
     * 子类可重写并返回自定义的 [DialogFragment]。
     * [tip] 会透传给 [LoadingDialog] 的提示文案。
     */
    open fun initLoading(tip: String, cancelable: Boolean): DialogFragment? {
        // The dialog's extra dismiss listener is routed to onLoadingCancelled. newInstance takes
        // cancelable before tip, the reverse of this method's parameter order.
        return LoadingDialog.newInstance(cancelable, tip).apply {
            setExtraDismissListener { onLoadingCancelled() }
        }
    }

    /**
     * 通过反射创建 ViewBinding 实例。
     *
     * 调用前提：具体类型 `VB` 必须已经由 Gradle 的 `viewBinding` 生成。
     */
    inline fun <reified VB : ViewBinding> inflateBinding(layoutInflater: LayoutInflater): VB {
        // VB must be reified so its class is known at runtime. The static inflate(LayoutInflater)
        // is looked up and invoked with a null receiver; a binding class without that method makes
        // getMethod throw NoSuchMethodException.
        return VB::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
    }

    /**
     * 使用当前页面的 [LayoutInflater] 通过反射创建 ViewBinding 实例。
     */
    inline fun <reified VB : ViewBinding> inflateBinding(): VB = inflateBinding(layoutInflater)

    /**
     * 配置窗口效果。
     * 包括：
     * - 状态栏图标颜色；
     * - 沉浸式模式；
     * - 状态栏与导航栏颜色；
     * - 系统 UI 可见性 Flags。
     */
    open fun setupWindow() {
        // In immersive mode only the hiding flags and cutout mode are set. Otherwise the colors go
        // first, because configStatusBar overwrites the status color with transparent when the bar
        // is to be hidden; reversing the order would undo that.
        if (immersiveMode) {
            enableImmersiveMode()
        } else {
            applyStatusBarColor(statusBarBgColor)
            applyNavigationBarColor(navigationBarBgColor)
            configStatusBar()
        }
    }

    /**
     * 通过 ARouter 跳转页面。
     * [router] 是 ARouter 路由地址；
     * [bundle] 为跳转参数；
     * [finish] 控制目标页面到达后是否关闭当前页面。
     */
    fun openActivity(router: String, bundle: Bundle? = null, finish: Boolean = false) {
        // A new FinishOnArrivalCallback for each call handles logging, the optional finish once
        // the target arrives, and the permission toast on interruption.
        ARouter.getInstance().build(router).with(bundle).navigation(this, FinishOnArrivalCallback(finish, this))
    }

    /**
     * 通过 ARouter 跳转到目标页面并等待结果。
     *
     * 注意：
     * - 仅当 [onActivityResult] 收到的请求码与 [requestCode] 相同时，[onResult] 才会被触发；
     * - 回调执行后 [resultCallback] 会被立即重置。
     */
    fun openActivityWithResult(
        router: String,
        bundle: Bundle? = null,
        requestCode: Int = ActivityConstants.DEFAULT_REQUEST_CODE,
        onResult: (Intent?) -> Unit
    ) {
        // Passing requestCode makes ARouter start the target for a result. The pair is stored in
        // onFound, before the target starts, so a lost route stores nothing. A second call
        // replaces any pending callback, since only one pair is kept.
        ARouter.getInstance().build(router).with(bundle).navigation(this, requestCode, object : NavigationCallback {
            override fun onFound(postcard: Postcard?) {
                this@BaseActivity.requestCode = requestCode
                this@BaseActivity.resultCallback = onResult
            }

            // Lost and arrival are ignored here: unlike openActivity, nothing is logged and the
            // current page is never finished.
            override fun onLost(postcard: Postcard?) {
            }

            override fun onArrival(postcard: Postcard?) {
            }

            override fun onInterrupt(postcard: Postcard?) {
                // 拦截时 extra 为 30000 表示没有操作权限。
                if (postcard?.extra == 30000) {
                    toast(getString(R.string.no_operation_permission))
                }
            }
        })
    }

    /**
     * 设置显示弹窗。
     * [tip] 为弹窗文字；
     * [cancelable] 为弹窗是否可取消
     */
    fun showLoading(tip: String, cancelable: Boolean = true) {
        // The dialog is built once and reused until dismissLoading clears it, so initLoading sees
        // only the first tip and cancelable value. Each later call resets cancelability and, for a
        // LoadingDialog, updates the tip text.
        if (loadingDialog == null) {
            loadingDialog = initLoading(tip, cancelable)
        }

        loadingDialog?.apply {
            setCancelable(cancelable)

            if (this is LoadingDialog) {
                setTipText(tip)
                if (!isDialogShowing()) {
                    showDialog(supportFragmentManager)
                }
            } else if (!isAdded) {
                // A custom dialog keeps its original tip and is shown under the tag LoadingDialog
                // only when not already added, which stops duplicate shows.
                this.show(supportFragmentManager, "LoadingDialog")
            }
        }
    }

    /**
     * 显示可取消的加载弹窗。
     * [tip] 为弹窗文字。
     */
    fun showLoading(tip: String) {
        showLoading(tip, true)
    }

    /**
     * 显示无提示文字的加载弹窗。
     *
     * 默认可取消，如需修改请调用带参数的 [showLoading]。
     */
    fun showLoading() {
        showLoading("")
    }

    /**
     * 关闭加载弹窗。
     * 关闭后会同时释放弹窗引用，避免后续重复复用失效实例。
     */
    fun dismissLoading() {
        loadingDialog?.dismiss()
        // Clearing the reference makes the next showLoading call initLoading again for a new
        // dialog.
        loadingDialog = null
    }

    /**
     * 显示 Toast。
     *
     * [tip] 为提示文字；
     * [gravity] 为 Toast 的位置。
     */
    fun toast(tip: CharSequence, gravity: Int = Gravity.NO_GRAVITY) {
        ToastUtils.showToastMessage(tip, gravity)
    }

    /**
     * 显示 Toast。
     *
     * [message] 为提示文字资源 ID；
     * [gravity] 为 Toast 的位置。
     */
    fun toast(@StringRes message: Int, gravity: Int = Gravity.NO_GRAVITY) {
        ToastUtils.showToastResource(message, gravity)
    }

    /**
     * 切换应用语言。
     * [type] 为要设置的语言的类型
     * [restart] 为语言切换后执行的操作，例如重启当前页面
     */
    fun changeLanguage(type: LanguageType, restart: () -> Unit = {}) {
        // With locales disabled the method returns without persisting anything or calling restart.
        if(!isLocaleEnabled()) return
        val isSameLanguage = LanguageUtils.isSameLanguage(
            this, type.language
        )
        //若当前语言和设置语言相同则不需要设置
        if(!isSameLanguage){
            try {
                // Below Android O the language is also applied to this activity right away; on
                // every version it is then persisted and restart runs. Any exception is printed
                // and swallowed, so restart is skipped if an earlier step throws. A language equal
                // to the current one skips everything.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    LanguageUtils.setAppLanguage(this, type.language)
                }
                LanguageUtils.persistLanguage(this, type.language)
                restart()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * 切换日间 / 夜间模式。
     * [day] 为 `true` 时切换到日间模式，否则切换到夜间模式
     * [restart] 为模式切换后执行的操作，例如重启当前页面
     *
     * 当前模式与目标模式相同时不做任何处理。
     */
    fun changeDayNight(day: Boolean, restart: () -> Unit = {}) {
        if (day) {
            // Only the night bits of uiMode are compared with the target, so an undefined mode
            // counts as different. Asking for day when the mask gives UI_MODE_NIGHT_UNDEFINED
            // still switches to MODE_NIGHT_NO and calls restart.
            if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_NO) {
                setNightTheme(false)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                restart()
            }
        } else if(resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES) {
            // This mirrors the day branch and runs only when the current night bits are not
            // UI_MODE_NIGHT_YES.
            setNightTheme(true)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            restart()
        }
    }

    /**
     * 沉浸式模式下重新应用沉浸式设置，并在首次 Resume 时推进初始化阶段。
     */
    override fun onResume() {
        // Immersive flags are written again on every resume, before super.onResume, so the bars
        // are hidden again whenever the page comes back to the foreground.
        if (immersiveMode) {
            enableImmersiveMode()
        }
        super.onResume()

        // 首次 Resume 时推进到阶段 2。
        if (initStage < 2) {
            // Going through the setter here is what fires onReady on the first resume; later
            // resumes skip this block.
            initStage = 2
        }
    }

    /**
     * 注册网络状态监听。
     * 是否监听由 [shouldListenNetwork] 决定。
     */
    override fun onStart() {
        super.onStart()
        // The value of shouldListenNetwork is passed on each start, while the listener is removed
        // only in onDestroy.
        NetworkManager.registerListener(shouldListenNetwork(), this)
    }

    /**
     * 取消网络状态监听，防止 Activity 销毁后仍被回调通知。
     */
    override fun onDestroy() {
        NetworkManager.removeListener(this)
        super.onDestroy()
    }

    /**
     * 网络监听回调。
     *
     * 默认仅提供空实现，具体业务可在子类中覆写。
     */
    override fun onDisconnected() {}

    /**
     * 网络状态监听回调。
     *
     * 默认仅提供空实现，具体业务可在子类中覆写。
     */
    override fun onConnected(status: NetworkState) {}

    /**
     * 在 Activity 被复用时重新解析参数。
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the new extras are handed over, and they may be null. initContent is not run again.
        onArgumentsParsed(intent?.extras)
    }

    /**
     * 统一初始化入口。
     *
     * 执行顺序：
     * 1. 先标记创建阶段开始；
     * 2. 解析启动参数；
     * 3. 初始化窗口效果；
     * 4. 交由父类初始化；
     * 5. 调用 [initViews] 完成控件绑定与事件分发；
     * 6. 调用 [onCreateComplete]。
     */
    override fun initContent(savedInstanceState: Bundle?) {
        initStage = 1
        // Arguments are parsed before setupWindow, so window properties a subclass assigns from
        // its extras are already set when setupWindow reads immersiveMode.
        onArgumentsParsed(intent.extras)
        setupWindow()
        super.initContent(savedInstanceState)
        initViews()
        onCreateComplete()
    }

    /**
     * 支持语言切换时，使用语言设置包裹基础上下文。
     */
    override fun attachBaseContext(newBase: Context) {
        // This choice is made once, when the base context is attached. A later change in what
        // isLocaleEnabled returns does not rewrap the context.
        super.attachBaseContext(if (isLocaleEnabled()) LanguageUtils.wrapContext(newBase) else newBase)
    }

    /**
     * 处理页面结果回调。
     *
     * 除了执行 [resultCallback] 外，也会把结果继续分发给当前已附加的 Fragment，
     * 方便容器页与子 Fragment 共用同一结果链路。
     */
    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment currently in this manager's list gets the result, whatever its request
        // code, before the callback check below.
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        // With a pending code of 5, a result for 5 runs and clears the callback, while a result
        // for 7 leaves it waiting. With nothing pending the stored code is -1.
        if (requestCode == this.requestCode) {
            resultCallback?.invoke(data)
            resetResultCallback()
        }
    }

    /**
     * 重置结果回调状态，避免下一次页面跳转复用旧 requestCode。
     */
    private fun resetResultCallback() {
        resultCallback = null
        requestCode = -1
    }

    /**
     * 当页面进入完全可交互阶段时，通知子类可以安全开始初始化列表、拉取数据等操作。
     */
    private fun initIfReady() {
        if (initStage >= 2) {
            onReady()
        }
    }

    /**
     * 根据 Android 版本、状态栏文字颜色与是否延伸到状态栏下方设置可见性标志位。
     *
     * 沉浸式模式下不做处理。
     */
    private fun configStatusBar(shouldHide: Boolean = shouldHideStatusBar()) {
        // While immersiveMode is on, nothing here touches the window, so the immersive flags stay
        // in place.
        if (immersiveMode) {
            return
        }
        // Flags are assigned rather than merged, so earlier visibility flags such as the immersive
        // ones are dropped. For example, shouldHide true with lightStatusBar on Android M or later
        // gives LAYOUT_STABLE | LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // 如果隐藏状态栏，则需要添加全屏内容布局标志
        if (shouldHide) {
            // Only the window color changes here; statusBarColor keeps its stored value.
            applyStatusBarColor(Color.TRANSPARENT)
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightStatusBar) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        window.decorView.systemUiVisibility = flags
    }

    /**
     * 应用状态栏颜色。
     */
    private fun applyStatusBarColor(color: Int) {
        window.statusBarColor = color
    }

    /**
     * 应用导航栏颜色。
     */
    private fun applyNavigationBarColor(color: Int) {
        window.navigationBarColor = color
    }

    /**
     * 是否隐藏状态栏。
     *
     * 作为 [configStatusBar] 未传参时的默认值。
     */
    open fun shouldHideStatusBar(): Boolean = false

    /**
     * 是否自动监听网络变化。
     *
     * 需要关闭网络监听时，可在子类返回 `false`。
     */
    open fun shouldListenNetwork(): Boolean = true

    /**
     * 是否支持语言切换
     * 需要关闭时，可在子类返回 `false`。
     */
    open fun isLocaleEnabled(): Boolean = true

    /**
     * 开启沉浸式模式，隐藏状态栏与导航栏，并设置刘海屏为全屏显示。
     */
    open fun enableImmersiveMode() {
        val decorView = window.decorView
        // The sticky immersive flag lets bars that are swiped into view hide again by themselves.
        // Together these flags hide both bars and lay content out beneath them.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are edited and assigned back so the window applies the new cutout
            // mode. Before Android P this step is skipped.
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }
    }

    /**
     * 在 Android 9.0 及以上设备恢复默认的刘海屏显示模式。
     */
    open fun resetCutoutMode() {
        // Within this class it is called only when immersiveMode is switched off; setupWindow
        // never resets the cutout mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            window.attributes = layoutParams
        }
    }

}
