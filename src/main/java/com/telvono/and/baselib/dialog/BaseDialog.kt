/*
 * Shows a centered dialog with a title, a text body or a subclass-supplied layout, and
 * cancel/confirm buttons, configured through chainable setters. Each setter stores its value in a
 * field and also pushes it to the matching view if that view exists. onCreate inflates the fixed
 * layout, looks up the views and then applies the stored fields, so setters work both before and
 * after the dialog is shown. onStart sizes the window through applyWindowLayout, computeWidth and
 * computeHeight, which subclasses may override along with bindLayout, onBindCustomView and
 * getAnimationStyle.
 */
package com.telvono.and.baselib.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.makeGone
import com.telvono.and.baselib.extensions.makeVisible
import com.telvono.and.baselib.extensions.onClick

open class BaseDialog(context: Context, themeResId: Int = R.style.BFDialogTheme) :
    Dialog(context, themeResId) {
    /**
     * Run by the cancel view's click listener, and null makes the click do nothing; nothing in
     * this class calls dismiss, so closing the dialog is up to the action.
     */
    private var cancelAction: (() -> Unit)? = null

    private var confirmAction: (() -> Unit)? = null

    /**
     * All view references stay null until onCreate, so setters called before that only update the
     * backing fields.
     */
    private var titleView: TextView? = null
    private var contentView: TextView? = null

    private var cancelView: TextView? = null

    private var confirmView: TextView? = null

    private var horizontalLine: View? = null

    private var verticalLine: View? = null

    private var actionMenuRoot: View? = null

    /**
     * An empty value keeps the layout's default text, because onCreate copies only non-empty texts
     * into the views.
     */
    private var titleText: CharSequence = ""

    private var cancelText: CharSequence = ""

    private var confirmText: CharSequence = ""

    private var contentText: CharSequence = ""

    /**
     * Read by onCreate and by the visibility setters to decide which parts of the action row are
     * shown.
     */
    private var titleVisible = true

    private var cancelVisible = true

    private var confirmVisible = true

    /**
     * -1 means no custom window animation; onCreate compares against this value.
     */
    @StyleRes
    open fun getAnimationStyle(): Int = -1

    public fun setCancelAction(action: () -> Unit): BaseDialog {
        this.cancelAction = action
        return this
    }

    /**
     * Ignored while cancel is hidden, so
     * setCancelVisible(false).setCancelText("No").setCancelVisible(true) leaves the earlier text.
     */
    public fun setCancelText(text: CharSequence): BaseDialog {
        if (cancelVisible) {
            this.cancelText = text
            cancelView?.text = text
        }
        return this
    }

    /**
     * Takes the display size in pixels and applies the computed width and height. For example, a
     * 1080 px wide display gives a width of (1080 * 0.573).toInt() = 618 and a wrap-content
     * height.
     */
    open fun applyWindowLayout(dialog: Dialog) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        dialog.window?.apply {
            setGravity(Gravity.CENTER)
            windowManager.defaultDisplay.getMetrics(dm)
            setLayout(
                computeWidth(dm.widthPixels),
                computeHeight(dm.heightPixels),
            )
        }
    }

    /**
     * applyWindowLayout never passes isFull, so a subclass must override this method to change the
     * width.
     */
    open fun computeWidth(width: Int, isFull: Boolean = false): Int {
        if (isFull) {
            return width
        } else {
            return (width * 0.573f).toInt()
        }
    }

    open fun computeHeight(height: Int, isFull: Boolean = false): Int {
        if (isFull) {
            return height
        } else {
            // WRAP_CONTENT is a negative flag constant, not a pixel height.
            return WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    public fun setConfirmAction(action: () -> Unit): BaseDialog {
        this.confirmAction = action
        return this
    }

    public fun setConfirmText(text: CharSequence): BaseDialog {
        if (confirmVisible) {
            this.confirmText = text
            confirmView?.text = text
        }
        return this
    }

    public fun setContentText(content: CharSequence): BaseDialog {
        this.contentText = content
        contentView?.text = content
        return this
    }

    public fun setCancelableFlag(cancelable: Boolean): BaseDialog {
        setCancelable(cancelable)
        return this
    }

    public fun setOutsideCancelable(cancelable: Boolean): BaseDialog {
        setCanceledOnTouchOutside(cancelable)
        return this
    }

    /**
     * Returns the stored text, which may differ from what the view shows if the text was not set
     * through setContentText.
     */
    public fun getContentText(): String {
        return contentText.toString()
    }


    /**
     * Returning a layout id replaces the built-in text body with that layout, and -1 keeps the
     * text body.
     */
    @LayoutRes
    open fun bindLayout(): Int {
        return -1
    }

    open fun onBindCustomView(customView: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getAnimationStyle() != -1) {
            window?.attributes?.windowAnimations = getAnimationStyle()
        }
        // Views are looked up only after this call, and the stored fields are applied after that.
        setContentView(R.layout.base_lib_dialog_fragment)
        titleView = findViewById(R.id.tv_and_lib_base_dialog_title)
        cancelView = findViewById(R.id.tv_and_lib_base_dialog_cancel)
        confirmView = findViewById(R.id.tv_and_lib_base_dialog_confirm)
        horizontalLine = findViewById(R.id.view_and_lib_base_dialog_horizontal_line)
        verticalLine = findViewById(R.id.tv_and_lib_base_dialog_vertical_line)
        actionMenuRoot = findViewById(R.id.ll_and_lib_base_dialog_action_menu_root)

        // -1 means the built-in text body is used. bindLayout() is called again when inflating,
        // so it must return the same id each time.
        val layoutId = bindLayout()
        if (layoutId != -1) {
            // The !! throws if the dialog layout has no content frame with this id.
            val flContent: FrameLayout = findViewById(R.id.fl_and_lib_base_dialog_content)!!
            flContent.removeAllViews()
            val customView =
                LayoutInflater.from(flContent.context).inflate(bindLayout(), flContent, true)
            onBindCustomView(customView)
        } else {
            // In custom-layout mode contentView stays null, so setContentText then only updates
            // the field.
            contentView = findViewById(R.id.tv_and_lib_base_dialog_content)
            if (contentText.isNotEmpty()) {
                contentView?.text = contentText
            }
        }

        if (!titleVisible) {
            titleView?.makeGone()
        } else {
            titleView?.makeVisible()
            if (titleText.isNotEmpty()) {
                titleView?.text = titleText
            }
        }


        // With both buttons hidden, the whole action row and its divider are removed.
        if (!cancelVisible && !confirmVisible) {
            actionMenuRoot?.makeGone()
            horizontalLine?.makeGone()
        } else {
            horizontalLine?.makeVisible()
            actionMenuRoot?.makeVisible()
            if (!cancelVisible) {
                cancelView?.makeGone()
                verticalLine?.makeGone()
            } else {
                cancelView?.makeVisible()
                // The listener is installed here as well as in setCancelVisible, so clicks still
                // work when visibility was set before the views existed.
                cancelView?.onClick {
                    cancelAction?.invoke()
                }
                if (cancelText.isNotEmpty()) {
                    cancelView?.text = cancelText
                }
            }

            if (!confirmVisible) {
                confirmView?.makeGone()
                verticalLine?.makeGone()
            } else {
                confirmView?.makeVisible()
                confirmView?.onClick {
                    confirmAction?.invoke()
                }
                if (confirmText.isNotEmpty()) {
                    confirmView?.text = confirmText
                }
            }

            // The vertical divider between the buttons appears only when both are shown, and each
            // hidden branch above removes it.
            if (cancelVisible && confirmVisible) {
                verticalLine?.makeVisible()
            }
        }


    }

    /**
     * onStart runs every time the dialog is shown, so the window size is recomputed on each show.
     */
    override fun onStart() {
        super.onStart()
        applyWindowLayout(this)
    }

    /**
     * Mirrors the onCreate logic for the live views: the action row stays visible as long as
     * either button is shown.
     */
    public fun setCancelVisible(visible: Boolean): BaseDialog {
        cancelVisible = visible
        if (visible) {
            cancelView?.visibility = View.VISIBLE
            cancelView?.onClick {
                cancelAction?.invoke()
            }
            horizontalLine?.makeVisible()
            actionMenuRoot?.makeVisible()
        } else {
            cancelView?.visibility = View.GONE
            if (confirmVisible) {
                horizontalLine?.makeVisible()
                actionMenuRoot?.makeVisible()
            } else {
                horizontalLine?.makeGone()
                actionMenuRoot?.makeGone()
            }
        }

        // Uses the flags after the update, so the divider reflects the state of both buttons.
        if (cancelVisible && confirmVisible) {
            verticalLine?.makeVisible()
        } else {
            verticalLine?.makeGone()
        }
        return this
    }

    public fun setConfirmVisible(visible: Boolean): BaseDialog {
        confirmVisible = visible
        if (visible) {
            confirmView?.visibility = View.VISIBLE
            confirmView?.onClick {
                confirmAction?.invoke()
            }
            horizontalLine?.makeVisible()
            actionMenuRoot?.makeVisible()
        } else {
            confirmView?.visibility = View.GONE
            if (cancelVisible) {
                horizontalLine?.makeVisible()
                actionMenuRoot?.makeVisible()
            } else {
                horizontalLine?.makeGone()
                actionMenuRoot?.makeGone()
            }
        }

        if (cancelVisible && confirmVisible) {
            verticalLine?.makeVisible()
        } else {
            verticalLine?.makeGone()
        }
        return this
    }


    /**
     * Also read by onCreate, so a call made before the first show takes effect when the views are
     * created.
     */
    public fun setTitleVisible(visible: Boolean): BaseDialog {
        this.titleVisible = visible
        titleView?.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Like setCancelText, the title is dropped while the title is hidden.
     */
    public fun setTitleText(title: CharSequence): BaseDialog {
        if (titleVisible) {
            this.titleText = title
            titleView?.text = title
        }
        return this
    }
}
