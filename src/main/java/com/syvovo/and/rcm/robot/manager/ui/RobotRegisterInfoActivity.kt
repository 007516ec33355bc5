/*
 * Looks up robot info for a scanned QR code number passed in the launch arguments, through
 * RobotViewModel, and sets the screen title from it. The code is read in onArgumentsParsed.
 * onReady then either requests its info or, when the code is empty, shows a blocking dialog.
 * initData wires the view model's success LiveData to the title update and its error LiveData to
 * the same dialog.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityRegisterBinding
import com.syvovo.and.rcm.robot.manager.model.RobotViewModel
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.datamodel.RobotQRCodeInfoData

@Route(path = "/robot/qrcode/register/activity")
class RobotRegisterInfoActivity :
    AppBaseVMActivity<RobotViewModel, RobotActivityRegisterBinding>() {
    override fun getTitleRes(): Int = -1
    private var qrCode: String = ""
    override fun onArgumentsParsed(bundle: Bundle?) {
        // A missing bundle or missing key leaves qrCode empty, which onReady treats as having no
        // QR code.
        qrCode = bundle?.getString("ExtraData:QRCode:No", "") ?: ""
    }

    override fun onReady() {
        if (qrCode.isEmpty()) {
            showNoDataDialog()
        } else {
            // The reply is not returned here; it arrives through robotQRCodeInfoLiveData, observed
            // in initData.
            viewModel.getQRCodeInfo(qrCode)
        }
    }

    override fun initViews() {
    }

    override fun initData() {
        viewModel.robotQRCodeInfoLiveData.observe(this) { onQrCodeInfoChanged(it) }
        viewModel.robotQRCodeInfoErrorLiveData.observe(this) { onNoDataChanged(it) }
    }

    override fun createViewModel(): RobotViewModel {
        return ViewModelProvider(this)[RobotViewModel::class.java]
    }

    // The binding is inflated through its static factory, looked up by name
    override fun createViewBinding(): RobotActivityRegisterBinding {
        return RobotActivityRegisterBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityRegisterBinding
    }

    private fun onQrCodeInfoChanged(data: RobotQRCodeInfoData) {
        updateTitle(data)
    }

    private fun updateTitle(data: RobotQRCodeInfoData) {
        // A true register flag selects the first fixed title and false selects the second.
        if (data.register) {
            setTitleText("机器详情")
        } else {
            setTitleText("注册机器")
        }
    }

    private fun onNoDataChanged(error: Boolean) {
        // A false error value is ignored, so only a true value opens the dialog.
        if (error) showNoDataDialog()
    }

    private fun showNoDataDialog() {
        // The dialog is set non-cancelable, also on outside touch, so its confirm action, which
        // finishes the activity, is the way out.
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.no_qrcode_info))
            .setCancelHiddenChain(true)
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain {
                finish()
            }.showInManager(supportFragmentManager)
    }
}
