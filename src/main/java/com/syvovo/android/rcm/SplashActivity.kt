/*
 * Splash screen that shows the named logo and then checks the stored "agreementProtocolFirst"
 * preference once the activity is ready. On a first launch it shows the user-agreement dialog:
 * declining closes the activity, while agreeing stores the flag and starts the app. Starting the
 * app restarts the logo animation and slides the bottom layout in. After a fixed delay it opens
 * the login route through ARouter. A relaunch that is brought to the front finishes at once, and
 * the back key is swallowed while the splash is showing.
 */
package com.syvovo.android.rcm

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import com.alibaba.android.arouter.launcher.ARouter
import com.syvovo.and.common.lib.dialog.UserProtocolDialog
import com.syvovo.android.rcm.databinding.ActivitySplashBinding
import com.telvono.and.baselib.extensions.delayRun
import com.telvono.and.baselib.extensions.getAppStringPref
import com.telvono.and.baselib.extensions.navigateAndFinish
import com.telvono.and.baselib.extensions.putStringPref
import com.telvono.and.baselib.ui.BaseVBActivity

class SplashActivity : BaseVBActivity<ActivitySplashBinding>() {

    private fun startApp() {
        scheduleLoginRedirect()
    }

    private fun showLogo() {
        viewBinding.logoView.run {
            this.setName(this@SplashActivity.getString(R.string.app_def_name), false)
            this.onAnimatorFinishedListener = AnimationEndListener()
        }
    }

    override fun initViews() {
        fullScreenLayout = true
        showLogo()
    }

    private fun scheduleLoginRedirect() {
        viewBinding.logoView.restartAnimation()

        playEntranceAnimation()

        // The 2800 ms delay is longer than the 1500 ms entrance animation, so the slide-in has
        // ended before the login route opens via navigateAndFinish.
        delayRun(2800) {
            ARouter.getInstance().build("/common/login/main/activity")
                .navigateAndFinish(this@SplashActivity)
        }
    }

    private fun playEntranceAnimation() {
        // Passing true makes the set's DecelerateInterpolator apply to both child animations, so
        // the slide and the fade slow down together.
        val animationSet = AnimationSet(true).apply {
            interpolator = DecelerateInterpolator()
            // X stays at 0, and Y starts one full view height below the view's own position (1f
            // RELATIVE_TO_SELF) and ends at 0, so the layout rises into place.
            addAnimation(
                TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f
                )
            )
            // The fade starts at 10% opacity rather than fully transparent.
            addAnimation(AlphaAnimation(0.1f, 1f))
            setDuration(1500)
        }
        viewBinding.bottomLayout.startAnimation(animationSet)
    }

    private fun showUserProtocol() {
        UserProtocolDialog().apply {
            setTitleChain("用户协议与隐私政策")
            setVerticalLineChain(false)
            setHorizontalLineChain(false)
            setCancelTextChain("不同意")
            setCancelActionChain {
                this@SplashActivity.finish()
            }
            setConfirmColorChain(this@SplashActivity.resources.getColor(R.color.appPrimaryColor))
            setConfirmTextChain("同意并继续")
            setConfirmActionChain {
                // Storing "1" makes the check in onReady take the startApp branch on later
                // launches.
                this@SplashActivity.putStringPref("agreementProtocolFirst", "1")
                startApp()
            }
            showInManager(supportFragmentManager)
        }
    }

    override fun onReady() {
        // A missing preference reads as the default "0", so a fresh install always shows the
        // dialog.
        if (getAppStringPref("agreementProtocolFirst", "0") == "0") {
            showUserProtocol()
        } else {
            startApp()
        }
    }

    /**
     * getMethod looks up a static method named "inflate" that takes a LayoutInflater. If the binding
     * class has no such method, it throws at runtime.
     */
    override fun createViewBinding(): ActivitySplashBinding {
        // 通过反射调用绑定类的静态 inflate 方法
        return ActivitySplashBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivitySplashBinding
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // 被带到前台时重复启动，直接结束当前 Activity
        val intent = intent
        val flags = intent.flags
        // This is a bitwise test for FLAG_ACTIVITY_BROUGHT_TO_FRONT; super.onCreate has already
        // run, so finish() only closes the duplicate instance.
        if ((flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // 处理返回键事件
                if (event.action == KeyEvent.ACTION_DOWN) {
                    return true // 表示我们已经处理了返回键事件
                }
            }
        }
        return super.onKeyDown(keyCode, event) // 对于其他按键，调用父类的方法
    }

}
