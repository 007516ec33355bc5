/*
 * Shows three contact lines (phone, email and address), each as a label followed by a tappable
 * span. Tapping a span opens a confirmation dialog, and confirming passes the value to a
 * base-library extension that dials, composes mail or opens a map. initViews builds all three
 * spans once. The three show*Dialog methods build the dialog the same way: title, formatted
 * content, cancel and confirm text, then an action that runs only on confirm.
 */
package com.syvovo.and.rcm.common.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivityAboutUsBinding
import com.telvono.and.baselib.extensions.dialPhone
import com.telvono.and.baselib.extensions.openMapAddress
import com.telvono.and.baselib.extensions.sendEmail
import com.telvono.and.baselib.ui.AppBaseActivity
import com.telvono.and.baselib.widgets.ClickedURLSpan

/**
 * Other modules open this screen through this ARouter path string, so renaming it breaks any
 * caller that routes by it.
 */
@Route(path = "/common/aboutUs/activity")
class AboutUsActivity: AppBaseActivity<CommonActivityAboutUsBinding>() {

    override fun getTitleRes() = R.string.about_us

    override fun createViewBinding() = CommonActivityAboutUsBinding.inflate(layoutInflater)

    override fun initViews() {
        // Resolved once so that all three clickable spans share the same primary text color.
        val textColor = resources.getColor(R.color.appPrimaryTextColor)

        viewBinding.run {

            tvAboutUsCallPhone.apply {
                val phoneNumber = "000-00000000"
                val phoneText = "电话：" + phoneNumber
                val spannableString = SpannableString(phoneText)

                // Index 3 skips the three-character label, so only the number is clickable, and
                // the end is the full text length. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
                // growing when text is inserted at either edge.
                spannableString.setSpan(
                    ClickedURLSpan(phoneNumber, textColor,
                        true, { number ->
                            showCallPhoneDialog(number)
                        }),
                    3,
                    ("电话：" + phoneNumber).length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                this.text = spannableString
                // Without LinkMovementMethod the TextView does not pass touches to clickable
                // spans, so the span would never fire. The transparent highlight hides the press
                // tint.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }

            tvAboutUsEmailAddress.apply {
                val emailAddress = "contact@mail.example"
                val emailText = "邮箱：" + emailAddress
                val spannableString = SpannableString(emailText)
                // Same layout as the phone line: this label is also three characters, so the span
                // again starts at index 3.
                spannableString.setSpan(
                    ClickedURLSpan(emailAddress, textColor,
                        true, { address ->
                            showPushEmailDialog(address)
                        }),
                    3,
                    ("邮箱：" + emailAddress).length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                this.text = spannableString
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }

            tvAboutUsLocationAddress.apply {
                val emailAddress = "示例市示例区示例路1号示例大厦A座"
                val emailText = "地址：" + emailAddress
                val spannableString = SpannableString(emailText)
                // The span carries the full address, and that string is what openMapAddress later
                // receives.
                spannableString.setSpan(
                    ClickedURLSpan(emailAddress, textColor,
                        true, { address ->
                            showMapNavigationDialog(address)
                        }),
                    3,
                    ("地址：" + emailAddress).length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                this.text = spannableString
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
        }

    }

    /**
     * The number fills the format string for the content. dialPhone runs only from the confirm
     * action, so cancelling does nothing.
     */
    private fun showCallPhoneDialog(phoneNumber: String) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.confirm_call_phone_f), phoneNumber))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.call_phone))
            .setConfirmActionChain {
                dialPhone(phoneNumber)
            }
            .showInManager(supportFragmentManager)
    }

    private fun showMapNavigationDialog(location: String) {

        // Only this fixed name appears in the dialog text, while the map action uses the location
        // argument, so the two are independent.
        val address = "示例大厦A座"

        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.confirm_map_navigation_f), address))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.go_map_navigation))
            .setConfirmActionChain {
                openMapAddress(location)
            }
            .showInManager(supportFragmentManager)
    }

    /**
     * Built the same way as the phone dialog, and sendEmail gets the same address that the dialog
     * text shows.
     */
    private fun showPushEmailDialog(emailAddress: String) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.confirm_push_email_f), emailAddress))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.go_email))
            .setConfirmActionChain {
                sendEmail(emailAddress)
            }
            .showInManager(supportFragmentManager)
    }

    override fun onReady() {

    }

}
