/*
 * Shows the user-protocol dialog, a single paragraph built from five string resources. In it, the
 * user agreement and privacy policy names are bold and tappable. Span ranges come from the lengths
 * of the joined pieces, so they follow whatever the localized strings contain. Tapping a name
 * calls openWebPage, which routes to an in-app web page with a fixed set of display options.
 */
package com.syvovo.and.common.lib.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.widgets.ClickedURLSpan
import com.telvono.and.datamodel.WebLoadingStyle
import com.telvono.and.datamodel.WebParamsData
import app.route.RouteConstants

/**
 * 用户协议弹窗
 */
class UserProtocolDialog : AppAnimationFragmentDialog() {
    private var browserView: TextView? = null
    /**
     * The color is parsed on first use and then shared by both link spans.
     */
    private val appThemeColor by lazy { Color.parseColor("#FF5722") }

    override fun onCustomContentReady(customContentView: View) {
        browserView = customContentView.findViewById(R.id.tv_dialog_user_protocol_browser)
        initProtocolSpan()
    }

    private fun initProtocolSpan() {
        browserView?.run {
            val user = getString(R.string.user_agreement)
            val privacy = getString(R.string.privacy_policy)
            val tip1 = getString(R.string.user_protocol_explain_title_tip)
            val tip2 = getString(R.string.user_protocol_explain_title_end_tip)
            val tip3 = getString(R.string.and_tip)
            // 用户协议文档链接
            val titleUserProtocol: String = "https://docs.qq.com/doc/DTXdUZHhMSG5DZlVx"
            // 用户隐私政策文档链接
            val titlePrivacyPolicy: String = "https://docs.qq.com/doc/DTXVVa3ZlVm5OdHRN"
            // The order is tip1, agreement name, joiner, policy name, tip2. The span offsets below
            // depend on this order.
            val content = SpannableString("$tip1$user$tip3$privacy$tip2")
            // The agreement range is [tip1.length, tip1.length + user.length). For example,
            // lengths 5 and 4 give [5, 9). The bold span and the link span share this range.
            content.setSpan(StyleSpan(Typeface.BOLD), tip1.length, "$tip1$user".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(ClickedURLSpan(titleUserProtocol, appThemeColor, false) { url->
                openWebPage(url, "用户协议")
            }, tip1.length, "$tip1$user".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The end of the policy range is the total length minus tip2.length, which equals the
            // start plus privacy.length.
            content.setSpan(StyleSpan(Typeface.BOLD), "$tip1$user$tip3".length, content.length - tip2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(ClickedURLSpan(titlePrivacyPolicy, appThemeColor, false) { url->
                openWebPage(url, "隐私政策")
            }, "$tip1$user$tip3".length, content.length - tip2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = content
            // Without LinkMovementMethod, the TextView does not pass taps to the clickable spans.
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops a colored background from showing on a pressed link.
            highlightColor = Color.TRANSPARENT
        }
    }

    private fun openWebPage(url: String, title: String) {
        // context is null once the fragment is detached. In that case nothing opens.
        context?.run {
            // Share, refresh and close icons are hidden. The first load shows a centered
            // indicator, and later loads show one at the top.
            val params = WebParamsData(
                url,
                title = title,
                showRightShare = false,
                showRightRefreshIcon = false,
                showCloseIcon = false,
                contentImmersive = false,
                firstLoadingStyle = WebLoadingStyle.STYLE_CENTER,
                loadingStyle = WebLoadingStyle.STYLE_TOP
            )
            RouteConstants.openWebPage(this, params)
        }
    }

    override fun getLayoutRes(): Int = R.layout.com_lib_dialog_user_protocol
}
