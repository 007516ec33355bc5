/*
 * Builds a shared screen shell on top of BaseVBActivity: unless a subclass asks for a custom
 * content view, the activity inflates a title layout, inflates its toolbar stub and places the
 * subclass's view binding inside the layout's content container. Inflating the stub binds the
 * toolbar and installs it as the support action bar, which then gets its back arrow, background,
 * title, title color and elevation from overridable hooks. Up to three text menu entries kept in
 * menuList are mapped onto three fixed item slots of one menu resource. menuState lets
 * refreshOptionsMenu tell whether onCreateOptionsMenu ran without inflating that resource. addMenu
 * and removeMenu edit the list, then hide the slots or re-run updateMenuItems, which hides every
 * slot and shows one per entry.
 */
package com.telvono.and.baselib.ui

import android.annotation.SuppressLint
import android.graphics.Color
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
import android.view.ViewStub
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.telvono.and.baselib.R
import com.telvono.and.baselib.databinding.AndLibBaseTitleActivityBinding
import com.telvono.and.baselib.databinding.AndLibBaseToolBarBinding
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.makeInvisible

/**
 * 应用程序基础Activity类
 *
 * 提供应用程序统一的UI结构和功能：
 * 1. 标准化的Toolbar处理
 * 2. 菜单管理
 * 3. 返回导航处理
 * 4. 应用程序标题管理
 * 5. 沉浸式UI模式支持
 * 6. 主题颜色应用
 *
 * 如果不需要全局的Toolbar等，可继承自BaseVBActivity
 *
 * @param VB 视图绑定类型
 */
abstract class AppBaseActivity<VB : ViewBinding> : BaseVBActivity<VB>() {

    /**
     * 菜单状态跟踪
     * 0: 未初始化
     * 1: 基础菜单已初始化
     * 2: 自定义菜单已添加
     */
    private var menuState = 0

    // 标题栏布局绑定（通过反射调用绑定类的填充方法）
    val titleBinding: AndLibBaseTitleActivityBinding by lazy {
        // The inflating method is found by reflection under the name "inflate" and invoked with a null
        // receiver, so it must be static. Being lazy, it is built once, on first access, with this
        // activity's layoutInflater.
        AndLibBaseTitleActivityBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as AndLibBaseTitleActivityBinding
    }

    // 工具栏布局绑定
    var toolbarBinding: AndLibBaseToolBarBinding? = null

    // 工具栏海拔高度（阴影效果）
    var toolbarElevation: Float = 0f
        set(value) {
            field = value
            // updateToolbarElevation does nothing until the toolbar binding exists.
            updateToolbarElevation(field) // 更新UI
        }

    // 菜单项列表
    val menuList: MutableList<MenuEntity> by lazy { mutableListOf() }

    // 标题文字颜色（默认白色）; JVM names apart from Activity's own final getTitleColor()
    @get:JvmName("getToolbarTitleColor") @set:JvmName("setToolbarTitleColor")
    var titleColor = Color.WHITE

    // 标题文字大小（默认14dp）
    var titleSize = 14

    // 当前菜单实例
    private var menu: Menu? = null

    /**
     * 刷新选项菜单
     * 根据当前状态决定是否需要重新加载菜单项
     */
    private fun refreshOptionsMenu() {
        // State 1 means onCreateOptionsMenu ran but skipped inflating because the list was empty
        // then, so the slots must be inflated before entries can show. In state 0 the menu is
        // still null, and the entries wait in menuList for onCreateOptionsMenu.
        if (menuState == 1) {
            menuInflater.inflate(getMenuRes(), menu)
        }
        // Calling onPrepareOptionsMenu directly makes updateMenuItems rewrite the slots at once,
        // and any subclass override of onPrepareOptionsMenu runs here too.
        onPrepareOptionsMenu(menu)
    }

    /**
     * 初始化工具栏存根视图
     * 监听工具栏视图的填充事件并绑定视图
     */
    private fun initToolbarStub() {
        // The listener must be registered before inflate() below, because the stub hands over its
        // inflated view only through this callback.
        titleBinding.toolbarStub.setOnInflateListener { _: ViewStub, view: View ->
            this.toolbarBinding = AndLibBaseToolBarBinding.bind(view)
            toolbarBinding?.toolbar?.let {
                setToolbar(it)
            }
        }
        if (hasToolbar()) {
            // A ViewStub can be inflated only once, so the call is skipped once the binding
            // exists, for example when setToolbarVisible calls this again.
            if (toolbarBinding == null) {
                titleBinding.toolbarStub.inflate()
            }
        }
    }

