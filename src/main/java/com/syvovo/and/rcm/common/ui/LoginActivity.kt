/*
 * Shows a login screen that pre-fills cached credentials, checks the input and passes the account
 * and password to the view model's doLogin. initViews builds the agreement text with bold,
 * clickable spans and restores the agreement checkbox from the "agreementProtocol" preference.
 * attemptLogin checks account, then password, then agreement. If the agreement is unchecked, it
 * shows a dialog whose confirm action stores the preference, ticks the box and calls attemptLogin
 * again. initData observes loginLiveData; on true it records agreement and opens the main
 * activity, finishing this one.
 */
package com.syvovo.and.rcm.common.ui

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.UserProtocolDialog
import com.syvovo.and.common.lib.model.UserViewModel
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivityLoginBinding
import com.telvono.and.baselib.extensions.getAppStringPref
import com.telvono.and.baselib.extensions.makeGone
import com.telvono.and.baselib.extensions.makeVisible
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.putStringPref
import com.telvono.and.baselib.manager.ActManager
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.widgets.ClickedURLSpan
import com.telvono.and.datamodel.CacheAccountInfo
import com.telvono.and.datamodel.WebParamsData
import app.route.RouteConstants

@Route(path = "/common/login/main/activity")
class LoginActivity : AppBaseVMActivity<UserViewModel, CommonActivityLoginBinding>() {
    /**
     * The lazy delegate loads the account info only once, on its first access in onReady, not when
     * the activity is constructed.
     */
    private val cacheAccountInfo: CacheAccountInfo by lazy {
        UserManager.getOrLoadAccountInfo()
    }

    /**
     * The checks run in a fixed order: empty account, empty password, unchecked agreement. Each
     * one stops with a toast or the dialog, so nothing is saved or sent unless all three pass.
     */
    private fun attemptLogin() {
        val account = viewBinding.edtInputAccount.text.toString().trim()
        if (TextUtils.isEmpty(account)) {
            val tip = getString(R.string.pls_input_account)
            toast(tip)
            return
        }
        // The password is trimmed like the account, so a password of only spaces counts as empty.
        // Leading and trailing spaces are dropped before saving and login.
        val password = viewBinding.edtInputPassword.text.toString().trim()
        if (TextUtils.isEmpty(password)) {
            val tip = getString(R.string.pls_input_password)
            toast(tip)
            return
        }
        if (viewBinding.cbLoginAgreement.isChecked.not()) {
            showUserProtocolDialog()
            return
        }
        // The account is stored either way; with the box unchecked, an empty string replaces the
        // password. initViews hides and unchecks cbSavePwd, so this normally takes the
        // empty-password branch.
        if (viewBinding.cbSavePwd.isChecked) {
            UserManager.saveAccount(account, password)
        } else {
            UserManager.saveAccount(account, "")
        }
        viewModel.doLogin(account, password)
    }

