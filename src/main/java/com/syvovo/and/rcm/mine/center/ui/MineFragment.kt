/*
 * Builds the user centre screen: a blurred header image, a letter avatar and name for the current
 * user, the app name, and rows that open other screens by route path. initViews fills the views,
 * and initData subscribes to the view model's logout LiveData. The exit button shows a
 * confirmation dialog whose confirm action calls userExit on the view model, and the observed
 * result then leads to the login screen. The header blur runs on a worker thread that decodes the
 * image, blurs it and posts it back to the UI thread through the host activity.
 */
package com.syvovo.and.rcm.mine.center.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.amulyakhare.textdrawable.TextDrawable
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.mine.center.R
import com.syvovo.and.rcm.mine.center.model.MineMainViewModel
import com.telvono.and.baselib.constant.getWebWorkOrderUrl
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getAppName
import com.telvono.and.baselib.extensions.navigateToLogin
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.spToPxWithContext
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.ui.AppBaseVMFragment
import com.telvono.and.baselib.utils.BlurUtils
import com.telvono.and.datamodel.WebParamsData
import com.syvovo.and.rcm.mine.center.databinding.MineFragmentMainBinding

/**
 * @ClassName MineFragment
 * @Description 用户界面
**/
@Route(path = "/mine/fragment/main")
class MineFragment : AppBaseVMFragment<MineMainViewModel, MineFragmentMainBinding>() {

    override fun initViews(savedInstanceState: Bundle?, contentView: View) {
        setupTopBackground()
        setupUserInfo()
        setupClickListeners()
    }

    /**
     * Does nothing when no activity is attached, and the created view is not kept anywhere.
     */
    override fun loadData() {
        // Create a throwaway WebView instance
        activity?.let { activity ->
            WebView(activity)
        }
    }

    override fun lazyLoad() {

    }

    override fun initData() {
        // Observed with the fragment as lifecycle owner, so results arrive only while the fragment
        // is started and the observer is removed when it is destroyed.
        viewModel.userExitLiveData.observe(this) {
            onLogoutResult(it)
        }
    }

    private fun setupTopBackground() {
        viewBinding.topBg.let { topBg ->
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_mine_info, BitmapFactory.Options().apply { inMutable = true })
            // The bitmap is decoded as mutable and the blur's return value is ignored, so the same
            // bitmap object is what ends up displayed after blurNative has worked on it.
            BlurBackgroundThread(bitmap, this, topBg).start()
        }
    }

    private fun setupUserInfo() {
        // With no current user or no user name, the avatar and name keep their layout defaults;
        // for a name such as "alice" the avatar shows "A" on a grey 40dp rounded square.
        UserManager.getCurrentUserInfo()?.let { user ->
            user.userName?.let { userName ->
                viewBinding.avatar.setImageDrawable(
                    TextDrawable.builder().beginConfig()
                        .width(requireContext().dpToPxWithContext(40f).toInt())
                        .height(requireContext().dpToPxWithContext(40f).toInt())
                        .textColor(primaryIconColor)
                        .fontSize(requireContext().spToPxWithContext(26f).toInt())
                        .bold().endConfig()
                        .buildRoundRect(userName.substring(0, 1).uppercase(), resources.getColor(R.color.color_757575),requireContext().dpToPxWithContext(40f).toInt())
                )
                viewBinding.userName.text = userName
            }
        }

        // Registered whether or not a user is logged in.
        viewBinding.userExit.onClick {
            showUserExitConfirmDialog()
        }

        // Despite the view's name, the text comes from getAppName.
        viewBinding.appVersion.text = getAppName()
    }

    private fun setupClickListeners() {
        viewBinding.accountInfo.onClick {
            openActivity("/mine/account/info/activity")
        }

        viewBinding.modifyUserPassword.onClick {
            openActivity("/common/modify/password/activity")
        }

        viewBinding.feedback.onClick {
            openActivity("/common/feedback/activity")
        }

        viewBinding.aboutUs.onClick {
            openActivity("/common/aboutUs/activity")
        }

        viewBinding.appSetting.onClick {
            openActivity("/common/app-setting/main/activity")
        }

        // Opens the shared web activity with the work-order URL wrapped in WebParamsData under
        // "EXTRA_KEY_ANY_DATA"; the result callback is empty, so nothing happens when that screen
        // returns.
        viewBinding.serveWorkOrder.onClick {
            openActivityWithResult(
                "/web/common/main/activity",
                Bundle().apply {
                    putParcelable(
                        "EXTRA_KEY_ANY_DATA",
                        WebParamsData(getWebWorkOrderUrl(), false, false, false, null, 0, true)
                    )
                }
            ) {}
        }
    }

    /**
     * The dialog only asks for confirmation; the logout outcome arrives later through
     * userExitLiveData, which initData observes.
     */
    private fun showUserExitConfirmDialog() {
        val dialog = AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(
                "是否退出登录？"
            )
            .setConfirmTextChain(getString(R.string.exit))
            .setConfirmActionChain {
                viewModel.userExit()
            }
        dialog.showInManager(childFragmentManager)
    }

    /**
     * The result is ignored, so any emission, including false or null, leads to the login screen.
     */
    private fun onLogoutResult(isSuccess: Boolean?) {
        navigateToLogin()
    }

    /**
     * Passing the fragment as owner gives this screen its own view model instance, kept across
     * configuration changes of the fragment.
     */
    override fun createViewModel(): MineMainViewModel {
        return ViewModelProvider(this).get(MineMainViewModel::class.java)
    }

    override fun createViewBinding(): MineFragmentMainBinding {
        // Inflate the binding through its static inflate method, looked up by name
        return MineFragmentMainBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as MineFragmentMainBinding
    }

    /**
     * Holds the fragment only to reach its activity for the UI-thread post.
     */
    private class BlurBackgroundThread(
        private val bitmap: Bitmap,
        private val fragment: MineFragment,
        private val view: ImageView
    ) : Thread() {

        /**
         * If the fragment has no activity by the time the blur finishes, the post is skipped and
         * the header keeps its original background.
         */
        override fun run() {
            // Blur the bitmap
            BlurUtils.blurNative(bitmap, 50)

            // Update UI on main thread
            fragment.activity?.runOnUiThread {
                setBackgroundBitmap(view, bitmap)
            }
        }

        /**
         * Sets the view's background rather than its image content.
         */
        private fun setBackgroundBitmap(containerRoot: ImageView, bitmap: Bitmap) {
            containerRoot.background = BitmapDrawable(bitmap)
        }
    }
}
