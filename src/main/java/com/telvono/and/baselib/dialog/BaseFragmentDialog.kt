/*
 * Shows a configurable confirm-style dialog as a DialogFragment. Callers set values on a lazily
 * created Params object through chained setters before showing, and the update methods change both
 * Params and any views already bound. showInFragment or showInManager adds the fragment. After
 * that, onCreateDialog builds a ThemedDialog from Params, onCreateView inflates the built-in
 * layout (optionally hosting a subclass layout in its content frame) or only the subclass layout,
 * onViewCreated binds and fills the views, and onStart sizes the window. Params outlives the
 * views, so values set at any time are applied on the next updateViews pass.
 */
package com.telvono.and.baselib.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.makeGone
import com.telvono.and.baselib.extensions.setVisible

/**
 * Open so subclasses can override the hooks near the end (isCustomContent, getLayoutRes,
 * getThemeRes, getGravity, window sizing, onArgumentsReady and onCustomContentReady) without
 * reimplementing the lifecycle.
 */
open class BaseFragmentDialog : AppCompatDialogFragment() {

    @Retention(AnnotationRetention.RUNTIME)
    @Target(
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.LOCAL_VARIABLE
    )
    /**
     * Runtime-retained marker whose companion holds integer constants; Params uses CENTER_ALIGN as
     * the default for both gravity fields.
     */
    annotation class DialogFlags {
        companion object {
            const val NONE = 0
            const val FIELD_DEFAULT = 1

            const val CENTER = 1 shl 4
            const val CENTER_ALIGN = (1 shl 4) + 1

            const val VISIBLE = 1 shl 8
            const val GONE = (1 shl 8) + 1
        }
    }

    /**
     * Dialog subclass that every instance of this fragment creates in onCreateDialog. The
     * secondary constructor fills in a default style resource when no theme is given.
     */
    class ThemedDialog(
        context: Context,
        bundle: Bundle? = null,
        theme: Int,
        fullScreen: Boolean = false
    ) : Dialog(context, theme) {

        constructor(context: Context, bundle: Bundle? = null) : this(
            context,
            bundle,
            R.style.TransparentDialog
        )

        private var fullScreen: Boolean = fullScreen

        init {
            applyBundle(bundle)
        }

        private fun applyBundle(bundle: Bundle?) {
        }
    }

    /**
     * Holds every display and behaviour setting. It is inner, so each instance is bound to one
     * BaseFragmentDialog.
     */
    inner class Params {

        var title: CharSequence = "提示"

        var subTitle: CharSequence = ""

        var titleHidden = false

        /**
         * -1 means leave the layout's own text color; updateViews only calls setTextColor when the
         * value differs from -1. The same applies to confirmColor.
         */
        var cancelColor = -1

        var cancelAction: (() -> Unit)? = null

        var cancelEnabled = true

        var cancel: CharSequence = "取消"

        var cancelHidden = false

        var confirmColor = -1

        var confirmAction: (() -> Unit)? = null

        var confirmEnabled = true

        var confirm: CharSequence = "确定"

        var confirmHidden = false

        var contentGravity = DialogFlags.CENTER_ALIGN

        var content: CharSequence = ""

        var gravity = DialogFlags.CENTER_ALIGN

        var cancelable: Boolean = true

        var cancelableOnTouchOutside: Boolean = true

        var dismissOnConfirmClick = true

        var dismissOnCancelClick = true

        var matchWidth = false

        var matchHeight = false

        var actionMenuHidden = false

        var verticalLineVisible = true

        var horizontalLineVisible = true

        var fullScreen = false

        var flags = 0
    }

    /**
     * Created on first access, so chained setters called before the fragment is attached already
     * have somewhere to store values.
     */
    val params: Params by lazy {
        Params()
    }

    var titleView: TextView? = null
    var subTitleView: TextView? = null
    var contentView: TextView? = null
    var cancelView: TextView? = null
    var confirmView: TextView? = null
    var contentLayout: FrameLayout? = null
    var verticalLine: View? = null
    var horizontalLine: View? = null
    var actionMenuRoot: View? = null
    private var customView: View? = null
    /**
     * Set just before an asynchronous commit and cleared in onAttach. This blocks a second add
     * while the first transaction has not yet run and isAdded is still false.
     */
    private var showPending = false

    fun setTitleHiddenChain(hidden: Boolean): BaseFragmentDialog {
        params.titleHidden = hidden
        return this
    }

    fun setCancelHiddenChain(hidden: Boolean): BaseFragmentDialog {
        params.cancelHidden = hidden
        return this
    }

    fun setConfirmHiddenChain(hidden: Boolean): BaseFragmentDialog {
        params.confirmHidden = hidden
        return this
    }

