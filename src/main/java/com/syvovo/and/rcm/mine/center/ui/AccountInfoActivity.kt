/*
 * Shows the signed-in user's name, phone, email, organization and registration time, on the screen
 * reached at the router path below. onReady first paints the user cached in UserManager, then asks
 * UserViewModel for a fresh copy. That copy arrives through userInfoLiveData and repaints the same
 * fields. Loading and error events from UserViewModel drive a dialog and toasts.
 */
package com.syvovo.and.rcm.mine.center.ui

import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.model.UserViewModel
import com.syvovo.and.rcm.mine.center.R
import com.syvovo.and.rcm.mine.center.databinding.MineActivityAccountInfoBinding
import com.syvovo.and.rcm.mine.center.model.MineMainViewModel
import com.telvono.and.baselib.entity.LoadingData
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.extensions.formatTime
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.datamodel.UserInfoData

@Route(path = "/mine/account/info/activity")
class AccountInfoActivity : AppBaseVMActivity<MineMainViewModel, MineActivityAccountInfoBinding>() {

    /**
     * Scoped to this activity, so it is a separate instance from the MineMainViewModel built in
     * createViewModel.
     */
    private val userViewModel: UserViewModel by lazy {
        ViewModelProvider(this)[UserViewModel::class.java]
    }

    private fun refreshAccount() {
        userViewModel.getUserInfo()
    }

    private fun handleLoading(loadingDialog: LoadingData) {
        showLoading(loadingDialog.tip, loadingDialog.cancelable)
    }

    /**
     * The value is not inspected, so any hide-loading event closes the dialog.
     */
    private fun handleExitResult(exitSuccess: Boolean?) {
        dismissLoading()
    }

    private fun handleError(ex: AppException) {
        // Errors are toasted only when the base class allows it.
        if (shouldShowError()) {
            toast(ex.error)
        }
    }

    private fun handleUserInfo(userInfoData: UserInfoData?) {
        bindUserInfo(userInfoData)
    }

    private fun bindUserInfo(userInfoData: UserInfoData?) {
        // A null user leaves the current text as it is, so a null result keeps the values painted
        // earlier.
        userInfoData?.run {
            with(viewBinding) {
                accountInfoUserName.text = userName
                accountInfoUserPhone.text = phone
                accountInfoUserEmail.text = email
                // Organization and company are joined with a dash; for example, org North and
                // company East show North-East.
                accountInfoUserOrganization.text = "$orgName-$companyName"
                accountInfoUserRegisterTime.text = formatTime(createTime)
            }
        }
    }

    override fun onReady() {
        with(userViewModel) {
            // addObserver needs a LifecycleObserver, so the view model receives this activity's
            // lifecycle events.
            lifecycle.addObserver(this)
            with(this.loadingChange) {
                showLoading.observe(this@AccountInfoActivity) {
                    handleLoading(it)
                }
                hideLoading.observe(this@AccountInfoActivity) {
                    handleExitResult(it)
                }
            }
            this.errorLiveData.observe(this@AccountInfoActivity) {
                handleError(it)
            }
            //执行首次绑定
            bindUserInfo(UserManager.getCurrentUserInfo())
            //执行首次刷新
            refreshAccount()
        }
    }

    override fun initViews() {
    }

    override fun getTitleRes(): Int {
        return R.string.mine_info
    }

    override fun initData() {
        // Each emission, including null, goes through handleUserInfo and then bindUserInfo.
        userViewModel.userInfoLiveData.observe(this) {
            handleUserInfo(it)
        }
    }

    override fun createViewModel(): MineMainViewModel {
        return ViewModelProvider(this)[MineMainViewModel::class.java]
    }

    override fun createViewBinding(): MineActivityAccountInfoBinding {
        return MineActivityAccountInfoBinding.inflate(layoutInflater)
    }

}
