/*
 * Runs the change-password screen, which has old, new and confirm fields. Text listeners check the
 * new and confirm fields as the user types, showing errors under each field and clearing the other
 * field's mismatch error once the two agree. The submit button runs its own checks, shows a toast
 * on the first failure, and only then passes both passwords to UserViewModel. The screen listens
 * to the view model's LiveData result and closes when it reports success. Focus listeners show the
 * format hint only while a field has focus.
 */
package com.syvovo.and.rcm.common.ui

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.model.UserViewModel
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivityModifyUserPasswordBinding
import com.telvono.and.baselib.extensions.setOnAfterTextChanged
import com.telvono.and.baselib.extensions.setOnClickListener as setOnClickAction
import com.telvono.and.baselib.ui.AppBaseVMActivity

@Route(path = "/common/modify/password/activity")
class ModifyUserPasswordActivity : AppBaseVMActivity<UserViewModel, CommonActivityModifyUserPasswordBinding>() {

    private fun onConfirmPasswordChanged(password2: String) {
        checkConfirmPassword(password2)
    }

    private fun onNewPasswordChanged(s: String) {
        checkNewPassword(s)
    }

    private fun onSubmitClicked() {
        attemptModifyPassword()
    }

    override fun getTitleRes(): Int {
        return R.string.modify_password
    }

    override fun initViews() {
        // The alias keeps View's own setOnClickListener member from hiding the library extension
        viewBinding.confirmButton.setOnClickAction { onSubmitClicked() }
        viewBinding.newPasswordInput.setOnFocusChangeListener { view, b -> onNewPasswordFocusChanged(view, b) }
        viewBinding.newPasswordConfirmInput.setOnFocusChangeListener { view, b -> onConfirmPasswordFocusChanged(view, b) }
        viewBinding.newPasswordInput.setOnAfterTextChanged { onNewPasswordChanged(it) }
        viewBinding.newPasswordConfirmInput.setOnAfterTextChanged { onConfirmPasswordChanged(it) }
    }

    override fun initData() {
        // The observer is tied to this activity's lifecycle, so results arrive only while the
        // screen is active.
        viewModel.modifyUserPasswordLiveData.observe(this) { b -> onModifyPasswordResult(b) }
    }

    /**
     * ViewModelProvider(this) keeps one UserViewModel per activity across configuration changes,
     * so the LiveData observed in initData survives rotation.
     */
    override fun createViewModel(): UserViewModel {
        return ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun createViewBinding(): CommonActivityModifyUserPasswordBinding {
        return CommonActivityModifyUserPasswordBinding.inflate(layoutInflater)
    }

    override fun onReady() {

    }

    /**
     * An empty field clears the error instead of flagging it, so an untouched field shows nothing.
     * The match check waits until the new-password field has text.
     */
    private fun checkConfirmPassword(s: String) {
        if (s.isEmpty()) {
            viewBinding.confirmInputLayout.error = ""
            return
        }

        if (!isValidPassword(s)) {
            viewBinding.confirmInputLayout.error = "格式不正确"
            return
        }

        val newPwd: String = viewBinding.newPasswordInput.text.toString().trim()
        if (newPwd.isNotEmpty()) {
            if (s != newPwd) {
                viewBinding.confirmInputLayout.error = "两次密码不一致"
                return
            }
            // checkNewPassword may have left a mismatch error on the new field. For example, with
            // new "Abc123" and confirm "Abc12", completing confirm to "Abc123" must clear both
            // errors.
            viewBinding.newPasswordLayout.error = ""
        }
        viewBinding.confirmInputLayout.error = ""
    }

    /**
     * This mirrors checkConfirmPassword with the roles swapped: empty clears, then format, then
     * match against the trimmed confirm text.
     */
    private fun checkNewPassword(s: String) {
        if (s.isEmpty()) {
            viewBinding.newPasswordLayout.error = ""
            return
        }

        if (!isValidPassword(s)) {
            viewBinding.newPasswordLayout.error = "格式不正确"
            return
        }

        val confirmPwd: String = viewBinding.newPasswordConfirmInput.text.toString().trim()
        if (confirmPwd.isNotEmpty()) {
            if (s != confirmPwd) {
                viewBinding.newPasswordLayout.error = "两次密码不一致"
                return
            }
            viewBinding.confirmInputLayout.error = ""
        }
        viewBinding.newPasswordLayout.error = ""
    }

    /**
     * The checks run in order and stop at the first failure. The old password is only checked for
     * being non-empty. An empty confirm fails the equality check, and a confirm that equals a
     * valid new password is valid itself.
     */
    private fun attemptModifyPassword() {
        val oldPwd = viewBinding.oldPasswordInput.text.toString().trim()
        if (oldPwd.isEmpty()) {
            toast("请输入旧密码!")
            return
        }

        val newPwd = viewBinding.newPasswordInput.text.toString().trim()
        if (newPwd.isEmpty()) {
            toast("请输入新密码!")
            return
        }

        if (!isValidPassword(newPwd)) {
            toast("密码格式不正确!")
            return
        }

        val confirmPwd: String = viewBinding.newPasswordConfirmInput.text.toString().trim()
        if (newPwd != confirmPwd) {
            toast("两次输入的新密码不一致!")
            return
        }

        requestModifyPassword(oldPwd, newPwd)
    }

    private fun requestModifyPassword(oldPwd: String, newPwd: String) {
        viewModel.modifyPassword(oldPwd, newPwd)
    }

    /**
     * A false result is ignored, so the screen stays open with no message.
     */
    private fun onModifyPasswordResult(b: Boolean) {
        if (b) {
            toast("修改密码成功")
            finish()
        }
    }

    /**
     * The hint is shown only while the field is focused and blanked on blur.
     */
    private fun onNewPasswordFocusChanged(v: View, isFocus: Boolean) {
        if (isFocus) {
            viewBinding.newPasswordInput.hint = "6~16位,须包含大小写,数字"
        } else {
            viewBinding.newPasswordInput.hint = ""
        }
    }

    private fun onConfirmPasswordFocusChanged(v: View, isFocus: Boolean) {
        if (isFocus) {
            viewBinding.newPasswordConfirmInput.hint = "6~16位,须包含大小写,数字"
        } else {
            viewBinding.newPasswordConfirmInput.hint = ""
        }
    }

    /**
     * A password needs 6 to 16 characters, with at least one digit, one uppercase and one
     * lowercase letter. "Abc123" passes. "abc123" fails because it has no uppercase letter.
     */
    private fun isValidPassword(password: String): Boolean {
        val regex = Regex("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*)(?![\\s|\\t|\\v|\\n]).{6,16}$")
        return regex.matches(password)
    }
}
