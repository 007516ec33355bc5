/*
 * Builds a templated fragment layout: when isUsingSuperView() is false, createView inflates a base
 * layout, optionally inflates its fake status bar and toolbar stubs, and puts the subclass's view
 * binding into the body container. The stub inflate listeners store the bindings, so the toolbar,
 * title, status bar and menu setters do nothing until the matching stub has been inflated. Toolbar
 * setup runs from onToolbarCreated right after inflation and reads overridable hooks for title,
 * icon and colors. Menu entries live in menuList, which addMenu caps at three. They are mapped by
 * position onto three fixed items of one menu resource, which is inflated once and shares a click
 * listener with that list.
 */
package com.telvono.and.baselib.ui

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.telvono.and.baselib.R
import com.telvono.and.baselib.databinding.AndLibBaseFakeStatusBarBinding
import com.telvono.and.baselib.databinding.AndLibBaseTitleFragmentBinding
import com.telvono.and.baselib.databinding.AndLibBaseToolBarBinding
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.setVisible
import com.telvono.and.baselib.extensions.statusBarHeight

/**
 * 支持菜单、沉浸式状态栏、模版化的fragment基类
 * @param VB
 */
abstract class AppBaseFragment<VB : ViewBinding> : BaseVBFragment<VB>() {

    /**
     * Lazy so that layoutInflater is read only when createView first needs the base layout; later
     * createView calls reuse the same instance.
     */
    val baseViewBinding by lazy { AndLibBaseTitleFragmentBinding.inflate(layoutInflater) }
    /**
     * Assigned by the toolbar stub's inflate listener in createView; while it is null, every
     * toolbar setter below quietly does nothing.
     */
    var toolBarBinding: AndLibBaseToolBarBinding? = null
    /**
     * Assigned by the fake status bar stub's inflate listener; createView inflates that stub
     * itself only when shouldPreloadFakeStatusBar() is true.
     */
    var fakeStatusBarBinding: AndLibBaseFakeStatusBarBinding? = null

    /**
     * 存储菜单项
     */
    private val menuList: MutableList<MenuEntity> by lazy { mutableListOf() }

    /**
     * 菜单是否已加载，0表示未加载
     */
    private var menuInflateState = 0

    /**
     * 菜单tile文字颜色
     */
    @ColorInt
    var titleColor = -1

    /**
     * 菜单tile文字大小
     */
    var titleSize = 14

    /**
     * 假的状态栏是否可见，变化时刷新假的状态栏
     */
    var fakeStatusBarVisible = true
        set(value) {
            // Only a real change triggers a refresh, so assigning the same value again does not
            // reapply visibility and color.
            if (value != field) {
                field = value
                updateFakeStatusBar()
            }
        }

    /**
     * 是否使用父类创建的布局（不带自带的toolbar），默认是true
     */
    open fun isUsingSuperView() = true

    @StringRes
    open fun getTitleTextRes(): Int {
        // -1 means no title resource, and getTitleText then returns an empty string.
        return -1
    }

    open fun getTitleText(): CharSequence {
        val title = getTitleTextRes()
        // Example: the default -1 gives ""; an override that returns a string id gives that
        // string, resolved through getString.
        return if (title == -1) {
            ""
        } else {
            getString(title)
        }
    }

    /**
     * 顶部导航栏导航按钮资源id
     */
    @DrawableRes
    open fun getNavigationIconRes(): Int = -1

    /**
     * 设置导航返回按钮资源
     */
    open fun setNavigationIconRes(@DrawableRes iconRes: Int) {
        // Ignored while the toolbar is disabled, the same gating setNavigationIconColor uses.
        if (!isToolbarEnabled()) return
        toolBarBinding?.toolbar?.setNavigationIcon(ContextCompat.getDrawable(requireContext(), iconRes))
    }

