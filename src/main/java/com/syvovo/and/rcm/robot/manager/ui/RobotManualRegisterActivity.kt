/*
 * Manual robot registration screen: it loads robot product types into a popup, takes a number and
 * an optional alias, and sends the type code and prefixed id to RobotViewModel. The id that comes
 * back is then checked by pinging the robot host. Only if the host is reachable is the id pushed
 * to the robot through RobotShortViewModel, whose boolean result ends the flow. onReady starts the
 * type request, and the observers set in initData carry each step on. Any failure after the server
 * step opens a blocking dialog that lets the user copy the id or retry the push.
 */
package com.syvovo.and.rcm.robot.manager.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.model.RobotShortViewModel
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityManualRegisterBinding
import com.syvovo.and.rcm.robot.manager.model.RobotViewModel
import com.telvono.and.baselib.extensions.appLaunch
import com.telvono.and.baselib.extensions.copyToClipboard
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.setOnAfterTextChanged
import com.telvono.and.baselib.extensions.setTextIfChanged
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.utils.PingUtils
import com.telvono.and.baselib.widgets.ListPopupWindow
import com.telvono.and.datamodel.RobotTypeData
import com.telvono.and.datamodel.SelectionItemData
import androidx.lifecycle.ViewModelProvider
import java.net.URI

@Route(path = "/robot/manual/register/activity")
class RobotManualRegisterActivity : AppBaseVMActivity<RobotViewModel, RobotActivityManualRegisterBinding>() {
    /**
     * Lazily created and scoped to this activity; onReady also registers it as a lifecycle
     * observer.
     */
    private val shortViewModel: RobotShortViewModel by lazy {
        ViewModelProvider(this).get(RobotShortViewModel::class.java)
    }

    //切换机器人类型
    private var robotTypePopup: ListPopupWindow<RobotTypeData>? = null
    //机器人类型列表
    private var robotTypeList: List<RobotTypeData>? = null
    private var robotTypeSelectionItems: ArrayList<SelectionItemData<RobotTypeData>>? = null
    private var selectedRobotType: RobotTypeData? = null
    /**
     * Holds the id from the last server registration so a failed push to the robot can reopen the
     * error dialog with it.
     */
    private var lastRegisterId: String? = null
    /**
     * Stays empty until a type is chosen and shown; submitRegister always prepends it to the
     * padded number.
     */
    private var robotNumberPrefix: String = ""

    override fun getTitleRes(): Int {
        return R.string.register_robot
    }