    /**
     * 设置内容视图
     * 如果不是自定义内容视图，则包装标题容器
     *
     * @param savedInstanceState 保存的实例状态
     */
    override fun setupContentView(savedInstanceState: Bundle?) {
        // With a custom content view the base class sets the content, the toolbar stub is not
        // inflated here, and addMenu and onCreateOptionsMenu return early.
        if (!isCustomContentView()) {
            val titleBinding = this.titleBinding
            initToolbarStub()
            setContentView(titleBinding.root)
            // 创建视图绑定
            viewBinding = createViewBinding()
            // 将视图绑定添加到容器中
            titleBinding.contentContainer.removeAllViews()
            // The subclass's binding is created after setContentView and placed in the title
            // layout's container. That is why getLayoutId returns -1 on this path.
            titleBinding.contentContainer.addView(viewBinding.root)
        } else {
            super.setupContentView(savedInstanceState)
        }
    }

    /*
     * ==========================================================
     * Toolbar相关方法
     * ==========================================================
     */

    /**
     * 是否显示工具栏
     * @return true表示显示工具栏
     */
    open fun hasToolbar(): Boolean = true

    /**
     * 隐藏或显示工具栏
     * @param visible 是否可见
     */
    fun setToolbarVisible(visible: Boolean) {
        if (hasToolbar()) {
            if (visible) {
                toolbarBinding?.root?.makeInvisible()
            } else {
                if (toolbarBinding == null) {
                    // Inflating the stub here also installs the toolbar through the inflate
                    // listener.
                    initToolbarStub()
                }
            }
        }
    }

    /**
     * 设置工具栏
     * @param toolbar Toolbar实例
     */
    open fun setToolbar(toolbar: Toolbar) {
        if (hasToolbar()) {
            setSupportActionBar(toolbar)
            setupActionBar()
        }
    }

    /**
     * 处理返回导航
     * @param system 是否由系统触发
     */
    open fun handleBackPress(system: Boolean) {
        // This calls the superclass's onBackPressed directly, because this class's own override
        // forwards to handleBackPress and would recurse endlessly.
        super.onBackPressed()
    }

    /**
     * 获取标题文本
     * @return 标题字符序列
     */
    open fun getTitleText(): CharSequence {
        val titleTextRes = getTitleRes()
        // -1 marks a screen with no title string, giving an empty title instead of a resource
        // lookup.
        return if (titleTextRes == -1) "" else getString(titleTextRes)
    }

