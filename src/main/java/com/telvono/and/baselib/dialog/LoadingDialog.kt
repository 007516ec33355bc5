/*
 * Shows a modal loading dialog with an optional tip text, built as a DialogFragment. newInstance
 * stores the cancelable flag, the message and the theme in the arguments Bundle, and
 * onCreateDialog reads them back to configure a ThemedDialog. onCreateView inflates the layout and
 * binds the loading view and the tip. showDialog adds the fragment with a state-loss commit,
 * guarded by addPending, which onAttach clears. dismiss goes through dismissDialog, which also
 * fires the extra listener, and the loading view's animation is refreshed on pause and resume and
 * released when the view is destroyed.
 */
package com.telvono.and.baselib.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.telvono.and.baselib.R
import com.telvono.and.baselib.widgets.LoadingView

/** 加载进度对话框 */
class LoadingDialog : DialogFragment() {
    /** 加载中View */
    private var loadingView: LoadingView? = null

    /** 提示文本 */
    private var tipView: TextView? = null

    /** 对话框是否可以被取消，默认值为false */
    private var cancelable = false
    /**
     * Tip text, set from the arguments in onCreateDialog or by setTipText, and applied to the view
     * in bindViews.
     */
    private var message: CharSequence? = null

    /**
     * Dialog theme; onCreateDialog replaces it with the value stored in the arguments.
     */
    @StyleRes
    private var themeRes = R.style.LoadingDialogStyle

    /**
     * 带主题样式的Dialog
     */
    class ThemedDialog : Dialog {

        /**
         * Delegates with the default loading theme and passes the bundle on unchanged.
         */
        constructor(context: Context, bundle: Bundle? = null) : this(context, bundle, R.style.LoadingDialogStyle)

        /**
         * Applies the given theme to the Dialog, then hands the bundle to setupArguments.
         */
        constructor(context: Context, bundle: Bundle? = null, themeResId: Int) : super(context, themeResId) {
            setupArguments(bundle)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        }

        private fun setupArguments(bundle: Bundle?) {
        }

    }

    /**
     * Runs after inflation, so a message set before the view existed, from the arguments or from
     * setTipText, is shown here; a null message leaves the tip's visibility as the layout defines
     * it.
     */
    private fun bindViews(view: View) {
        // Turns off the loading view's finish animation; also runs only when the view is found.
        loadingView = view.findViewById<LoadingView>(R.id.lv_and_lib_base_loading_dialog_loading_view)?.also {
            it.setShowOverAnim(false)
        }
        tipView = view.findViewById(R.id.tv_and_lib_base_loading_dialog_tip)

       if (message != null){
           tipView?.setText(message)
           tipView?.visibility=View.VISIBLE
       }
    }

    /** 处理Dialog取消事件 */
    private fun handleCancel(di: DialogInterface) {
        // Forwards cancellation to the same listener that dismissDialog calls.
        dismissListener?.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        handleCancel(dialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Clears the flag set by showDialog once the fragment is attached, so isAdded takes over
        // as the guard against adding twice.
        addPending = false
    }

     /**
      * Routes every dismiss through dismissDialog, so the listener runs and the state-loss variant
      * is used.
      */
     override fun dismiss() {
         dismissDialog()
     }

    /**
     * 设置dismiss时额外的监听
     * @param extraDismissListener  dismiss监听
     */
    fun setExtraDismissListener(extraDismissListener: () -> Unit) {
        dismissListener = extraDismissListener
    }
    /**
     * Extra callback run on cancel and on every dismissDialog call; it is null until
     * setExtraDismissListener is called.
     */
    private var dismissListener: (() -> Unit)? = null
    fun dismissDialog() {
        // Only dismisses while attached and not already being removed. The state-loss variant
        // does not throw after onSaveInstanceState. The listener below runs on every call, even
        // when nothing was dismissed.
        if (isAdded && dialog != null && !isRemoving) {
            super.dismissAllowingStateLoss()
        }
        dismissListener?.invoke()
    }

    /**
     * True from showDialog's commit until onAttach; it covers the gap before the scheduled commit
     * makes isAdded true.
     */
    private var addPending = false
    fun showDialog(fragmentManager: FragmentManager) {
        // Repeated calls are ignored while this instance is pending, added, visible or being removed,
        // so it is never added twice.
        if (addPending || isAdded || isVisible || isRemoving) return
        addPending = true
        val ft = fragmentManager.beginTransaction()
        // Added under the shared tag from getFragmentTag with no container, as a dialog fragment.
        // The state-loss commit does not throw when called after onSaveInstanceState.
        ft.add(this, getFragmentTag())
        ft.commitAllowingStateLoss()
    }
    fun setTipText(title: CharSequence) {
        // Stores the text so bindViews can apply it if the view does not exist yet; once the view
        // exists, an empty text hides the tip and any other text shows it.
        message = title
        tipView?.let {
            it.text = title
            it.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let {
            // Reads back the values written by newInstance; without arguments the field defaults
            // stay in place.
            cancelable = it.getBoolean(getCancelableKey(), false)
            message = it.getString(getMsgKey(), "")
            themeRes = it.getInt(getThemeKey(), R.style.LoadingDialogStyle)
        }
        // No-title style with the chosen theme, the same theme that is passed to ThemedDialog.
        setStyle(STYLE_NO_TITLE, themeRes)
        val dialog = ThemedDialog(requireContext(), arguments, themeRes)
        dialog.run {
            // 不显示标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Cancelable comes from the arguments; outside touches never cancel, and a cancel goes
            // to handleCancel.
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            setOnCancelListener { cancelAble -> handleCancel(cancelAble) }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       // With a non-null container, inflate attaches the layout and returns the container, which
       // bindViews then searches.
       val view = inflater.inflate(R.layout.base_lib_loading_view, container)
        bindViews(view)
        return view
    }


    companion object {

        /**
         * @param cancelable 对话框是否可以被取消
         */
        fun newInstance(cancelable: Boolean): LoadingDialog {
            // Delegates with an empty message and the default theme.
            return newInstance(cancelable, "")
        }

        fun newInstance(
            cancelable: Boolean,
            msg: String,
            @StyleRes themeRes: Int = R.style.LoadingDialogStyle
        ): LoadingDialog {
            return LoadingDialog().also {
                // Sets the fragment's isCancelable directly and also stores the flag for
                // onCreateDialog to pass to the Dialog.
                it.isCancelable = cancelable
                it.arguments = Bundle().apply {
                    putBoolean(getCancelableKey(), cancelable)
                    putString(getMsgKey(), msg)
                    putInt(getThemeKey(), themeRes)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the loading view when the view is destroyed; the next onCreateView binds a new
        // one.
        loadingView?.release()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume both ask the loading view to refresh its animation state.
        loadingView?.refreshAnimState()
    }

    override fun onResume() {
        super.onResume()
        loadingView?.refreshAnimState()
    }
}
