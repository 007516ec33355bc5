/*
 * A reusable settings row with a title, a status description and an optional red dot, optional
 * left and right icons, an optional switch, and top and bottom dividers over a background that
 * changes colour while pressed. Construction reads the SettingItemView XML attributes into private
 * fields, inflates the row layout, adds it as the only child, and then copies every field onto the
 * child views in one pass. After that the public setters write straight to the child views and,
 * apart from the switch listener, do not update the fields. The setters for text, colours, the red
 * dot and the right icon return the view for chaining; the switch and margin setters return
 * nothing.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.telvono.and.baselib.R
import com.telvono.and.baselib.databinding.BaseLibSettingItemBinding
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.setVisible

class SettingItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init before applyToViews runs; every setter and applyToViews reach the
     * child views through it.
     */
    private lateinit var viewBinding: BaseLibSettingItemBinding

    // 普通和按下的背景颜色
    @ColorInt
    private var normalBackgroundColor: Int = Color.WHITE

    /**
     * The default comes from getColor2 on appPrimaryPressedColor when the field is created, and is
     * the fallback when the XML gives no pressedBackgroundColor.
     */
    @ColorInt
    private var pressedBackgroundColor: Int = getColor2(R.color.appPrimaryPressedColor)

    /**
     * No default drawable, so without the leftIcon attribute the left icon view is hidden whatever
     * showLeftIcon says.
     */
    private var leftIcon: Drawable? = null
    /**
     * Falls back to the ic_item_arrow_right_reverse drawable from baseres when the attribute is
     * absent, so an arrow shows by default.
     */
    private var rightIcon: Drawable? = null

    // 普通和按下的背景圆角半径
    private var cornerRadius: Float = 0f
    private var title: String? = null
    /**
     * Default sizes are in sp until readAttributes converts them, after which these fields hold
     * pixels; 17 sp with a font scale factor of 2 becomes 34 px.
     */
    private var titleSize: Int = 17

    @ColorInt
    private var titleColor: Int = Color.parseColor("#212121")

    private var statusDesc: String? = null
    private var statusDescSize: Int = 17

    @ColorInt
    private var statusDescColor: Int = Color.parseColor("#757575")

    private var showTopDivider: Boolean = false

    @ColorInt
    private var topDividerColor: Int = Color.parseColor("#E6E6E6")
    /**
     * Holds dp before readAttributes and pixels after it; 1 dp at density 3 becomes 3 px, and at
     * density 1.5 the truncating toInt gives 1 px.
     */
    private var topDividerHeight: Int = 1

    private var showBottomDivider: Boolean = true

    @ColorInt
    private var bottomDividerColor: Int = Color.parseColor("#E6E6E6")
    private var bottomDividerHeight: Int = 1

    private var showLeftIcon: Boolean = true
    private var showRightIcon: Boolean = true

    /**
     * Left and right margins are applied as marginStart and marginEnd, so in right-to-left layouts
     * the left margin lands on the right-hand side.
     */
    private var topLineLeftMargin = 0
    private var topLineRightMargin = 0

    private var bottomLineLeftMargin = 0
    private var bottomLineRightMargin = 0

    private var showDescRedDot: Boolean = false
    private var showSwitchView: Boolean = false
    private var switchChecked: Boolean = true

    /**
     * The switch's change handler reads this field on every change, so a listener set later
     * through setOnSwitchCheckedListener takes effect without registering again.
     */
    private var checkedListener: ((Boolean) -> Unit)? = null

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the fields; moving it above them would let the initializers overwrite the values read
     * from XML.
     */
    init {
        this.init(context, attrs, defStyleAttr)
    }

    /**
     * The attributes must be read and the binding created before applyToViews copies the fields
     * onto the children.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        this.readAttributes(context, attrs, defStyleAttr)
        // The layout is inflated without a parent, so addView gives its root FrameLayout's default
        // params, which match the parent in both directions.
        viewBinding = BaseLibSettingItemBinding.inflate(LayoutInflater.from(context))
        addView(viewBinding.root)
        this.applyToViews()
    }

    /**
     * Runs only from init, so it applies the construction snapshot once; later changes go through
     * the setters.
     */
    private fun applyToViews() {
        // A new state list is built from the colours and corner radius read from XML.
        viewBinding.root.background = this.getPressedDrawable()
        // 标题
        viewBinding.tvSettingItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        viewBinding.tvSettingItemTitle.setTextColor(titleColor)
        // A null title leaves whatever text the layout already has.
        title?.let {
            viewBinding.tvSettingItemTitle.text = it
        }
        // 描述
        statusDesc?.let {
            // Goes through setStatusText so the XML description is truncated the same way as text
            // passed to setDesc.
            setStatusText(it)
        }
        // Sizes are applied in pixels because readAttributes has already converted them.
        viewBinding.tvSettingItemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusDescSize.toFloat())
        viewBinding.tvSettingItemDesc.setTextColor(statusDescColor)

        // takeIf turns a hidden icon into null, so a missing drawable and showLeftIcon=false both
        // fall through to the run branch and hide the view.
        leftIcon?.takeIf { showLeftIcon }?.let {
            viewBinding.ivSettingItemLeftIcon.background = it
            viewBinding.ivSettingItemLeftIcon.visibility = View.VISIBLE
        } ?: run {
            viewBinding.ivSettingItemLeftIcon.visibility = View.GONE
        }

        // Same rule as the left icon; the right icon usually has the default arrow, so here
        // showRightIcon is what decides.
        rightIcon?.takeIf { showRightIcon }?.let {
            viewBinding.ivSettingItemRightArrow.background = it
            viewBinding.ivSettingItemRightArrow.visibility = View.VISIBLE
        } ?: run {
            viewBinding.ivSettingItemRightArrow.visibility = View.GONE
        }

        if (showTopDivider) {
            viewBinding.settingItemDividerTop.visibility = View.VISIBLE
            viewBinding.settingItemDividerTop.setBackgroundColor(topDividerColor)
            // The existing params are changed and then assigned back, and the reassignment makes
            // the view request a new layout.
            viewBinding.settingItemDividerTop.layoutParams.let {
                it.height = topDividerHeight
                viewBinding.settingItemDividerTop.layoutParams = it
            }
        } else {
            viewBinding.settingItemDividerTop.visibility = View.GONE
        }

        if (showBottomDivider) {
            viewBinding.settingItemDividerBottom.visibility = View.VISIBLE
            viewBinding.settingItemDividerBottom.setBackgroundColor(bottomDividerColor)
            viewBinding.settingItemDividerBottom.layoutParams.let {
                it.height = bottomDividerHeight
                viewBinding.settingItemDividerBottom.layoutParams = it
            }
        } else {
            viewBinding.settingItemDividerBottom.visibility = View.GONE
        }

        // The checked state is set before the listener is attached, so this initial value is never
        // passed to checkedListener.
        viewBinding.swbSettingItemSwitchView.isChecked = switchChecked
        viewBinding.swbSettingItemSwitchView.setOnCheckedChangeListener { _, isChecked ->
            checkedListener?.invoke(isChecked)
        }

        viewBinding.viewSettingItemDescRedDot.visibility =
            if (showDescRedDot) View.VISIBLE else View.GONE

        // These setters cast the dividers' params to MarginLayoutParams, which throws if the
        // layout gives the dividers any other params type.
        this.setTopLineLeftMargin(topLineLeftMargin)
        this.setTopLineRightMargin(topLineRightMargin)

        this.setBottomLineLeftMargin(bottomLineLeftMargin)
        this.setBottomLineRightMargin(bottomLineRightMargin)
        this.setSwitchViewVisible(showSwitchView)
    }

    /**
     * Each attribute falls back to the field's current value, so a field's initializer acts as its
     * default.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SettingItemView
        )
        this.normalBackgroundColor = typedArray.getColor(
            R.styleable.SettingItemView_normalBackgroundColor,
            this.normalBackgroundColor
        )
        this.pressedBackgroundColor = typedArray.getColor(
            R.styleable.SettingItemView_pressedBackgroundColor,
            this.pressedBackgroundColor
        )
        this.leftIcon = typedArray.getDrawable(R.styleable.SettingItemView_leftIcon)
        this.rightIcon = typedArray.getDrawable(R.styleable.SettingItemView_rightIcon)
            ?: ContextCompat.getDrawable(
                context,
                com.telvono.and.baseres.R.drawable.ic_item_arrow_right_reverse
            )
        this.title = typedArray.getString(R.styleable.SettingItemView_title)
        // The fallback is the sp default converted to pixels, so the size ends up in pixels
        // whether or not the XML sets it.
        this.titleSize = typedArray.getDimensionPixelSize(
            R.styleable.SettingItemView_titleSize,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, this.titleSize.toFloat(),
                resources.displayMetrics
            ).toInt()
        )
        this.titleColor = typedArray.getColor(R.styleable.SettingItemView_titleColor, titleColor)
        this.statusDesc = typedArray.getString(R.styleable.SettingItemView_statusDesc)
        this.statusDescSize = typedArray.getDimensionPixelSize(
            R.styleable.SettingItemView_statusDescSize,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, this.statusDescSize.toFloat(),
                resources.displayMetrics
            ).toInt()
        )
        this.statusDescColor =
            typedArray.getColor(R.styleable.SettingItemView_statusDescColor, statusDescColor)
        // Kept as a float in pixels; getPressedDrawable applies it only when it is above zero.
        this.cornerRadius = typedArray.getDimension(
            R.styleable.SettingItemView_bgCorners,
            cornerRadius
        )

        // 顶部分割线
        this.showTopDivider =
            typedArray.getBoolean(R.styleable.SettingItemView_showTopDivider, showTopDivider)
        this.topDividerColor =
            typedArray.getColor(R.styleable.SettingItemView_topDividerColor, topDividerColor)
        this.topDividerHeight = typedArray.getDimensionPixelSize(
            R.styleable.SettingItemView_topDividerHeight,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, topDividerHeight.toFloat(),
                resources.displayMetrics
            ).toInt()
        )
        // The shared margins attribute is read before the side-specific ones, so a side value
        // overrides it. Only values above 0 are taken, so 0 in XML cannot clear a margin; for
        // example, topLineMargins 16px with topLineMarginLeft 24px gives left 24 and right 16.
        typedArray.getDimensionPixelSize(R.styleable.SettingItemView_topLineMargins, 0).let {
            if (it > 0) {
                topLineLeftMargin = it
                topLineRightMargin = it
            }
        }
        typedArray.getDimensionPixelSize(R.styleable.SettingItemView_topLineMarginLeft, 0).let {
            if (it > 0) topLineLeftMargin = it
        }
        typedArray.getDimensionPixelSize(R.styleable.SettingItemView_topLineMarginRight, 0).let {
            if (it > 0) topLineRightMargin = it
        }

        // 底部分割线
        showBottomDivider =
            typedArray.getBoolean(R.styleable.SettingItemView_showBottomDivider, showBottomDivider)
        bottomDividerColor =
            typedArray.getColor(R.styleable.SettingItemView_bottomDividerColor, bottomDividerColor)
        this.bottomDividerHeight = typedArray.getDimensionPixelSize(
            R.styleable.SettingItemView_bottomDividerHeight,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, bottomDividerHeight.toFloat(),
                resources.displayMetrics
            ).toInt()
        )
        // Same order as the top divider: the shared value first, then each side overrides it.
        typedArray.getDimensionPixelSize(R.styleable.SettingItemView_bottomLineMargins, 0).let {
            if (it > 0) {
                bottomLineLeftMargin = it
                bottomLineRightMargin = it
            }
        }
        typedArray.getDimensionPixelSize(R.styleable.SettingItemView_bottomLineMarginLeft, 0).let {
            if (it > 0) bottomLineLeftMargin = it
        }
        typedArray.getDimensionPixelSize(R.styleable.SettingItemView_bottomLineMarginRight, 0).let {
            if (it > 0) bottomLineRightMargin = it
        }

        showLeftIcon =
            typedArray.getBoolean(R.styleable.SettingItemView_showLeftIcon, showLeftIcon)
        showRightIcon =
            typedArray.getBoolean(R.styleable.SettingItemView_showRightIcon, showRightIcon)

        showDescRedDot =
            typedArray.getBoolean(R.styleable.SettingItemView_showDescRedDot, showDescRedDot)
        showSwitchView =
            typedArray.getBoolean(R.styleable.SettingItemView_showSwitchView, showSwitchView)
        switchChecked =
            typedArray.getBoolean(R.styleable.SettingItemView_switchChecked, switchChecked)
        // Returns the TypedArray to the framework, so no attribute can be read after this call.
        typedArray.recycle()
    }

    /**
     * Both states are rectangles with the same corner radius and differ only in fill colour.
     */
    private fun getPressedDrawable(): Drawable {
        val stateListDrawable = StateListDrawable()
        // 创建按下状态的背景
        val pressedDrawable = GradientDrawable().apply {
            // With a radius of 0 the corners stay square.
            if (this@SettingItemView.cornerRadius > 0f) {
                this.cornerRadius = this@SettingItemView.cornerRadius
            }
            this.setColor(pressedBackgroundColor)
            this.shape = GradientDrawable.RECTANGLE
            this.gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        // 创建普通状态的背景
        val normalDrawable = GradientDrawable().apply {
            if (this@SettingItemView.cornerRadius > 0f) {
                this.cornerRadius = this@SettingItemView.cornerRadius
            }
            this.setColor(normalBackgroundColor)
            this.shape = GradientDrawable.RECTANGLE
            this.gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        // 添加按下状态
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        // A StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so this entry must come after the pressed one or the pressed colour would
        // never show.
        stateListDrawable.addState(intArrayOf(), normalDrawable)
        return stateListDrawable
    }

    /**
     * Text longer than 18 characters is cut to its first 17 plus an ellipsis, 18 in all; a
     * 20-character status shows 17 characters and '…', while an 18-character one is kept whole.
     */
    private fun setStatusText(status: String) {
        val statusText = if (status.length > 18) {
            status.substring(0, 17) + "…"
        } else {
            status
        }
        viewBinding.tvSettingItemDesc.text = statusText
    }

    /**
     * The CharSequence is turned into a String, so any spans in desc are dropped before
     * truncation.
     */
    fun setDesc(desc: CharSequence): SettingItemView {
        setStatusText(desc.toString())
        return this
    }

    fun setStatusColor(@ColorInt color: Int): SettingItemView {
        viewBinding.tvSettingItemDesc.setTextColor(color)
        return this
    }

    /**
     * TextView.textSize takes scaled pixels (sp), while the size from XML is applied in pixels.
     */
    fun setStatusSize(size: Float): SettingItemView {
        viewBinding.tvSettingItemDesc.textSize = size
        return this
    }

    fun setTitle(title: CharSequence): SettingItemView {
        viewBinding.tvSettingItemTitle.text = title
        return this
    }

    fun setTitleColor(@ColorInt color: Int): SettingItemView {
        viewBinding.tvSettingItemTitle.setTextColor(color)
        return this
    }

    fun setRedDotVisible(visible: Boolean): SettingItemView {
        viewBinding.viewSettingItemDescRedDot.visibility =
            if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Shows the icon only when a right drawable was resolved at construction; showRightIcon is not
     * checked here.
     */
    fun setRightIconVisible(visible: Boolean): SettingItemView {
        if (visible && rightIcon != null) {
            viewBinding.ivSettingItemRightArrow.visibility = View.VISIBLE
        } else {
            viewBinding.ivSettingItemRightArrow.visibility = View.GONE
        }
        return this
    }

    fun setSwitchViewVisible(visible: Boolean) {
        viewBinding.swbSettingItemSwitchView.setVisible(visible)
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setOnSwitchCheckedListener(listener: (isChecked: Boolean) -> Unit) {
        this.checkedListener = listener
    }

    fun setSwitchChecked(check: Boolean) {
        viewBinding.swbSettingItemSwitchView.isChecked = check
    }

    /**
     * Writes marginStart into the divider's current params object in place.
     */
    fun setBottomLineLeftMargin(leftMargin: Int) {
        viewBinding.settingItemDividerBottom.layoutParams.let {
            (it as MarginLayoutParams).marginStart = leftMargin
        }
    }

    /**
     * Applies one pixel value to both sides of the bottom divider.
     */
    fun setBottomLineMargin(margin: Int) {
        this.setBottomLineLeftMargin(margin)
        this.setBottomLineRightMargin(margin)
    }

    fun setBottomLineRightMargin(rightMargin: Int) {
        viewBinding.settingItemDividerBottom.layoutParams.let {
            (it as MarginLayoutParams).marginEnd = rightMargin
        }
    }

    fun setTopLineLeftMargin(leftMargin: Int) {
        viewBinding.settingItemDividerTop.layoutParams.let {
            (it as MarginLayoutParams).marginStart = leftMargin
        }
    }

    fun setTopLineMargin(margin: Int) {
        this.setTopLineLeftMargin(margin)
        this.setTopLineRightMargin(margin)
    }

    fun setTopLineRightMargin(rightMargin: Int) {
        viewBinding.settingItemDividerTop.layoutParams.let {
            (it as MarginLayoutParams).marginEnd = rightMargin
        }
    }
}