    override fun createViewBinding(): RobotActivityManualRegisterBinding {
        return RobotActivityManualRegisterBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotViewModel {
        return ViewModelProvider(this).get(RobotViewModel::class.java)
    }

    /**
     * Pads short numbers to five digits: "42" becomes 42 + 10000 = "10042", and replacing the
     * first '1' gives "00042". Text shorter than five characters must parse as an Int, or toInt
     * throws NumberFormatException.
     */
    override fun initData() {
        viewBinding.edtRobotManualRegisterRobotNumber.setOnAfterTextChanged { input ->
            if (input.isEmpty()) {
                viewBinding.edtRobotManualRegisterRobotAlias.hint = ""
                return@setOnAfterTextChanged
            }
            //不足5位时补零
            val num = if (input.length < 5) {
                (input.toInt() + 10000).toString().replaceFirst('1', '0')
            } else {
                input
            }
            // The hint becomes "YJ-<value>-00042" when a type is selected, or just "00042"
            // otherwise. Because it is computed on each edit, it reflects the type selected at
            // that moment.
            val newPrefixHint = selectedRobotType?.let{
                "YJ-${it.value}-$num"
            } ?: num
            viewBinding.edtRobotManualRegisterRobotAlias.hint = newPrefixHint
        }
        viewModel.robotProductTypeListLiveData.observe(this) {
            initRobotTypePop(it)
        }
        viewModel.manualRegisterRobotLiveData.observe(this) {
            lastRegisterId = it
            handleRegisterInfo(it)
        }
        // True means the robot accepted the id and the screen closes. False reopens the error
        // dialog, but only if a server id was recorded.
        shortViewModel.registerRobotRIDLiveData.observe(this) {
            dismissLoading()
            if (it) {
                toast(getString(R.string.register_success))
                finish()
            } else {
                lastRegisterId?.also { rid ->
                    showDoRegisterToRobotErrorDialog(rid)
                }
            }
        }
    }

    override fun onReady() {
        lifecycle.addObserver(shortViewModel)
        shortViewModel.errorLiveData.observe(this) { error ->
            dismissLoading()
            toast(error.error)
        }
        // This request fills the type popup through the robotProductTypeListLiveData observer.
        viewModel.getRobotProductTypeList(true)
    }

    override fun initViews() {
        viewBinding.tvRobotManualRegisterRobotType.onClick {
            robotTypePopup?.showPopupWindow(this)
        }
        viewBinding.btnRobotManualRegisterDoRegister.onClick {
            submitRegister()
        }
    }

    /**
     * Checks run in order, type first and then number, and the first failure shows a toast and
     * stops.
     */
    private fun submitRegister() {
        val robotType = this.selectedRobotType
        if (robotType == null) {
            toast(getString(R.string.pls_select_robot_type))
            return
        }
        var robotNumber = viewBinding.edtRobotManualRegisterRobotNumber.text?.toString() ?: ""
        if (robotNumber.isEmpty()) {
            toast(getString(R.string.pls_input_robot_number))
            return
        }
        //不足5位时补零
        if (robotNumber.length < 5) {
            robotNumber = (robotNumber.toInt() + 10000).toString().replaceFirst('1', '0')
        }
        val alias = viewBinding.edtRobotManualRegisterRobotAlias.text?.toString()?:""
        // An empty alias falls back to the hint text built by the number listener, such as
        // "YJ-<value>-00042".
        val registerAlias = if (alias.isEmpty()) {
            viewBinding.edtRobotManualRegisterRobotAlias.hint.toString()
        } else {
            alias
        }
        // For example, the id sent is "YJ-<value>-00042", and the server reply comes back through
        // manualRegisterRobotLiveData.
        submitRegistration(robotType.code,robotNumberPrefix+robotNumber,registerAlias)
    }

    private fun updateRobotTypeText() {
        selectedRobotType?.also {
            // The number prefix is refreshed only when the callback reports true. With no
            // selection, the label resets to the placeholder.
            viewBinding.tvRobotManualRegisterRobotType.setTextIfChanged("${it.value}(${it.typeName})") {
                if (this) {
                    updateRobotNumberPrefix()
                }
            }
        } ?: viewBinding.tvRobotManualRegisterRobotType.setTextIfChanged(getString(R.string.please_select))
    }

    private fun updateRobotNumberPrefix() {
        selectedRobotType?.also {
            robotNumberPrefix = "YJ-${it.value}-"
            viewBinding.edtRobotManualRegisterRobotNumber.prefixText = robotNumberPrefix
        }
    }

    /**
     * The popup and its items are built on the first call only. Later calls replace robotTypeList
     * and set the items built the first time again.
     */
    private fun initRobotTypePop(list: List<RobotTypeData>) {
        robotTypeList = list
        if (robotTypePopup == null) {
            robotTypePopup = ListPopupWindow<RobotTypeData>(this).apply {
                setSelectCallback {
                    robotTypeList?.also { list ->
                        selectedRobotType = list[it]
                        updateRobotTypeText()
                    }
                    robotTypePopup?.dismiss()
                }
                this.setBackground(0)
                this.setWidthAsAnchorView(true)
                this.setOutSideDismiss(true)
                this.linkTo(viewBinding.tvRobotManualRegisterRobotType)
            }
            val list = robotTypeList
            if (null != list) {
                robotTypeSelectionItems = ArrayList<SelectionItemData<RobotTypeData>>(list.size)
                list.forEach {
                    // Each label uses the same "value(typeName)" form that updateRobotTypeText
                    // shows.
                    robotTypeSelectionItems!!.add(SelectionItemData(false, "${it.value}(${it.typeName})", it))
                }
                robotTypePopup?.setData(robotTypeSelectionItems!!)
            }
        } else {
            robotTypeSelectionItems?.also {
                robotTypePopup?.setData(it)
            }
        }
    }

    private fun submitRegistration(productCode: String, rid: String, nickname: String) {
        viewModel.manualRegisterRobot(productCode,rid,nickname)
    }

    private fun handleRegisterInfo(rid: String) {
        appLaunch({
        }, {}) {
            //判断对端IP是否在线（系统属性 rcm.robot.url 可改指机器人地址，运行和测试时用）
            var pingSuccess = true
            // A property with no parsable host gives null from URI.host, so the elvis falls back
            // to the fixed address. A malformed value makes URI throw.
            val robotHost = System.getProperty("rcm.robot.url")?.let { URI(it).host } ?: "10.10.1.2"
            // The first callback scans output for "100% packet loss". The second handles a ping
            // error, and the trailing block decides what happens once the ping finishes.
            PingUtils.doPing(robotHost,0,3,{
                if (it.contains("100% packet loss")) {
                    pingSuccess = false
                }
            },{
                dismissLoading()
                showDoRegisterToRobotErrorDialog(rid)
            }) {
                if (pingSuccess) {
                    // Only a reachable host gets the push; its outcome arrives at
                    // registerRobotRIDLiveData in initData.
                    shortViewModel.registerRobotRID(rid)
                } else {
                    dismissLoading()
                    showDoRegisterToRobotErrorDialog(rid)
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. Copy puts the id on the clipboard
     * and closes the screen. Re-register repeats the ping and push with the same id without
     * registering with the server again.
     */
    private fun showDoRegisterToRobotErrorDialog(rid: String) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.manual_register_robot_error_tip))
            .setCancelTextChain(getString(R.string.copy))
            .setCancelActionChain {
                copyToClipboard(rid)
                toast(getString(R.string.copy_success))
                finish()
            }
            .setConfirmTextChain(getString(R.string.re_register))
            .setConfirmActionChain {
                showLoading(getString(R.string.register_robot_now))
                handleRegisterInfo(rid)
            }
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .showInManager(supportFragmentManager)
    }
}
