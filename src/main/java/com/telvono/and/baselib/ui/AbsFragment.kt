/*
 * Base fragment that reads colours from its host activity's theme in onCreate, builds its view
 * once and reuses it, and calls subclass hooks in a fixed order. onCreateView runs onPreCreate,
 * createView and wrapView; onViewCreated then calls initViews followed by lazyLoad. The first
 * onResume after a view exists calls loadData exactly once per instance. The hidden flag is saved
 * in onSaveInstanceState and reapplied in onCreate when the restored fragment is detached.
 * sendEventToActivity forwards results to the host if it implements ResultListener.
 */
package com.telvono.and.baselib.ui

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.telvono.and.baselib.R

abstract class AbsFragment : Fragment(), ResultListener {
    /**
     * Set true in onCreateView and never reset; onResume uses it to hold back loadData until a
     * view has been created.
     */
    private var viewCreated = false
    /**
     * Kept across view destruction, so a later onCreateView reuses this view instead of inflating
     * again.
     */
    var contentView: View? = null
    /**
     * 获取布局Id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int
    /**
     * Called from onViewReady, so it runs on every onViewCreated, unlike loadData, which runs
     * once.
     */
    abstract fun lazyLoad()

    @ColorInt
    var statusBarBgColor: Int = -1

    @ColorInt
    var toolbarBgColor:Int =-1

    @ColorInt
    var navigationBarBgColor = -1

    /**
     * Starts as WHITE, unlike the other text colours, but applyThemeColors replaces it in onCreate
     * with the theme value or a BLACK fallback.
     */
    @ColorInt
    var primaryTextColor = Color.WHITE // 主要文本颜色

    @ColorInt
    var secondaryTextColor = Color.BLACK // 次要文本颜色

    @ColorInt
    var tertiaryTextColor = Color.BLACK // 三级文本颜色

    @ColorInt
    var primaryIconColor = Color.BLACK // 主要图标颜色

    @ColorInt
    var secondaryIconColor = Color.BLACK // 次要图标颜色

    @ColorInt
    var primaryBackgroundColor = Color.WHITE // 主要背景色

    @ColorInt
    var secondaryBackgroundColor = Color.WHITE // 次要背景色

    @ColorInt
    var appColorPrimary: Int = Color.WHITE

    @ColorInt
    var appColorSecondary = Color.WHITE

    @ColorInt
    var appColorDark = Color.BLACK

    @ColorInt
    var pressedPrimaryColor = Color.GRAY
    @ColorInt
    var dividerLineColor = Color.GRAY

    fun sendEventToActivity(requestCode: Int, obj: Any? = null) {
        // When the fragment is detached, getActivity returns null and the type check fails, so the
        // event is dropped.
        val activity: FragmentActivity? = getActivity()
        if ((activity is ResultListener)) {
            (activity as ResultListener).onResult(requestCode, obj)
        }
    }

    // 取所属Activity的主题
    fun Fragment.getFragmentTheme(): Resources.Theme {
        // requireActivity throws IllegalStateException if the fragment has no host activity, so
        // this works only while attached.
        return requireActivity().theme
    }