    fun setActionMenuHiddenChain(hidden: Boolean): BaseFragmentDialog {
        params.actionMenuHidden = hidden
        return this
    }

    fun setVerticalLineChain(visible: Boolean): BaseFragmentDialog {
        params.verticalLineVisible = visible
        return this
    }

    fun setHorizontalLineChain(visible: Boolean): BaseFragmentDialog {
        params.horizontalLineVisible = visible
        return this
    }

    fun setTitleChain(title: CharSequence): BaseFragmentDialog {
        params.title = title
        return this
    }

    /**
     * Stores the title first so a later refreshViews keeps it; if the view is not bound yet,
     * setupViews applies it.
     */
    fun updateTitle(title: CharSequence) {
        params.title = title
        titleView?.let {
            it.text = params.title
        }
    }

    fun setSubTitleChain(subTitle: CharSequence): BaseFragmentDialog {
        params.subTitle = subTitle
        return this
    }

    /**
     * Besides updating the text, this hides the subtitle view when the new text is empty.
     */
    fun updateSubTitle(subTitle: CharSequence) {
        params.subTitle = subTitle
        subTitleView?.let {
            it.text = params.subTitle
        }
        subTitleView?.let {
            it.setVisible(!TextUtils.isEmpty(params.subTitle))
        }
    }

    fun setCancelableChain(cancelable: Boolean): BaseFragmentDialog {
        params.cancelable = cancelable
        // DialogFragment applies its own flag to the dialog once the view exists
        isCancelable = cancelable
        return this
    }

    fun setCanceledOnTouchOutsideChain(canceledOnTouchOutside: Boolean): BaseFragmentDialog {
        params.cancelableOnTouchOutside = canceledOnTouchOutside
        return this
    }

    open fun getGravity(): Int {
        return params.gravity
    }

    fun setCancelColorChain(@ColorInt color: Int): BaseFragmentDialog {
        params.cancelColor = color
        return this
    }

    fun setCancelTextChain(cancel: CharSequence): BaseFragmentDialog {
        params.cancel = cancel
        return this
    }

    fun setConfirmColorChain(@ColorInt color: Int): BaseFragmentDialog {
        params.confirmColor = color
        return this
    }

    fun setConfirmTextChain(confirm: CharSequence): BaseFragmentDialog {
        params.confirm = confirm
        return this
    }

    /**
     * The enable flag defaults to true, so calling this without it also re-enables a previously
     * disabled confirm button.
     */
    fun updateConfirmText(confirm: CharSequence, enable: Boolean = true) {
        params.confirm = confirm
        params.confirmEnabled = enable
        confirmView?.let {
            it.text = params.confirm
        }
        confirmView?.let {
            it.isEnabled = params.confirmEnabled
        }
    }

    /**
     * Reads from Params, so it returns the configured text even before any view exists.
     */
    val confirmText: String
        get() = params.confirm.toString()

    fun setContentChain(content: CharSequence): BaseFragmentDialog {
        params.content = content
        return this
    }

    fun updateContent(content: CharSequence) {
        params.content = content
        contentView?.let { s ->
            s.text = params.content
        }
    }

    fun setContentGravityChain(contentGravity: Int): BaseFragmentDialog {
        params.contentGravity = contentGravity
        return this
    }

    fun updateContentGravity(contentGravity: Int) {
        params.contentGravity = contentGravity
        contentView?.let { s ->
            s.gravity = contentGravity
        }
    }

    fun setFullScreenChain(fullScreen: Boolean): BaseFragmentDialog {
        params.fullScreen = fullScreen
        return this
    }

    val cancelText: String
        get() = params.cancel.toString()

    fun updateCancelText(cancel: CharSequence, enable: Boolean = true) {
        params.cancel = cancel
        params.cancelEnabled = enable
        cancelView?.let { s ->
            s.text = params.cancel
        }
        cancelView?.let { s ->
            s.isEnabled = params.cancelEnabled
        }
    }

    fun setDismissOnConfirmClickChain(dismiss: Boolean): BaseFragmentDialog {
        params.dismissOnConfirmClick = dismiss
        return this
    }

    fun setDismissOnCancelClickChain(dismiss: Boolean): BaseFragmentDialog {
        params.dismissOnCancelClick = dismiss
        return this
    }