    private fun initProtocol() {
        val protocolText = viewBinding.tvLoginProtocol
        val agreement = getString(R.string.user_agreement)
        val privacy = getString(R.string.privacy_policy)
        val loginAgreementTipContent = getString(R.string.user_login_agreement_tip)
        val andContent = getString(R.string.and_tip)
        // The span offsets below are lengths of prefixes of this concatenation. For example, with
        // tip length 10, agreement 4, "and" text 1 and privacy 4, the agreement range is 10..14
        // and the privacy range is 15..19.
        val content = loginAgreementTipContent + agreement + andContent + privacy

        val ssb = SpannableString(content)
        // The bold span and the clickable span cover the same range, so the agreement text is both
        // bold and a link.
        ssb.setSpan(
            StyleSpan(Typeface.BOLD),
            loginAgreementTipContent.length,
            (loginAgreementTipContent + agreement).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ClickedURLSpan("https://docs.example/doc/user-agreement", appColorPrimary, false) {
                openWebView(it, "用户协议")
            },
            loginAgreementTipContent.length,
            (loginAgreementTipContent + agreement).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        ssb.setSpan(
            StyleSpan(Typeface.BOLD),
            (loginAgreementTipContent + agreement + andContent).length,
            content.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This range starts after the "and" text and runs to the end of content, which covers
        // exactly the privacy text because it is appended last.
        ssb.setSpan(
            ClickedURLSpan("https://docs.example/doc/privacy-policy", appColorPrimary, false) {
                openWebView(it, "隐私政策")
            },
            (loginAgreementTipContent + agreement + andContent).length,
            content.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        protocolText.text = ssb
        // LinkMovementMethod lets taps reach the ClickedURLSpan handlers; the transparent
        // highlight hides the pressed-link background.
        protocolText.movementMethod = LinkMovementMethod.getInstance()
        protocolText.highlightColor = Color.TRANSPARENT
    }

    /**
     * Opens the given URL through the route helper with the share and refresh icons turned off.
     */
    private fun openWebView(url: String, title: String) {
        val webParams = WebParamsData(
            url = url,
            title = title,
            showRightShare = false,
            showRightRefreshIcon = false
        )
        RouteConstants.openWebPage(this, webParams)
    }

    private fun clearInputs() {
        viewBinding.edtInputAccount.setText("")
        viewBinding.edtInputPassword.setText("")
    }

    private fun showUserProtocolDialog() {
        val dialog = UserProtocolDialog().apply {
            setTitleChain("用户协议与隐私政策")
            // Back presses and outside touches cannot dismiss the dialog, so the user must tap a
            // button. Cancel does nothing and leaves the agreement box unchecked.
            setCancelableChain(false)
            setCanceledOnTouchOutsideChain(false)
            setCancelTextChain("不同意")
            setCancelActionChain {}
            setConfirmColorChain(this@LoginActivity.resources.getColor(R.color.appPrimaryColor))
            setConfirmTextChain("同意并登录")
            setConfirmActionChain {
                // Confirm persists agreement, ticks the box and calls attemptLogin again. The
                // account and password checks already passed before the dialog opened, so the
                // retry goes on to save and log in.
                putStringPref("agreementProtocol", "1")
                viewBinding.cbLoginAgreement.isChecked = true
                attemptLogin()
            }
        }
        dialog.showInManager(supportFragmentManager)
    }

    override fun onReady() {
        cacheAccountInfo.apply {
            // An empty cached account clears both fields. Otherwise both fields are filled, and
            // the password may be empty if it was saved without one.
            if (TextUtils.isEmpty(account)) {
                clearInputs()
            } else {
                viewBinding.edtInputAccount.setText(account)
                viewBinding.edtInputPassword.setText(password)
            }
        }

    }

    override fun initViews() {
        lightStatusBar = true
        initProtocol()
        viewBinding.llLoginAgreementRoot.makeVisible()
        viewBinding.cbSavePwd.makeGone()
        viewBinding.cbSavePwd.isChecked = false
        // The box starts checked only when the stored value is exactly "1"; the default "0" leaves
        // it unchecked.
        val agreementProtocol = getAppStringPref("agreementProtocol", "0")
        viewBinding.cbLoginAgreement.isChecked = (agreementProtocol == "1")
        viewBinding.btnDoLogin.onClick { attemptLogin() }
    }

    override fun registerActivity() {
        ActManager.addActivityWithAlias(this,"LoginActivity")
    }

    override fun initData() {
        viewModel.loginLiveData.observe(this, Observer {
            if (it) {
                // A successful login also records agreement before opening the main activity and
                // finishing this one; a false value does nothing here.
                putStringPref("agreementProtocol", "1")
                openActivity("/common/activity/main", finish = true)
            }
        })
    }

    override fun isCustomContentView(): Boolean {
        return true
    }

    override fun createViewModel(): UserViewModel {
        return ViewModelProvider(this)[UserViewModel::class.java]
    }

    override fun createViewBinding(): CommonActivityLoginBinding {
        // The binding's inflate method is looked up by its compiled name
        return CommonActivityLoginBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java
        ).invoke(null, layoutInflater) as CommonActivityLoginBinding
    }

    override fun getTitleRes(): Int {
        return -1
    }

    override fun shouldHideStatusBar(): Boolean {
        return true
    }

}
