/*
 * Shows an animated dialog holding one text field and an optional description line, with chaining
 * setters that return the dialog. Each setter stores its value in a field and, if the views
 * already exist, applies it to them at once. When the content view is ready, onCustomContentReady
 * looks up the views and applies the stored values. Setters therefore work whether they are called
 * before or after the dialog is shown, and getInputText reads the entered text back.
 */
package com.syvovo.and.common.lib.dialog

import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.extensions.setVisible

/**
 * 输入框弹窗
 */
open class InputDialog : AppAnimationFragmentDialog() {
    /**
     * Setters store each value and also apply it when the view already exists. Values set earlier
     * are applied in onCustomContentReady.
     */
    private var editText: EditText? = null
    private var descView: TextView? = null
    // 输入框初始内容
    private var text: CharSequence? = null
    private var hint: CharSequence? = null
    private var desc: CharSequence = ""
    // 输入类型
    private var inputType = -1
    /**
     * An empty string means no key listener is installed (see the check in onCustomContentReady).
     */
    private var digits = ""

    // 限制数字
    fun setDigits(digits: String): InputDialog {
        this.digits = digits
        editText?.run { keyListener = DigitsKeyListener.getInstance(digits) }
        return this
    }

    // 输入框的输入类型
    // 需要限制输入密码，电话号码等应该添加上
    // 比如 InputType.TYPE_CLASS_NUMBER 表示只可以输入数字
    fun setInputType(inputType: Int): InputDialog {
        this.inputType = inputType
        editText?.run {
            this.inputType = inputType
        }
        return this
    }


    override fun onCustomContentReady(customContentView: View) {
        descView = customContentView.findViewById(R.id.tv_dialog_input_desc)
        editText = customContentView.findViewById(R.id.edt_dialog_input)
        text?.run {
            editText?.setText(this)
            // The cursor goes to the end of the preset text. Empty text is skipped, so there is
            // nothing to select past.
            if (length > 0) {
                editText?.setSelection(length)
            }
        }
        descView?.text = desc
        descView?.run { setVisible(desc.isNotEmpty()) }
        // The default of -1, and 0, count as unset, so the layout's own input type stays in place.
        // Only a positive value replaces it.
        if (inputType > 0) {
            editText?.inputType = inputType
        }
        if (digits.isNotEmpty()) {
            editText?.keyListener = DigitsKeyListener.getInstance(digits)
        }
        // A null or empty hint leaves the hint defined in the layout untouched.
        if (hint.isNullOrEmpty().not()) {
            editText?.hint = hint
        }
    }

    override fun getLayoutRes(): Int = R.layout.com_lib_dilaog_input

    fun setText(value: CharSequence): InputDialog {
        text = value
        editText?.setText(value)
        if (value.isNotEmpty()) {
            editText?.setSelection(value.length)
        }
        return this
    }

    fun getInputText(): String {
        // The text is trimmed, so leading and trailing spaces never reach the caller.
        return editText?.text.toString().trim()
    }

    fun setHint(value: CharSequence): InputDialog {
        hint = value
        editText?.hint = value
        return this
    }

    fun setDesc(value: CharSequence): InputDialog {
        desc = value
        descView?.text = desc
        descView?.run { setVisible(desc.isNotEmpty()) }
        return this
    }
}