    /**
     * 通过宿主Fragment的childFragmentManager显示弹窗
     * @param fragment 宿主Fragment
     */
    fun showInFragment(fragment: Fragment) {
        // All four checks must pass, so calling show twice, or while the fragment is being
        // removed, does nothing. Committing with state loss allowed lets it run after the host has
        // saved its state.
        if (!isAdded && !isVisible && !isRemoving && !showPending) {
            val fg: FragmentManager = fragment.childFragmentManager
            val ft: FragmentTransaction = fg.beginTransaction()
            ft.add(this, "BaseFragmentDialog:AppCompatDialogFragment")
            showPending = true
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Same guard and tag as showInFragment, but adds the fragment to the given manager instead of
     * a child manager.
     */
    fun showInManager(manager: FragmentManager) {
        if (!isAdded && !isVisible && !isRemoving && !showPending) {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, "BaseFragmentDialog:AppCompatDialogFragment")
            showPending = true
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Routed through dismissDialog so that the cancel and confirm click handlers, and any external
     * caller, get its early-return checks.
     */
    override fun dismiss() {
        dismissDialog()

    }

    /**
     * 安全关闭fragment防止崩溃
     */
    fun dismissDialog() {
        // Returns quietly when the fragment is not attached or has no dialog, and only dismisses a
        // dialog that is not already being removed; state loss is allowed so this works after
        // onSaveInstanceState.
        if (!isAdded || dialog == null) {
            return
        }
        if (!isRemoving) {
            super.dismissAllowingStateLoss()
        }
    }

    fun setCancelActionChain(cancelAction: (() -> Unit)): BaseFragmentDialog {
        params.cancelAction = cancelAction
        return this
    }

    fun setConfirmActionChain(confirmAction: (() -> Unit)): BaseFragmentDialog {
        params.confirmAction = confirmAction
        return this
    }

    /**
     * The pending add has now run, so isAdded takes over as the guard against showing twice.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        showPending = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hook receives the fragment's arguments, which may be null, before any dialog or view
        // is created.
        onArgumentsReady(arguments)
    }

    /**
     * Cancelable flags come from Params at creation time; updateViews reapplies them later in the
     * built-in layout mode only.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = ThemedDialog(
            requireContext(),
            bundle = null,
            theme = R.style.BFDialogTheme,
            fullScreen = params.fullScreen
        )
        dialog.setCancelable(params.cancelable)
        dialog.setCanceledOnTouchOutside(params.cancelableOnTouchOutside)

        // A non -1 resource from getThemeRes is set as the window animation style; -1 keeps the
        // theme's animations.
        getThemeRes().takeIf { it != -1 }?.let {
            dialog.window?.attributes?.windowAnimations = it
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Built-in mode: inflate the standard layout and, if getLayoutRes returns a layout,
        // replace the content frame's children with it. Custom mode: the subclass layout is the
        // whole view.
        var view: View?
        if (!isCustomContent()) {
            view = inflater.inflate(R.layout.base_lib_dialog_fragment, null, false)
            getLayoutRes().takeIf { it != -1 }?.let {
                view?.findViewById<FrameLayout>(R.id.fl_and_lib_base_dialog_content)?.let { fl ->
                    fl.removeAllViews()
                    // Recording customView here also stops bindViews from looking up the default
                    // content text view, because that view was just removed.
                    customView = inflater.inflate(it, fl, false).also { v -> fl.addView(v) }
                }
            }
        } else {
            // In custom mode the result is null when getLayoutRes returns -1. Because the parent
            // is null, the inflated root itself is returned.
            view = getLayoutRes().takeIf { it != -1 }?.let {
                inflater.inflate(it, null, true).let { v ->
                    customView = v
                    customView
                }
            }
        }
        return view
    }

    /**
     * Runs after super.onStart, which shows the dialog, so the window exists and its size is set
     * each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            applyWindowLayout(dialog = it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    /**
     * Example: on a 1080×2340 screen with neither match flag set, the layout is 852 px wide (0.789
     * × 1080 = 852.12, truncated) with wrap-content height, placed using getGravity().
     */
    open fun applyWindowLayout(dialog: Dialog) {
        val metrics = DisplayMetrics()
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        dialog.window?.apply {
            setGravity(this@BaseFragmentDialog.getGravity())
            windowManager.defaultDisplay.getMetrics(metrics)
            setLayout(
                widthPixels(metrics.widthPixels, params.matchWidth),
                heightPixels(metrics.heightPixels, params.matchHeight)
            )
        }
    }

    /**
     * Binding must come before updateViews, which only touches non-null view fields.
     * onCustomContentReady runs last, so a subclass sees the filled-in views.
     */
    private fun setupViews(root: View) {
        bindViews(root)
        updateViews()
        customView?.let {
            onCustomContentReady(it)
        }
    }

    /**
     * 按当前参数重新刷新弹窗中的控件
     */
    fun refreshViews() {
        updateViews()
    }

    /**
     * Does nothing in custom-content mode, where none of the standard views are bound.
     */
    private fun updateViews() {
        if (!isCustomContent()) {
            dialog?.let { dialog ->
                dialog.setCancelable(params.cancelable)
                dialog.setCanceledOnTouchOutside(params.cancelableOnTouchOutside)
            }
            titleView?.also {
                it.text = params.title
                it.visibility = if (params.titleHidden) View.GONE else View.VISIBLE
            }
            subTitleView?.let {
                it.text = params.subTitle
            }
            subTitleView?.let {
                it.setVisible(!TextUtils.isEmpty(params.subTitle))
            }
            contentView?.let { s ->
                s.text = params.content
                s.gravity = params.contentGravity
            }
            // A hidden action menu also hides the horizontal line above it and leaves the button
            // settings untouched.
            if (params.actionMenuHidden) {
                actionMenuRoot?.let {
                    it.makeGone()
                }
                horizontalLine?.let {
                    it.makeGone()
                }
            } else {
                cancelView?.let {
                    if (params.cancelColor != -1) {
                        it.setTextColor(params.cancelColor)
                    }
                    it.text = params.cancel
                    it.visibility = if (params.cancelHidden) View.GONE else View.VISIBLE
                }
                confirmView?.let {
                    if (params.confirmColor != -1) {
                        it.setTextColor(params.confirmColor)
                    }
                    it.text = params.confirm
                    it.visibility = if (params.confirmHidden) View.GONE else View.VISIBLE
                }
                // The divider between the buttons is shown only when both buttons are visible and
                // verticalLineVisible is true; hiding either button hides it.
                verticalLine?.let {
                    it.visibility =
                        if (params.cancelHidden || params.confirmHidden || !params.verticalLineVisible) View.GONE else View.VISIBLE
                }
                horizontalLine?.setVisible(params.horizontalLineVisible)
                cancelView?.let {
                    it.isEnabled = params.cancelEnabled
                }
                confirmView?.let {
                    it.isEnabled = params.confirmEnabled
                }
            }
        }
    }

    open fun onCustomContentReady(customContentView: View) {
        // 不管使用的是layout还是直接view，最终只会走这一个回调
    }

    /**
     * Each field is looked up only while still null, so views a subclass assigned earlier are
     * kept.
     */
    private fun bindViews(root: View) {
        if (!isCustomContent()) {
            if (titleView == null) {
                titleView = root.findViewById(R.id.tv_and_lib_base_dialog_title)
            }
            if (subTitleView == null) {
                subTitleView = root.findViewById(R.id.tv_and_lib_base_dialog_sub_title)
            }
            if (contentLayout == null) {
                contentLayout = root.findViewById(R.id.fl_and_lib_base_dialog_content)
            }
            if (contentView == null && customView == null) {
                contentView = root.findViewById(R.id.tv_and_lib_base_dialog_content)
            }
            if (cancelView == null) {
                cancelView = root.findViewById(R.id.tv_and_lib_base_dialog_cancel)
            }
            if (confirmView == null) {
                confirmView = root.findViewById(R.id.tv_and_lib_base_dialog_confirm)
            }
            if (actionMenuRoot == null) {
                actionMenuRoot = root.findViewById(R.id.ll_and_lib_base_dialog_action_menu_root)
            }
            if (verticalLine == null) {
                verticalLine = root.findViewById(R.id.tv_and_lib_base_dialog_vertical_line)
            }
            if (horizontalLine == null) {
                horizontalLine = root.findViewById(R.id.view_and_lib_base_dialog_horizontal_line)
            }
            // Dismisses first (if configured), then runs the callback. The callback runs even when
            // dismissal is turned off or dismissDialog returns early.
            cancelView?.setOnClickListener {
                if (params.dismissOnCancelClick) {
                    dismiss()
                }
                params.cancelAction?.invoke()
            }
            confirmView?.setOnClickListener {
                if (params.dismissOnConfirmClick) {
                    dismiss()
                }
                params.confirmAction?.invoke()
            }
        }
    }

    /**
     * Returning true skips the standard layout, view binding and updateViews entirely; the
     * subclass then manages its own views in onCustomContentReady.
     */
    open fun isCustomContent(): Boolean {
        return false
    }

    @LayoutRes
    open fun getLayoutRes(): Int {
        return -1
    }

    open fun onArgumentsReady(arguments: Bundle?) {

    }

    @StyleRes
    open fun getThemeRes(): Int {
        return -1
    }

    /**
     * matchWidth gives the full screen width; otherwise 78.9% of it, truncated to whole pixels.
     */
    open fun widthPixels(allScreenWidth: Int, matchWidth: Boolean = false): Int {
        return if (matchWidth) {
            allScreenWidth
        } else {
            (0.789f * allScreenWidth).toInt()
        }
    }

    /**
     * matchHeight gives the full screen height; otherwise WRAP_CONTENT, so the window height
     * follows its content.
     */
    open fun heightPixels(allScreenHeight: Int, matchHeight: Boolean = false): Int {
        return if (matchHeight) {
            allScreenHeight
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
