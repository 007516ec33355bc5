/*
 * Asks the signed-in user to re-enter their password. It shows the current account name passed
 * through maskText and lets a button toggle the password between hidden and visible text. Shortly
 * after the view is ready it focuses the password field and asks for the soft keyboard, and
 * callers read the trimmed input with getPassword.
 */
package com.syvovo.and.common.lib.dialog

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.extensions.delayRun
import com.telvono.and.baselib.extensions.getInputMethodManager
import com.telvono.and.baselib.extensions.maskText
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.manager.UserManager

class ConfirmAccountInfoDialog : AppAnimationFragmentDialog() {

    private var accountText: TextView? = null
    private var passwordInput: EditText? = null

    private var encryptToggle: AppCompatImageButton? = null

    override fun onCustomContentReady(customContentView: View) {
        accountText = customContentView.findViewById(R.id.tv_dialog_confirm_account_info)
        passwordInput = customContentView.findViewById(R.id.edt_dialog_confirm_account_info_password)
        encryptToggle = customContentView.findViewById(R.id.btn_dialog_confirm_account_info_password_encryption)

        accountText?.run {
            // With no current user the name is empty.
            val accountName = UserManager.getCurrentUserInfo()?.userName.orEmpty()
            text = maskText(accountName, 3, accountName.length - 2)
        }

        encryptToggle?.run {
            onClick {
                // Selected means the password is shown as plain text; unselected restores the
                // masked dots.
                isSelected = !isSelected
                if (isSelected) {
                    passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                }

                // Update select position
                passwordInput?.setSelection(passwordInput?.length() ?: 0)
            }
        }


        // Focus and the keyboard request run through delayRun(300) instead of immediately. The
        // context is checked inside the block because the fragment may no longer be attached when
        // it runs.
        delayRun(300) {
            passwordInput?.run {
                requestFocus()
                this@ConfirmAccountInfoDialog.context?.let { ctx ->
                    ctx.getInputMethodManager()?.showSoftInput(this, 0)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.com_lib_dialog_confirm_account_info
    }

    /**
     * Trimming drops leading and trailing spaces, so a password that starts or ends with spaces
     * comes back shorter.
     */
    fun getPassword(): String {
        return passwordInput?.text.toString().trim()
    }
}