    @SuppressLint("ResourceType")
    open fun applyThemeColors() {
        // Follows the same pattern as the activity but has no reverseColor field. It is called
        // from onCreate, when the host activity is attached.
        val typedValue = TypedValue()
        val theme: Resources.Theme = getFragmentTheme()
        appColorPrimary = if (theme.resolveAttribute(R.attr.appColorPrimary, typedValue, true)) typedValue.data else Color.WHITE
        appColorSecondary=  if (theme.resolveAttribute(R.attr.appColorSecondary, typedValue, true)) typedValue.data else Color.WHITE
        statusBarBgColor=  if (theme.resolveAttribute(R.attr.statusBarBgColor, typedValue, true)) typedValue.data else Color.WHITE
        toolbarBgColor=  if (theme.resolveAttribute(R.attr.toolbarBgColor, typedValue, true)) typedValue.data else Color.WHITE
        navigationBarBgColor=  if (theme.resolveAttribute(R.attr.navigationBarBgColor, typedValue, true)) typedValue.data else Color.WHITE
        primaryIconColor=  if (theme.resolveAttribute(R.attr.primaryIconColor, typedValue, true)) typedValue.data else Color.BLACK
        secondaryIconColor=  if (theme.resolveAttribute(R.attr.secondaryIconColor, typedValue, true)) typedValue.data else Color.BLACK
        primaryTextColor=  if (theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true)) typedValue.data else Color.BLACK
        secondaryTextColor=  if (theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true)) typedValue.data else Color.BLACK
        tertiaryTextColor=  if (theme.resolveAttribute(R.attr.tertiaryTextColor, typedValue, true)) typedValue.data else Color.BLACK
        primaryBackgroundColor=  if (theme.resolveAttribute(R.attr.primaryBackgroundColor, typedValue, true)) typedValue.data else Color.WHITE
        secondaryBackgroundColor=  if (theme.resolveAttribute(R.attr.secondaryBackgroundColor, typedValue, true)) typedValue.data else Color.WHITE
        dividerLineColor=  if (theme.resolveAttribute(R.attr.dividerLineColor, typedValue, true)) typedValue.data else Color.GRAY
        appColorDark=  if (theme.resolveAttribute(R.attr.appColorDark, typedValue, true)) typedValue.data else Color.BLACK
        pressedPrimaryColor=  if (theme.resolveAttribute(R.attr.pressedPrimaryColor, typedValue, true)) typedValue.data else Color.GRAY
        onThemeApplied();
    }

    open fun onThemeApplied(){}

    // 在创建View之前调用
    open fun onPreCreate() {
    }

    //创建View,可以做对于view的数据预处理
    open fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The first call inflates getLayoutId with attachToRoot false. Later calls remove the
        // cached view from its old parent, because a view can belong to only one parent before it
        // is returned again.
        if (contentView == null) {
            val view = inflater.inflate(getLayoutId(), container, false)
            contentView = view
        } else {
            (contentView!!.parent as? ViewGroup)?.removeView(contentView)
        }
        return contentView
    }

    // 包装创建好的View，默认原样返回
    open fun wrapView(view: View?): View? {
        // Whatever this returns is what onCreateView hands to the framework, while contentView
        // keeps the unwrapped view.
        return view
    }

    //创建view之后
    open fun onViewReady(savedInstanceState: Bundle?, view: View) {
        // initViews runs before lazyLoad, so lazyLoad can rely on views that are already
        // initialised.
        initViews(savedInstanceState, view)
        lazyLoad()
    }

    /**
     * 解析Arguments参数
     *
     * @param arguments 参数
     */
    open fun readArguments(arguments: Bundle?) {
    }

    /**
     * 初始化控件
     *
     * @param view 根布局view
     */
    abstract fun initViews(savedInstanceState: Bundle?, view: View)

    /**
     * 加载数据
     */
    abstract fun loadData()

    override fun onCreate(savedInstanceState: Bundle?) {
        applyThemeColors()
        readArguments(arguments)
        super.onCreate(savedInstanceState)
        // A non-null bundle means the fragment is being recreated, and STATE_SAVE_IS_HIDDEN is
        // read from it. The key is absent for a fragment whose state was never saved, in which
        // case it reads as false.
        if ((savedInstanceState != null)) {
            try {
                //获取隐藏状态并恢复
                val isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)
                // The hidden or shown state is reapplied only when the fragment is detached. Any
                // exception is printed and swallowed.
                if (isDetached()) {
                    //系统状态异常需要重建独立状态异常
                    val fragmentTransaction = parentFragmentManager.beginTransaction()
                    if (isHidden) {
                        fragmentTransaction.hide(this)
                    } else {
                        fragmentTransaction.show(this)
                    }
                    fragmentTransaction.commitNowAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // subClass modify, do other init
        onPreCreate()
        val view = createView(inflater, container, savedInstanceState)
        // Stores the value from createView, which is the same cached object by default. An
        // override that returns a different view replaces the cache.
        contentView = view
        viewCreated = true
        return wrapView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(savedInstanceState, view)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    // Tag for whether it is the first loading
    private var firstResumePending = true

    override fun onResult(requestCode: Int, result: Any?) {
    }

    override fun onResume() {
        super.onResume()
        // The first resume after a view exists calls loadData and clears the flag, and later
        // resumes skip it. If onResume arrives before any view, the load waits for a later resume.
        if (viewCreated && firstResumePending) {
            firstResumePending = false
            loadData()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The hidden flag is written after super so onCreate can restore it.
        super.onSaveInstanceState(outState)
        // 记下fragment隐藏状态
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden())
    }

    companion object {
        /**
         * The bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN"
    }
}
