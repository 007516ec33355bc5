/*
 * Drives the settings screen: its rows open push settings, language, version info and two web
 * pages, and the version row shows when a newer version exists. Each emission of
 * appVersionInfoLiveData is cached in versionInfo and applied by updateVersionUi, and the version
 * row later hands that cached value to the next screen. The activity registers with EventBus in
 * initData and unregisters in onDestroy, so a language change while it is alive restarts it.
 * onReady sets the version text and sends a push-switch state to the view model.
 */
package com.syvovo.and.rcm.common.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.route.RouteConstants
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.common.databinding.CommonActivityAppSettingBinding
import com.syvovo.and.rcm.common.model.MainViewModel
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.baselib.entity.AppEventID
import com.telvono.and.baselib.extensions.getAppName
import com.telvono.and.baselib.extensions.getAppVersionCode
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.datamodel.AppVersionInfoData
import com.telvono.and.datamodel.WebParamsData
import com.telvono.and.baseres.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/common/app-setting/main/activity")
class AppSettingActivity : AppBaseVMActivity<MainViewModel, CommonActivityAppSettingBinding>() {

    /**
     * Null until the first LiveData emission; tapping the version row before then puts null into
     * the bundle.
     */
    private var versionInfo: AppVersionInfoData? = null

    override fun getTitleRes() = R.string.setting

    override fun createViewBinding() = CommonActivityAppSettingBinding.inflate(layoutInflater)

    override fun createViewModel() =
        ViewModelProvider(this).get(MainViewModel::class.java)

    override fun initData() {
        // With the activity as owner, updates arrive only while it is at least started, and the
        // observer is removed on destroy.
        viewModel.appVersionInfoLiveData.observe(this) { data ->
            versionInfo = data
            updateVersionUi()
        }

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before super stops the bus from keeping a reference to a destroyed
        // activity. EventBus throws if the same subscriber registers twice, so this pairing with
        // initData matters.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN delivery keeps restartActivity on the UI thread. Only CHANGE_LANGUAGE is handled, and
     * other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: AppEvent) {
        when (event.id) {
            AppEventID.CHANGE_LANGUAGE -> {
                restartActivity(AppSettingActivity::class.java)
            }
        }
    }

    private fun updateVersionUi() {
        versionInfo?.run {

            // The check is strictly greater. For example, target 13 against an installed 12 shows
            // the dot and the target name, while 12 against 12 only hides the dot and leaves the
            // description as it was.
            if (targetVersionCode > getAppVersionCode()) {
                viewBinding.sivAppSettingVersionInfo.apply {
                    setRedDotVisible(true)
                    setDesc(targetVersionName)
                }
            } else {
                viewBinding.sivAppSettingVersionInfo.setRedDotVisible(false)
            }
        }

    }

    override fun initViews() {

        viewBinding.run {

            sivAppSettingPush.apply {
                onClick {
                    openActivity("/common/push/settings/activity")
                }
            }

            sivAppSettingLanguage.apply {
                onClick {
                    openActivity("/common/setLanguage/activity")
                }
            }

            sivAppSettingVersionInfo.apply {
                setStatusSize(13f)
                onClick {
                    // versionInfo is read at click time, so the bundle carries the latest emission
                    // rather than a value captured during setup.
                    val bundle = Bundle().apply {
                        putParcelable(
                            "EXTRA_KEY_APP_VERSION",
                            versionInfo
                        )
                    }
                    openActivity("/common/version/info/activity", bundle)
                }
            }

            sivAppSettingServiceProtocolInfo.apply {
                onClick {
                    openWebPage("https://docs.qq.com/doc/DTXdUZHhMSG5DZlVx", "服务条款")
                }
            }

            sivAppSettingPrivacyPolicyInfo.apply {
                onClick {
                    openWebPage("https://docs.qq.com/doc/DTXVVa3ZlVm5OdHRN", "隐私政策")
                }
            }

        }

    }

    private fun openWebPage(url: String, title: String) {
        // The arguments are positional; only url and title change between the two callers.
        val webData = WebParamsData(
            url, false, false, false, title, 0, false, false, false, false,
            null, null, false, 2, 1
        )

        RouteConstants.openWebPage(this, webData)
    }

    override fun onReady() {
        viewBinding.run {

            sivAppSettingVersionInfo.apply {
                // This shows the app's full version name (getAppName). If a newer version is
                // reported, updateVersionUi replaces it with targetVersionName.
                setDesc(getAppName())
            }
        }

        // Uses the default, so every onReady sends false to the view model.
        setPushSwitch()
    }

    //更新推送状态
    private fun setPushSwitch(state: Boolean = false) {
        viewModel.updatePushSwitch(state)
    }

}
