/*
 * Base activity whose onCreate registers it with ActManager, copies colours from the current theme
 * into public fields, runs subclass pre-create work, calls super, and then sets the content view
 * from getLayoutId. It also hosts fragments. switchFragmentWithClear replaces the fragment in a
 * container and records it as currentFragment, which sendEventToFragment later targets.
 * sendEventToAllFragment sends an event to every top-level fragment that implements
 * ResultListener. onDestroy unregisters the activity from ActManager, and
 * applyOverrideConfiguration discards every override field except uiMode.
 */
package com.telvono.and.baselib.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.getInputMethodManager
import com.telvono.and.baselib.manager.ActManager

abstract class AbsActivity : AppCompatActivity(), ResultListener {
    /**
     * Starts at -1, which as an ARGB int is the same value as Color.WHITE; applyThemeColors
     * overwrites it during onCreate.
     */
    @ColorInt
    var statusBarBgColor: Int = -1

    @ColorInt
    var toolbarBgColor:Int =-1

    @ColorInt
    var navigationBarBgColor = -1

    @ColorInt
    var primaryTextColor = Color.BLACK // 主要文本颜色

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
    @ColorInt
    var reverseColor: Int = Color.BLACK

    @SuppressLint("ResourceType")
    open fun applyThemeColors() {
        // One TypedValue is reused for every lookup, but each line reads typedValue.data straight
        // after its own resolveAttribute call, so no value carries over between attributes. When
        // the theme lacks an attribute the fallback is used; for example, a missing
        // dividerLineColor yields Color.GRAY. Some fallbacks differ from the field initialisers,
        // such as statusBarBgColor falling back to WHITE rather than -1.
        val typedValue = TypedValue()
        val theme: Resources.Theme = theme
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
        reverseColor=  if (theme.resolveAttribute(R.attr.reverseColor, typedValue, true)) typedValue.data else Color.BLACK
        // Runs inside onCreate before super.onCreate and before the content view is set, so an
        // override cannot touch views yet.
        onThemeApplied();
    }

    open fun onThemeApplied(){}

    open fun setupContentView(savedInstanceState: Bundle?) {
        setContentView(getLayoutId())
    }

    /**
     * Set by switchFragmentWithClear. If it is still null, sendEventToFragment fills it from the
     * first fragment in the manager.
     */
    private var currentFragment: Fragment? = null

    /**
     * 切换Fragment
     */
    fun switchFragment(fragment: Fragment, @IdRes containerId: Int) {
        switchFragmentWithClear(fragment, containerId, false)
    }


    /**
     * When clearPrev is true, the container's child views are removed directly, without a layout
     * pass, before the replace. Exceptions from both steps are printed and swallowed, so the
     * caller gets no sign of failure. commitNowAllowingStateLoss runs synchronously and permits a
     * commit after state has been saved.
     */
    fun switchFragmentWithClear(fragment: Fragment, @IdRes containerId: Int, clearPrev: Boolean) {
        // Assigned before the transaction, so currentFragment changes even if the commit then
        // throws.
        currentFragment = fragment
        if (clearPrev) {
            try {
                val container = findViewById<ViewGroup?>(containerId)
                container?.removeAllViewsInLayout()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(containerId, fragment)
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            transaction.commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Does nothing unless the fragment is currently in the manager's list. The removal commits
     * synchronously and allows state loss.
     */
    fun removeFragment(fragment: Fragment) {
        if (supportFragmentManager.fragments.contains(fragment)) {
            supportFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
    }

    open fun registerActivity() {
        ActManager.addActivity(this)
    }

    open fun unregisterActivity() {
        ActManager.removeActivity(this)
    }

    open fun onPreCreate(savedInstanceState: Bundle?) {
    }

    open fun initContent(savedInstanceState: Bundle?) {
        setupContentView(savedInstanceState)
    }

    override fun onResult(requestCode: Int, result: Any?) {
    }

    /**
     * On API 23 and below, this starts mainClass as a new, cleared task and finishes this
     * activity. On newer versions it only calls recreate(), and mainClass is ignored.
     */
    fun restartActivity(mainClass: Class<*>) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val intent = Intent(this, mainClass)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            recreate();
        }
    }

    /**
     * Reaches only fragments in supportFragmentManager, not their child fragments; fragments that
     * do not implement ResultListener are skipped.
     */
    fun sendEventToAllFragment(requestCode: Int, obj: Any? = null) {
        if (!supportFragmentManager.getFragments().isEmpty()) {
            for (fragment in supportFragmentManager.getFragments()) {
                if (fragment is ResultListener) {
                    fragment.onResult(requestCode, obj)
                }
            }
        }
    }

    /**
     * If no fragment has been recorded, the fragment at index 0 of the manager's list becomes the
     * target and is kept for later calls. For example, with fragments [A, B] and none switched in,
     * A receives this event and all later ones.
     */
    fun sendEventToFragment(requestCode: Int, obj: Any? = null) {
        if (currentFragment == null) {
            if (!supportFragmentManager.getFragments().isEmpty()) {
                currentFragment = supportFragmentManager.getFragments().get(0)
            }
        }
        if ((currentFragment != null) && (currentFragment is ResultListener)) {
            (currentFragment as ResultListener).onResult(requestCode, obj)
        }
    }

    /**
     * Copies the base context's configuration over the override and keeps only the override's
     * uiMode. Any other override field, such as locale or font scale, is lost before super
     * receives it.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun showSoftInput(view: View) {
        // Does nothing when getInputMethodManager returns null.
        getInputMethodManager()?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    fun hideSoftInput(view: View? = null) {
        // Uses the given view's window token, otherwise the focused view's token. If neither
        // exists, a null token is passed.
        getInputMethodManager()?.hideSoftInputFromWindow((view?.windowToken ?: currentFocus?.windowToken), 0)
    }

    fun toggleSoftInput() {
        getInputMethodManager()?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Order matters here. The colours are read before onPreCreate, so a theme set in onPreCreate
     * is not reflected in the colour fields unless applyThemeColors is called again.
     * super.onCreate runs before initContent so the activity is fully created before the layout is
     * set.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        registerActivity()
        applyThemeColors()
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        initContent(savedInstanceState)
    }

    public override fun onDestroy() {
        // Unregisters before super.onDestroy, mirroring the registration that comes first in
        // onCreate.
        unregisterActivity()
        super.onDestroy()
    }


}