    /**
     * 设置导航返回按钮颜色
     */
    @SuppressLint("PrivateResource")
    open fun setNavigationIconColor(@ColorInt color: Int) {
        if (!isToolbarEnabled()) return
        toolBarBinding?.toolbar?.let {
            // Loads the AppCompat back arrow, not the custom icon from getNavigationIconRes, and
            // tints it with SRC_ATOP so its opaque pixels take the given color.
            val navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.abc_ic_ab_back_material)
            navigationIcon?.apply {
                setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                it.navigationIcon = this
            }
        }
    }

    open fun isToolbarEnabled() = true

    /**
     * 是否显示导航返回按钮
     */
    open fun setNavigationEnabled(enabled: Boolean) {
        // Has no effect until the toolbar exists. Passing true sets the tinted default arrow only
        // when no custom icon resource is given and isToolbarEnabled() is true; when a custom icon
        // resource exists, this call sets nothing.
        toolBarBinding?.toolbar?.let { updateNavigationIcon(it, enabled) }
    }

    private fun getNavigationIconDrawable(): Drawable? {
        val iconRes = getNavigationIconRes()
        // -1 marks "no custom icon", and callers then fall back to the tinted default arrow.
        return if (iconRes == -1) {
            null
        } else {
            ContextCompat.getDrawable(requireContext(), iconRes)
        }
    }

    /**
     * 是否需要预渲染假的状态栏（立即设置状态栏高度）
     */
    open fun shouldPreloadFakeStatusBar(): Boolean = false

    /**
     * 是否渲染自带的toolbar
     */
    open fun shouldInflateToolbar(): Boolean = true

    /**
     * 获取菜单资源id
     */
    @MenuRes
    open fun getMenuRes() = R.menu.and_lib_base_right_single_menu

    /**
     * 添加菜单项
     */
    fun addMenu(menus: Array<MenuEntity>, replace: Boolean = false) {
        // Menus are handled only when immersive is false, the templated layout is used and the
        // toolbar is inflated; otherwise the call is ignored and menuList is left unchanged.
        if (!immersive && !isUsingSuperView() && shouldInflateToolbar()) {
            // 清空原来的菜单列表项
            if (replace) menuList.clear()
            menuList.addAll(menus)
            // 限制添加的item的数量不能大于三个，否则多余item点击事件不响应
            if (menuList.size > 3) {
                // Example: two existing entries plus three new ones give five; take(3) keeps the
                // first three, so the newest entries are the ones dropped.
                val limitedList = menuList.take(3)
                menuList.clear()
                menuList.addAll(limitedList)
            }
            // An empty result hides every existing item instead of inflating the menu.
            if (menuList.isNotEmpty()) refreshMenu() else toolBarBinding?.toolbar?.menu?.children?.forEach { it.isVisible = false }
        }
    }

    /**
     * 移除导航栏菜单
     * @param menuIds 菜单id，可变长度
     */
    fun removeMenuItems(vararg menuIds: Int) {
        // Requires an inflated toolbar; before that, the call returns without touching menuList.
        val menu = toolBarBinding?.toolbar?.menu ?: return
        if (menuIds.isNotEmpty()) {
            val menuIdList = arrayListOf<MenuEntity>()
            menuList.forEach {
                // Keeps every entry whose menuId is not listed; an id passed more than once acts
                // like a single id.
                if (!menuIds.contains(it.menuId)) {
                    menuIdList.add(it)
                }
            }
            // The menu is rebound only when at least one entry was actually removed.
            if (menuIdList.size != menuList.size) {
                menuList.clear()
                menuList.addAll(menuIdList)
                updateMenuItems(menu)
            }
        } else {
            // Calling with no ids clears every entry, and updateMenuItems then hides all items.
            menuList.clear()
            updateMenuItems(menu)
        }
    }

    /**
     * 菜单项点击事件回调
     * @param menu 菜单项
     * @param menuId 菜单id
     * @param title 菜单文字
     */
    open fun onMenuItemClick(menu: MenuItem, menuId: Int, title: CharSequence) {

    }

    /**
     * 假的顶部状态栏颜色设置，实现类似沉浸式效果
     * @param color
     */
    open fun setFakeStatusBarColor(@ColorInt color: Int) {
        fakeStatusBarBinding?.root?.setBackgroundColor(color)
    }

    open fun setToolbarBackgroundColor(@ColorInt color: Int) {
        toolBarBinding?.toolbar?.setBackgroundColor(color)
    }

    fun setTitleText(title: CharSequence) {
        toolBarBinding?.toolbarTitle?.text = title
    }

    fun setNavigationBackground(@DrawableRes res: Int) {
        toolBarBinding?.toolbarIcon?.setBackgroundResource(res)
    }

    fun setTitleTextColor(@ColorInt color: Int) {
        toolBarBinding?.toolbarTitle?.setTextColor(color)
    }

    fun setTitleTextSize(size: Float) {
        toolBarBinding?.toolbarTitle?.textSize = size
    }

    var elevation: Float = 0f
        set(value) {
            field = value
            updateToolbarElevation()
        }

    /**
     * Defaults to the stored elevation property; setupToolbar calls this again, so a value set
     * before the toolbar existed is applied once it is inflated.
     */
    fun updateToolbarElevation(elevation: Float = this.elevation) {
        val toolbar = toolBarBinding?.toolbar
        // Only positive values are applied, so setting elevation to 0 or below leaves the
        // toolbar's current elevation as it is.
        if (toolbar != null && elevation > 0) {
            toolbar.elevation = elevation
        }
    }

    open fun onToolbarCreated(toolbar: Toolbar) {
        // Called from the toolbar stub's inflate listener, so setupToolbar runs right after
        // toolBarBinding is assigned.
        if (shouldInflateToolbar()) setupToolbar()
    }

    open fun updateFakeStatusBar() {
        fakeStatusBarBinding?.root?.apply {
            setVisible(fakeStatusBarVisible)
            // Resets the color to getDefaultStatusBarColor() on every refresh, which replaces any
            // color set earlier through setFakeStatusBarColor.
            setFakeStatusBarColor(getDefaultStatusBarColor())
        }
    }

    /**
     * 子类重写可以实现沉浸式效果
     */
    @ColorInt
    open fun getDefaultStatusBarColor(): Int {
        return statusBarBgColor
    }

    open fun setupToolbar() {
        toolBarBinding?.toolbar?.let {
            // Sets or clears the tinted default arrow first; a custom drawable from
            // getNavigationIconRes replaces it a few lines later.
            updateNavigationIcon(it, isToolbarEnabled())
            // The listener is installed even when the toolbar is disabled, but it finishes the
            // activity only while isToolbarEnabled() is true.
            it.setNavigationOnClickListener {
                if (isToolbarEnabled()) {
                    finishActivity()
                }
            }
        }
        if (isToolbarEnabled()) {
            getNavigationIconDrawable()?.let { toolBarBinding?.toolbar?.navigationIcon = it }
        }
        // Applied after the navigation icon; the title comes from getTitleText(), which is empty
        // unless a subclass supplies one, and its color comes from primaryIconColor.
        setToolbarBackgroundColor(toolbarBgColor)
        setTitleText(getTitleText())
        setTitleTextColor(primaryIconColor)
        updateToolbarElevation()
    }

    open fun finishActivity() {
        // requireActivity throws if the fragment is not attached to an activity.
        requireActivity().finish()
    }

    private fun updateNavigationIcon(toolbar: Toolbar, enabled: Boolean) {
        // When disabled, the icon is cleared. Otherwise, the tinted default arrow is set whenever
        // getNavigationIconRes returns -1, and that step is also gated by isToolbarEnabled.
        if (!enabled) {
            toolbar.navigationIcon = null
        } else if (getNavigationIconDrawable() == null) {
            setNavigationIconColor(getToolbarColor())
        }
    }

    /**
     * 获取导航返回按钮颜色，默认与primaryIconColor一致
     */
    @ColorInt
    open fun getToolbarColor(): Int {
        return primaryIconColor
    }

    private fun updateFakeStatusBarHeight() {
        // The status bar height is written into the existing layout params; if the inflated view
        // has none, the height is skipped but visibility and color are still refreshed.
        fakeStatusBarBinding?.let { binding ->
            binding.root.layoutParams?.let { params ->
                params.height = requireContext().resources.statusBarHeight()
            }
            updateFakeStatusBar()
        }
    }

    private fun refreshMenu() {
        toolBarBinding?.toolbar?.let { toolbar ->
            if (menuInflateState == 0) {
                // Inflated once per fragment instance; menuInflateState stops later refreshMenu
                // calls from adding the items a second time.
                toolbar.inflateMenu(getMenuRes())
                menuInflateState = 1
                // Each fixed item id reads menuList at the position that updateMenuItems used to
                // bind its title, so the callback receives that entry's menuId and title.
                toolbar.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.and_lib_base_menu_single1 -> {
                            onMenuItemClick(
                                menuItem,
                                menuList[0].menuId,
                                menuList[0].title,
                            )
                        }

                        R.id.and_lib_base_menu_single2 -> {
                            onMenuItemClick(
                                menuItem,
                                menuList[1].menuId,
                                menuList[1].title,
                            )
                        }

                        R.id.and_lib_base_menu_single3 -> {
                            onMenuItemClick(
                                menuItem,
                                menuList[2].menuId,
                                menuList[2].title,
                            )
                        }
                    }
                    // Returning true marks every click as handled, including ids not matched
                    // above.
                    true
                }
            }
            // Runs on every refresh, not only the first, so new titles and icons reach the already
            // inflated menu.
            updateMenuItems(toolbar.menu)
        }
    }

    override fun onViewReady(savedInstanceState: Bundle?, view: View) {
        super.onViewReady(savedInstanceState, view)
        // The no-argument hook runs after super.onViewReady has returned, so subclasses such as
        // AppBaseVMFragment can start their work there.
        onViewReady()
    }

    open fun onViewReady() {}

    /**
     * 更新顶部menu
     * @param menu 导航栏menu，灵活机动，自由定制自己的按钮
     */
    open fun updateMenuItems(menu: Menu?) {
        if (menuList.isNotEmpty()) {
            if (menu != null) {
                // Every item is hidden first, so positions past the list size stay hidden.
                for (menuItem in menu.children) {
                    menuItem.isVisible = false
                }
                menuList.forEachIndexed { index, menuEntity ->
                    var tColor = titleColor
                    var tSize = titleSize
                    if (menuEntity.titleColor != -1) {
                        tColor = menuEntity.titleColor
                    }
                    if (menuEntity.titleSize != -1) {
                        tSize = menuEntity.titleSize
                    }
                    val t = SpannableString(menuEntity.title)
                    t.setSpan(
                        ForegroundColorSpan(tColor),
                        0,
                        menuEntity.title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    // The true flag on AbsoluteSizeSpan makes the size count in dip, so a
                    // titleSize of 14 means 14dip.
                    t.setSpan(
                        AbsoluteSizeSpan(tSize, true),
                        0,
                        menuEntity.title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    // The list position picks the item: 0, 1 and 2 map to the three fixed ids, and
                    // any later index reuses the first item and overwrites its title.
                    val finalMenuItem = when (index) {
                        0 -> {
                            menu.findItem(R.id.and_lib_base_menu_single1)
                        }

                        1 -> {
                            menu.findItem(R.id.and_lib_base_menu_single2)
                        }

                        2 -> {
                            menu.findItem(R.id.and_lib_base_menu_single3)
                        }

                        else -> {
                            menu.findItem(R.id.and_lib_base_menu_single1)
                        }
                    }
                    finalMenuItem?.run {
                        isVisible = true
                        title = t
                        // Icons are only set here and never cleared, so an item that got an icon
                        // keeps it when a later entry at that position has iconId -1.
                        if (menuEntity.iconId != -1) {
                            setIcon(menuEntity.iconId)
                        }
                    }
                }
            }
        } else {
            // With an empty list, every item is hidden.
            menu?.let {
                for (menuItem in it.children) {
                    menuItem.isVisible = false
                }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The templated layout is built only when isUsingSuperView() is false; the default true
        // hands off to the parent class.
        return if (!isUsingSuperView()) {
            // The base layout and content are built once and cached in contentView, so a recreated
            // view reuses them.
            if (contentView == null) {
                // Listeners are set before inflate() so that the synchronous inflate calls below
                // capture the bindings.
                baseViewBinding.fakeStatusInflate.setOnInflateListener { _, inflated ->
                    fakeStatusBarBinding = AndLibBaseFakeStatusBarBinding.bind(inflated)

                    updateFakeStatusBarHeight()
                }
                baseViewBinding.toolbarInflate.setOnInflateListener { _, inflated ->
                    toolBarBinding = AndLibBaseToolBarBinding.bind(inflated)
                    toolBarBinding?.toolbar?.let { onToolbarCreated(it) }
                }
                // The fake status bar is inflated here only when a subclass asks for preloading;
                // otherwise this method leaves the stub uninflated.
                if (shouldPreloadFakeStatusBar() && fakeStatusBarBinding == null) {
                    baseViewBinding.fakeStatusInflate.inflate()
                }
                if (shouldInflateToolbar() && toolBarBinding == null) {
                    baseViewBinding.toolbarInflate.inflate()
                }
                // The subclass binding is created after the toolbar setup, and the body is emptied
                // first so that only this content appears in it.
                viewBinding = createViewBinding()
                baseViewBinding.body.apply {
                    removeAllViews()
                    addView(viewBinding.root)
                }
                // Cached for later calls, where the else branch detaches the cached view from its
                // old parent so it can be attached again.
                contentView = baseViewBinding.root
            } else {
                (contentView!!.parent as? ViewGroup)?.removeView(contentView)
            }
            contentView
        } else super.createView(inflater, container, savedInstanceState)
    }
}