    /**
     * 设置返回按钮图标资源
     * @param iconRes 图标资源ID
     */
    open fun setHomeIndicatorRes(@DrawableRes iconRes: Int) {
        if (!isHomeAsUpEnabled()) return
        val actionBar = supportActionBar
        actionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(this, iconRes))
    }

    /**
     * 设置返回按钮图标颜色
     * @param color 颜色值
     */
    @SuppressLint("PrivateResource")
    open fun setHomeIndicatorColor(@ColorInt color: Int) {
        if (!isHomeAsUpEnabled()) return
        val leftArrow = supportActionBar
        leftArrow?.let {
            val drawable =
                ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)
            drawable?.let { arrow ->
                arrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                it.setHomeAsUpIndicator(arrow)
            }
        }
    }

    /**
     * 设置ActionBar
     * 初始化返回按钮和其他ActionBar属性
     */
    open fun setupActionBar() {
        supportActionBar?.apply {
            // The built-in action bar title is hidden. The title shows in toolbarTitle instead,
            // through setTitleText below.
            setDisplayShowTitleEnabled(false)
            configureHomeButton(this, isHomeAsUpEnabled())
            toolbarBinding?.toolbar?.let {
                // The navigation button acts as back only when home-as-up is enabled. It passes
                // true here, while onBackPressed passes false.
                it.setNavigationOnClickListener {
                    if (isHomeAsUpEnabled()) {
                        handleBackPress(true)
                    }
                }
            }
            // A long press anywhere on the toolbar closes the screen with finish(), skipping
            // handleBackPress.
            toolbarBinding?.toolbar?.setOnLongClickListener {
                finish()
                true
            }
        }
        if (isHomeAsUpEnabled()) {
            // A custom icon from getHomeIconRes replaces the navigation icon. When that returns
            // -1, the tinted default arrow set by configureHomeButton stays.
            val upArrow = getHomeIconDrawable()
            // 设置返回键图标
            if (upArrow != null) {
                toolbarBinding?.toolbar?.navigationIcon = upArrow
            }
        }
        setToolbarBackground(toolbarBgColor)
        setTitleText(getTitleText())
        setTitleTextColor(primaryIconColor)
        // This re-applies toolbarElevation now that the toolbar exists, so a value set before
        // inflation still takes effect.
        updateToolbarElevation()
    }

    /**
     * 设置工具栏背景颜色
     * @param color 颜色值
     */
    open fun setToolbarBackground(@ColorInt color: Int) {
        toolbarBinding?.toolbar?.setBackgroundColor(color)
    }

    /**
     * 设置标题文本
     * @param title 标题文本
     */
    fun setTitleText(title: CharSequence) {
        toolbarBinding?.toolbarTitle?.text = title
    }

    /**
     * 设置标题图标背景
     * @param iconBg 背景资源ID
     */
    fun setIconBackground(@DrawableRes iconBg: Int) {
        toolbarBinding?.toolbarIcon?.setBackgroundResource(iconBg)
    }

    /**
     * 设置标题文字颜色
     * @param color 颜色值
     */
    fun setTitleTextColor(@ColorInt color: Int) {
        toolbarBinding?.toolbarTitle?.setTextColor(color)
    }

    /**
     * 设置标题文字大小
     * @param size 文字大小（sp）
     */
    fun setTitleTextSize(size: Float) {
        toolbarBinding?.toolbarTitle?.textSize = size
    }

    /**
     * 更新工具栏海拔高度
     * @param elevation 海拔高度，大于0时才应用toolbarElevation
     */
    fun updateToolbarElevation(elevation: Float = toolbarElevation) {
        toolbarBinding?.toolbar?.run {
            // Values of zero or less leave the toolbar's current elevation unchanged.
            if (elevation > 0) {
                this.elevation = toolbarElevation
            }
        }
    }

    override fun onThemeApplied() {
        // Entries whose own titleColor is -1 use this color in updateMenuItems, so the theme's
        // icon color replaces the white default.
        this.titleColor = primaryIconColor
    }

    /*
     * ==========================================================
     * 菜单相关方法
     * ==========================================================
     */

    /**
     * 返回主菜单的资源
     * @return 菜单资源ID
     */
    @MenuRes
    open fun getMenuRes(): Int {
        // updateMenuItems and onOptionsItemSelected look up the and_lib_base_menu_single1 to 3
        // ids. With an override that lacks them, findItem returns null, so entries stay unshown
        // and their clicks go unmapped.
        return R.menu.and_lib_base_right_single_menu
    }

    /**
     * 填充菜单项
     * @param menus 菜单实体数组
     * @param isClear 是否清除现有菜单项
     * @param isAddFirst 是否添加到菜单首位
     */
    fun addMenu(menus: Array<MenuEntity>, isClear: Boolean = false, isAddFirst: Boolean = false) {
        // These are the conditions under which onCreateOptionsMenu skips inflation; here the
        // entries are not even stored.
        if (immersiveMode || isCustomContentView() || !hasToolbar()) {
            return
        }
        if (isClear) {
            menuList.clear()
        }
        if (isAddFirst) {
            menuList.addAll(0, menus.toList())
        } else {
            menuList.addAll(menus)
        }
        // Only three slots exist, so the list is cut to its first three. Example: two existing
        // entries plus two new ones give [n1, n2, o1] with isAddFirst, or [o1, o2, n1] without it.
        if (menuList.size > 3) {
            // toList copies the view, because subList is backed by menuList and would be emptied
            // by the clear() below.
            val subMenuList = menuList.subList(0, 3).toList()
            menuList.clear()
            menuList.addAll(subMenuList)
        }

        if (menuList.isNotEmpty()) {
            refreshOptionsMenu()
        } else {
            // Only visibility changes here, so the slots stay inflated for a later addMenu. While
            // menu is null nothing happens.
            menu?.children?.forEach { it.isVisible = false }
        }
    }

    /**
     * 移除指定id的菜单项，未传入id时移除全部菜单项
     * @param menuIds 菜单id
     */
    fun removeMenu(vararg menuIds: Int) {
        // While menu is null, which is before onCreateOptionsMenu, nothing is removed and menuList
        // keeps its entries.
        menu?.let {
            if (menuIds.isNotEmpty()) {
                // Entries are matched by menuId, not by slot, and the remaining ones shift down.
                // Example: removing index 0 of three shows the others in slots one and two and
                // hides slot three.
                val remainList = menuList.filter { entity -> !menuIds.contains(entity.menuId) }
                // If no id matched, the list and the menu are left untouched.
                if (remainList.size != menuList.size) {
                    menuList.clear()
                    menuList.addAll(remainList)
                    updateMenuItems(it)
                }
            } else {
                menuList.clear()
                updateMenuItems(it)
            }
        }
    }

    /*
     * ==========================================================
     * 生命周期、按键处理方法
     * ==========================================================
     */

    override fun onBackPressed() {
        handleBackPress(false)
    }

    /**
     * 调用生成的超类选项菜单方法
     * @param item 菜单项
     * @return 是否处理
     */
    open fun callSuperOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws if a null item is passed.
        return super.onOptionsItemSelected(item!!)
    }

    /**
     * The menu is kept so addMenu and removeMenu can update it later, outside the framework's menu
     * callbacks.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        // State 1 is recorded even when inflation is skipped, which lets refreshOptionsMenu
        // inflate the slots on a later addMenu.
        menuState = 1
        if (immersiveMode || isCustomContentView() || menuList.isEmpty() || !hasToolbar()) {
            return true
        }
        menuState = 2
        // Inflation happens only when entries already exist; onPrepareOptionsMenu then fills the
        // slots.
        menuInflater.inflate(getMenuRes(), this.menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each fixed slot id maps to the menuList entry at the same position, matching
        // updateMenuItems, which shows slot n only when index n exists.
        if (item.itemId == R.id.and_lib_base_menu_single1) {
            onMenuItemClicked(item, menuList[0].menuId, menuList[0].title)
        } else if (item.itemId == R.id.and_lib_base_menu_single2) {
            onMenuItemClicked(item, menuList[1].menuId, menuList[1].title)
        } else if (item.itemId == R.id.and_lib_base_menu_single3) {
            onMenuItemClicked(item, menuList[2].menuId, menuList[2].title)
        }

        // Every item, slot or not, is also passed to the superclass, and its result is returned.
        return callSuperOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // This runs before the menu is shown and from refreshOptionsMenu, so the slot contents
        // follow the current menuList.
        updateMenuItems(menu)
        return true
    }

    /*
     * ==========================================================
     * 私有方法
     * ==========================================================
     */

    /**
     * 获取返回按钮图标
     * @return 图标Drawable，如果未设置则返回null
     */
    private fun getHomeIconDrawable(): Drawable? {
        val iconResId = getHomeIconRes()
        // -1 from getHomeIconRes means no custom icon.
        return if (iconResId != -1) ContextCompat.getDrawable(this, iconResId) else null
    }

    /**
     * 配置返回按钮
     * @param actionBar ActionBar实例
     * @param enabled 是否启用返回按钮
     */
    private fun configureHomeButton(actionBar: ActionBar, enabled: Boolean) {
        actionBar.setDisplayHomeAsUpEnabled(enabled)
        actionBar.setHomeButtonEnabled(enabled)

        // 如果没有设置自定义的返回图标就使用默认的
        if (getHomeIconDrawable() == null) {
            // The default arrow is tinted only when there is no custom icon. setHomeIndicatorColor
            // still returns early if isHomeAsUpEnabled is false, whatever enabled says.
            setHomeIndicatorColor(getHomeIndicatorColor())
        }
    }

    /*
    * ==========================================================
    * Override方法
    * ==========================================================
    */

    /**
     * 设置返回按钮状态
     * @param enabled 是否启用返回按钮
     */
    open fun updateHomeButton(enabled: Boolean) {
        // This does nothing while supportActionBar is null.
        supportActionBar?.let { configureHomeButton(it, enabled) }
    }

    /**
     * 返回按钮的图标资源
     * @return 图标资源ID
     */
    @DrawableRes
    open fun getHomeIconRes(): Int {
        return -1
    }

    /**
     * 返回用于着色Home键返回图标的颜色
     * @return 颜色值
     */
    @ColorInt
    open fun getHomeIndicatorColor(): Int {
        return primaryIconColor
    }

    open fun updateMenuItems(menu: Menu?) {
        if (menuList.isNotEmpty()) {
            menu?.let {
                // Every slot is hidden first, so slots past the list's size stay hidden after the
                // loop.
                for (subMenuItem in it.children) {
                    subMenuItem.isVisible = false
                }
                for (index in menuList.withIndex()) {
                    // -1 in an entry means the activity-wide default is used. Example: with
                    // titleSize 14, an entry of -1 is drawn at 14 and an entry of 18 at 18.
                    var menuTitleColor = titleColor
                    var menuTitleSize = titleSize
                    if (index.value.titleColor != -1) {
                        menuTitleColor = index.value.titleColor
                    }
                    if (index.value.titleSize != -1) {
                        menuTitleSize = index.value.titleSize
                    }

                    val spannableTitle = SpannableString(index.value.title)
                    // Both spans cover the whole title, so the color and size apply to every
                    // character.
                    spannableTitle.setSpan(
                        ForegroundColorSpan(menuTitleColor),
                        0,
                        index.value.title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The true flag makes AbsoluteSizeSpan read the size in dp, not pixels.
                    spannableTitle.setSpan(
                        AbsoluteSizeSpan(menuTitleSize, true),
                        0,
                        index.value.title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Indexes 0 to 2 select slots one to three. addMenu caps the list at three,
                    // and any higher index is written into the first slot.
                    val menuItem: MenuItem? = when (index.index) {
                        2 -> {
                            it.findItem(R.id.and_lib_base_menu_single3)?.apply {
                                isVisible = true
                            }
                        }
                        1 -> {
                            it.findItem(R.id.and_lib_base_menu_single2)?.apply {
                                isVisible = true
                            }
                        }
                        0 -> {
                            it.findItem(R.id.and_lib_base_menu_single1)?.apply {
                                isVisible = true
                            }
                        }
                        else -> {
                            it.findItem(R.id.and_lib_base_menu_single1)?.apply {
                                isVisible = true
                            }
                        }
                    }
                    menuItem?.let { menuItem ->
                        menuItem.title = spannableTitle
                        // The icon changes only when the entry supplies one. Otherwise the slot
                        // keeps the icon from the menu resource or from an earlier entry.
                        if (index.value.iconId != -1) {
                            menuItem.setIcon(index.value.iconId)
                        }
                    }
                }
            }
        } else {
            menu?.let {
                // The slots are hidden but stay inflated, so a later addMenu can show them again
                // without inflating.
                for (subMenuItem in it.children) {
                    // 将所有ToolBar的MenuItem都设为不可见的
                    subMenuItem.isVisible = false
                }
            }
        }
    }

    /**
     * This gates the navigation click, the back-arrow setup and the icon changes in
     * setHomeIndicatorRes and setHomeIndicatorColor.
     */
    open fun isHomeAsUpEnabled(): Boolean = true

    /**
     * Returning true skips the title layout and turns off this class's menu handling in addMenu
     * and onCreateOptionsMenu.
     */
    open fun isCustomContentView(): Boolean = false

    /**
     * This is called from onOptionsItemSelected with the menuId and title of the entry in the
     * tapped slot; the default does nothing.
     */
    open fun onMenuItemClicked(menu: MenuItem, menuId: Int, title: CharSequence) { }

    /**
     * 设置标题的字符串
     * @return 字符串的id
     */
    @StringRes
    abstract fun getTitleRes(): Int

    /**
     * 如果使用标题布局，则提供该方法的实现
     * @return -1，默认子类不使用这个，在并且后面的viewBinding中提供了自动绑定
     */
    override fun getLayoutId(): Int {
        return -1
    }
}
