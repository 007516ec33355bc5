/*
 * Shows the push-settings screen, registered under its router path. It only gives the base
 * activity its title, an activity-scoped MainViewModel and the inflated layout binding. Its setup
 * hooks are empty, so the layout appears with no listeners, observers or data loaded.
 */
package com.syvovo.and.rcm.common.ui

import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.databinding.CommonActivityPushSettingsBinding
import com.syvovo.and.rcm.common.model.MainViewModel
import com.telvono.and.baselib.ui.AppBaseVMActivity

@Route(path = "/common/push/settings/activity")
class PushSettingsActivity : AppBaseVMActivity<MainViewModel, CommonActivityPushSettingsBinding>() {
    override fun getTitleRes(): Int {
        return R.string.push_settings
    }

    override fun createViewModel(): MainViewModel {
        return ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun createViewBinding(): CommonActivityPushSettingsBinding {
        return CommonActivityPushSettingsBinding.inflate(layoutInflater)
    }

    override fun onReady() {

    }

    override fun initViews() {

    }

    override fun initData() {

    }
}
