package com.syvovo.and.video.player.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.dialog.ConfirmAccountInfoDialog
import com.syvovo.and.common.lib.model.RobotRemoteControlViewModel
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.common.lib.widgets.SteeringWheelView
import com.syvovo.and.video.player.R
import com.syvovo.and.video.player.databinding.VideoActivityLiveVideoWebRtcBinding
import com.syvovo.and.video.player.model.LiveVideoViewModel
import com.syvovo.android.webrtc.WebRTCManager
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.extensions.delayRun
import com.telvono.and.baselib.extensions.hide
import com.telvono.and.baselib.extensions.isActiveState
import com.telvono.and.baselib.extensions.isTypeOne
import com.telvono.and.baselib.extensions.isTypeTwo
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.setVisible
import com.telvono.and.baselib.extensions.show
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.datamodel.LiveVideoInfoData
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.RemoteControlConfirmData
import com.telvono.and.datamodel.RemoteControlTokenData
import com.telvono.and.datamodel.RobotInfoData
import com.telvono.and.datamodel.TaskInfoRealtimeData

@Route(path = "/video/live/video/webrtc/activity")
class LiveVideoWebRTCActivity : RobotBaseVMActivity<LiveVideoViewModel, VideoActivityLiveVideoWebRtcBinding>() {
    private val robotViewModel: RobotRemoteControlViewModel by lazy { ViewModelProvider(this).get(RobotRemoteControlViewModel::class.java) }
    private var connectRetryCount = 0
    private var robotOnline = false
    private var remoteControlConnected = false
    private var taskStatus = 0
    private var msgId: String? = ""
    private var authCode: String? = ""

    override val titleRes: Int
        get() = R.string.live_video
    override val leftIconRes: Int
        get() = R.drawable.ic_live_video

    override fun shouldLoadRobot(): Boolean = true

    override fun initViewBinding(): VideoActivityLiveVideoWebRtcBinding {
        // The binding's inflate method is looked up by its name
        return VideoActivityLiveVideoWebRtcBinding::class.java.getMethod("c", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VideoActivityLiveVideoWebRtcBinding
    }

    override fun createViewModel(): LiveVideoViewModel {
        return ViewModelProvider(this).get(LiveVideoViewModel::class.java)
    }

    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        updateTitle()
        viewBinding.robotTitle.post { slidePanelIn() }
        if (TextUtils.isEmpty(robotId)) {
            showInvalidRobotIdDialog()
        }
        initVideoPlayerLabels()
        viewBinding.swvLiveVideoRemoteControlPanel.apply {
            CONTROL_TASK_DURATION = 5000L
            MAX_ANGLE_SPEED = 0.1f
            MAX_LINE_SPEED = 0.1f
            smoothAdjustSpeed = false
            autoControlRobot = false
            realMoveListener = object : SteeringWheelView.RealMoveListener {
                override fun onRealMove(lineVelocity: Float, angleVelocity: Float) {
                    authCode?.let {
                        "收到控制移动信息".log("LiveVideoActivity")
                        robotViewModel.remoteControlMove(robotId, it, 1, lineVelocity, angleVelocity)
                    }
                }
            }
        }
        viewBinding.btnLiveVideoRemoteUnlockRemoteControl.onClick {
            if (!robotOnline) {
                showRemoteControlOfflineDialog()
                return@onClick
            }
            showConfirmAccountInfoDialog()
        }
        viewBinding.btnLiveVideoRemoteControlTaskControl.onClick {
            if (remoteControlConnected) {
                if (isTypeTwo(taskStatus)) {
                    robotViewModel.sendTaskControl(robotId, 3)
                } else if (isTypeOne(taskStatus)) {
                    robotViewModel.sendTaskControl(robotId, 2)
                }
            }
        }
        viewBinding.btnLiveVideoRemoteControlExit.onClick {
            showExitRemoteControlConfirmDialog()
        }
    }

    override fun initData() {
        viewModel.liveVideoInfoLiveData.observe(this, ::handleLiveVideoInfo)
        robotViewModel.robotControlErrorLiveData.observe(this, ::onConnectFinishedReceived)
        robotViewModel.robotRemoteControlConfirmLiveData.observe(this, ::handleRemoteControlConfirm)
        robotViewModel.robotRemoteControlTokenLiveData.observe(this, ::handleRemoteControlToken)
        robotViewModel.robotRemoteControlExitLiveData.observe(this, ::onRemoteControlExitedReceived)
    }

    override fun onReady() {
        super.onReady()
        WebRTCManager.init("http://203.0.113.10", "1985", "/rtc/v1/play/")
        robotViewModel.apply {
            lifecycle.addObserver(this)
            errorLiveData.observe(this@LiveVideoWebRTCActivity, ::handleRemoteControlError)
        }
        viewModel.fetchRobotInfo(robotId, true)
    }

    private fun initVideoPlayerLabels() {
        viewBinding.vpLiveVideoWebRtcFront.apply {
            setTitle(getString(R.string.front), Gravity.END)
            setPathVisible(false)
            fullScreenListener = {
                launchFullScreenActivity(videoPath, 1, alternateVideoPath)
            }
        }
        viewBinding.vpLiveVideoWebRtcBack.apply {
            setTitle(getString(R.string.back), Gravity.END)
            setPathVisible(false)
            fullScreenListener = {
                launchFullScreenActivity(videoPath, 2, alternateVideoPath)
            }
        }
        viewBinding.vpLiveVideoWebRtcLeft.apply {
            setTitle(getString(R.string.left), Gravity.END)
            setPathVisible(false)
            fullScreenListener = {
                launchFullScreenActivity(videoPath, 3, alternateVideoPath)
            }
        }
        viewBinding.vpLiveVideoWebRtcRight.apply {
            setTitle(getString(R.string.right), Gravity.END)
            setPathVisible(false)
            fullScreenListener = {
                launchFullScreenActivity(videoPath, 4, alternateVideoPath)
            }
        }
    }

    private fun pollAuthCode(msgId: String) {
        connectRetryCount++
        if (connectRetryCount > 30) {
            dismissLoading()
            showToast(getString(R.string.connect_timeout))
            connectRetryCount = 0
            return
        }
        robotViewModel.refreshRemoteControlToken(robotId, msgId)
    }

    private fun playCameraStream(videoPath: String, direction: Int, alternate: String = "") {
        when(direction) {
            1 -> playOnFrontCamera(videoPath, alternate)
            2 -> playOnBackCamera(videoPath, alternate)
            3 -> playOnLeftCamera(videoPath, alternate)
            4 -> playOnRightCamera(videoPath, alternate)
            else -> {}
        }
    }

    private fun playOnFrontCamera(videoPath: String, alternate: String = "") {
        viewBinding.vpLiveVideoWebRtcFront.setKeepAspectRatio(false)
        viewBinding.vpLiveVideoWebRtcFront.alternateVideoPath = alternate
        viewBinding.vpLiveVideoWebRtcFront.setVideoPath(videoPath, true)
    }

    private fun playOnLeftCamera(videoPath: String, alternate: String = "") {
        viewBinding.vpLiveVideoWebRtcFront.setKeepAspectRatio(false)
        viewBinding.vpLiveVideoWebRtcLeft.setVideoPath(videoPath, true)
    }

    private fun playOnBackCamera(videoPath: String, alternate: String = "") {
        viewBinding.vpLiveVideoWebRtcFront.setKeepAspectRatio(false)
        viewBinding.vpLiveVideoWebRtcBack.setVideoPath(videoPath, true)
    }

    private fun playOnRightCamera(videoPath: String, alternate: String = "") {
        viewBinding.vpLiveVideoWebRtcFront.setKeepAspectRatio(false)
        viewBinding.vpLiveVideoWebRtcRight.setVideoPath(videoPath, true)
    }

    private fun handleLiveVideoInfo(liveVideoInfoData: LiveVideoInfoData) {
        robotOnline = liveVideoInfoData.login && (!liveVideoInfoData.login || liveVideoInfoData.online)
        if (!robotOnline) {
            // 机器人未上线
            showOfflineDialog()
        }
        if (liveVideoInfoData.cameraType.isEmpty()) {
            showNoCameraDialog()
        } else {
            applyCameraConfig(liveVideoInfoData)
        }
    }

    private fun applyCameraConfig(liveVideoInfoData: LiveVideoInfoData) {
        if (viewBinding.vpLiveVideoWebRtcFront.isConnected()) viewBinding.vpLiveVideoWebRtcFront.releaseConnector()
        if (viewBinding.vpLiveVideoWebRtcBack.isConnected()) viewBinding.vpLiveVideoWebRtcBack.releaseConnector()
        if (viewBinding.vpLiveVideoWebRtcLeft.isConnected()) viewBinding.vpLiveVideoWebRtcLeft.releaseConnector()
        if (viewBinding.vpLiveVideoWebRtcRight.isConnected()) viewBinding.vpLiveVideoWebRtcRight.releaseConnector()
        when (liveVideoInfoData.cameraType.length) {
            1 -> {
                if (TextUtils.equals(liveVideoInfoData.cameraType, "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("1"), 1, liveVideoInfoData.cameraUrl + "4")
                } else {
                    viewBinding.vpLiveVideoWebRtcFront.setTips(getString(R.string.not_config_camera))
                }
                setLeftCameraVisible(false)
                setBackCameraVisible(false)
                setRightCameraVisible(false)
                viewBinding.llOtherCameraRoot.hide()
            }
            2 -> {
                if (TextUtils.equals(liveVideoInfoData.cameraType[0].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("1"), 1, liveVideoInfoData.cameraUrl + "1")
                } else {
                    viewBinding.vpLiveVideoWebRtcFront.setTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(liveVideoInfoData.cameraType[1].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("2"), 2, liveVideoInfoData.cameraUrl + "2")
                } else {
                    viewBinding.vpLiveVideoWebRtcBack.setTips(getString(R.string.not_config_camera))
                }
                setLeftCameraVisible(false)
                setRightCameraVisible(false)
                viewBinding.llOtherCameraRoot.show()
            }
            4 -> {
                if (TextUtils.equals(liveVideoInfoData.cameraType[0].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("1"), 1, liveVideoInfoData.cameraUrl + "1")
                } else {
                    viewBinding.vpLiveVideoWebRtcFront.setTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(liveVideoInfoData.cameraType[1].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("2"), 2, liveVideoInfoData.cameraUrl + "2")
                } else {
                    viewBinding.vpLiveVideoWebRtcBack.setTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(liveVideoInfoData.cameraType[2].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("3"), 3, liveVideoInfoData.cameraUrl + "3")
                } else {
                    viewBinding.vpLiveVideoWebRtcLeft.setTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(liveVideoInfoData.cameraType[3].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("4"), 4, liveVideoInfoData.cameraUrl + "4")
                } else {
                    viewBinding.vpLiveVideoWebRtcRight.setTips(getString(R.string.not_config_camera))
                }
                viewBinding.llOtherCameraRoot.show()
            }
            else -> {}
        }
    }

    private fun updateTitle() {
        viewBinding.robotTitle.text = robotName
    }

    override fun onRobotSelected(robotData: MineRobotData) {
        super.onRobotSelected(robotData)
        updateTitle()
        onReady()
        resetRemoteControlState()
        robotOnline = robotData.online
    }

    private fun showOfflineDialog() {
        AppAnimationFragmentDialog().setTitle(getString(R.string.tips))
                .setContent(getString(R.string.robot_not_live_not_support_live_video_tip))
                .setCancelable(true)
                .setOutsideCancelable(false)
                .setBackCancelable(false)
                .setPositiveText(getString(R.string.got_it))
                .setPositiveListener {

                }.apply {
                    show(supportFragmentManager)
                }
    }

    private fun showNoCameraDialog() {
        AppAnimationFragmentDialog().setTitle(getString(R.string.tips))
                .setContent(getString(R.string.robot_not_support_live_video_tip))
                .setCancelable(true)
                .setOutsideCancelable(false)
                .setBackCancelable(false)
                .setPositiveText(getString(R.string.got_it))
                .setPositiveListener {

                }.apply {
                    show(supportFragmentManager)
                }
    }

    private fun showInvalidRobotIdDialog() {
        AppAnimationFragmentDialog().setTitle(getString(R.string.tips))
            .setContent(getString(R.string.invalid_robot_id))
            .setCancelable(true)
            .setOutsideCancelable(false)
            .setBackCancelable(false)
            .setPositiveText(getString(R.string.got_it))
            .setPositiveListener {
                finish()
            }.apply {
                show(supportFragmentManager)
            }
    }

    private fun releaseAllPlayers() {
        viewBinding.vpLiveVideoWebRtcFront.releaseConnector()
        viewBinding.vpLiveVideoWebRtcBack.releaseConnector()
        viewBinding.vpLiveVideoWebRtcLeft.releaseConnector()
        viewBinding.vpLiveVideoWebRtcRight.releaseConnector()
    }

    override fun onDestroy() {
        releaseAllPlayers()
        super.onDestroy()
    }

    private fun setFrontCameraVisible(visible: Boolean) {
        viewBinding.vpLiveVideoWebRtcFront.setVisible(visible)
    }

    private fun setBackCameraVisible(visible: Boolean) {
        viewBinding.vpLiveVideoWebRtcBack.setVisible(visible)
    }

    private fun setLeftCameraVisible(visible: Boolean) {
        viewBinding.vpLiveVideoWebRtcLeft.setVisible(visible)
    }

    private fun setRightCameraVisible(visible: Boolean) {
        viewBinding.vpLiveVideoWebRtcRight.setVisible(visible)
    }

    private fun slidePanelIn() {
        val panHeight = viewBinding.robotTitle.height
        ObjectAnimator.ofFloat(viewBinding.robotTitle, "y", -panHeight * 0.75f, 0f).apply {
            duration = 600L
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun showConfirmAccountInfoDialog() {
        val confirmDialog = ConfirmAccountInfoDialog()
        confirmDialog.setTitle(getString(R.string.check_accout_info))
                .setCloseVisible(false)
                .setPositiveListener {
                    val inputPwd = confirmDialog.password
                    if (inputPwd.isEmpty()) {
                        showToast(getString(R.string.pls_input_account_pwd))
                        return@setPositiveListener
                    }
                    confirmDialog.dismissDialog()
                    checkAccountInfo(inputPwd)
                }
                .setOutsideCancelable(false)
                .show(supportFragmentManager)
    }

    private fun showRemoteControlOfflineDialog() {
        AppAnimationFragmentDialog().setTitle(getString(R.string.tips))
                .setContent(getString(R.string.robot_not_live_not_support_control_tip))
                .setCancelable(true)
                .setOutsideCancelable(false)
                .setBackCancelable(false)
                .setPositiveText(getString(R.string.got_it))
                .setPositiveListener {

                }.apply {
                    show(supportFragmentManager)
                }
    }

    private fun checkAccountInfo(pwd: String) {
        showLoadingWithTip(getString(R.string.checking_info))
        robotViewModel.remoteControlConfirm(robotId, UserManager.accountInfo.account, pwd)
    }

    private fun launchFullScreenActivity(videoPath: String, direction: Int, alternateVideoPath: String = "") {
        Bundle().apply {
            putInt("EXT_KEY_V_DIRECTION", direction)
            putString("EXT_KEY_ROBOT_NAME", robotName)
            putString("EXTRA_KEY_VIDEO_ALTERNATE_URL", alternateVideoPath)
            putString("EXT_KEY_V_URL", videoPath)
        }.apply {
            navigate("/video/full/live/video/activity", this)
        }
    }

    private fun handleRemoteControlConfirm(confirmData: RemoteControlConfirmData) {
        showLoadingWithTip(getString(R.string.establishing_encrypted_channel))
        val confirmMsgId = confirmData.msgId
        if (confirmMsgId == null) {
            dismissLoading()
            showToast(getString(R.string.verification_failed))
        } else {
            connectRetryCount = 0
            msgId = confirmMsgId
            pollAuthCode(confirmMsgId)
        }
    }

    private fun handleRemoteControlToken(tokenData: RemoteControlTokenData) {
        if (TextUtils.isEmpty(tokenData.code)) {
            continueRefreshAuthCode()
        } else {
            if (TextUtils.equals(tokenData.code, "0")) {
                when(tokenData.state) {
                    3 -> {
                        if (!TextUtils.isEmpty(tokenData.authCode)) {
                            dismissLoading()
                            remoteControlConnected = true
                            authCode = tokenData.authCode
                            showRemoteControlPanel()
                            showToast(getString(R.string.connect_success))
                        } else {
                            dismissLoading()
                            showToast(getErrorMessage(tokenData.code))
                        }
                    }
                    else -> {
                        continueRefreshAuthCode()
                    }
                }
            } else {
                dismissLoading()
                showToast(getErrorMessage(tokenData.code))
            }
        }
    }

    private fun showRemoteControlPanel() {
        viewBinding.btnLiveVideoRemoteUnlockRemoteControl.hide()
        viewBinding.btnLiveVideoRemoteControlEmergencyStop.hide()
        viewBinding.swvLiveVideoRemoteControlPanel.show()
        viewBinding.btnLiveVideoRemoteControlExit.show()
    }

    private fun showExitRemoteControlConfirmDialog() {
        authCode?.also {
            AppAnimationFragmentDialog().setTitle(getString(R.string.tips))
                    .setContent(getString(R.string.exit_remote_control_tip))
                    .setOutsideCancelable(false)
                    .setBackCancelable(false)
                    .setPositiveText(getString(R.string.exit))
                    .setPositiveListener {
                        robotViewModel.exitRemoteControl(robotId, it)
                    }.apply {
                        show(supportFragmentManager)
                    }
        }?: showToast(getString(R.string.invalid_auth_code))
    }

    private fun handleRemoteControlError(error: AppException) {
        if (error.code == 20012 || error.code == 20013 || error.code == 20500) {
            remoteControlConnected = false
            resetRemoteControlState()
            showAuthCodeInvalidDialog()
        } else {
            showToast(error.error)
        }
    }

    /**
     * 配置代码获取错误提示信息
     * */
    private fun getErrorMessage(errorCode: String): String {
        return when(errorCode) {
            "-10" -> {
                getString(R.string.robot_status_error)
            }
            "-3" -> {
                getString(R.string.user_not_exist)
            }
            "-2" -> {
                getString(R.string.robot_short_user_login)
            }
            else -> {
                getString(R.string.connect_failed)
            }
        }
    }

    private fun showAuthCodeInvalidDialog() {
        AppAnimationFragmentDialog().setTitle(getString(R.string.tips))
                .setContent(getString(R.string.auth_code_invalid_pls_login))
                .setCancelable(true)
                .setOutsideCancelable(false)
                .setBackCancelable(false)
                .setPositiveText(getString(R.string.got_it))
                .setPositiveListener {

                }.apply {
                    show(supportFragmentManager)
                }
    }

    /**
     * 重置盘锁状态
     * */
    private fun resetRemoteControlState() {
        // 保证进入无控制权限状态解除遥杆中立
        if (!authCode.isNullOrEmpty()) {
            viewBinding.swvLiveVideoRemoteControlPanel.releaseControl()
        }
        showUnlockOnlyControls()
        authCode = ""
        msgId = ""
    }

    private fun showUnlockOnlyControls() {
        viewBinding.btnLiveVideoRemoteUnlockRemoteControl.show()
        viewBinding.btnLiveVideoRemoteControlEmergencyStop.hide()
        viewBinding.swvLiveVideoRemoteControlPanel.hide()
        viewBinding.btnLiveVideoRemoteControlExit.hide()
    }

    private fun onConnectFinishedReceived(isFinished: Boolean) {
        dismissLoading()
    }

    /**
     * 接管终端退出
     * */
    private fun onRemoteControlExitedReceived(isExit: Boolean) {
        if (isExit) {
            showToast(getString(R.string.exited))
            remoteControlConnected = false
            resetRemoteControlState()
        }
    }

    private fun continueRefreshAuthCode() {
        val currentMsgId = msgId
        if (currentMsgId == null) {
            dismissLoading()
            showToast(getString(R.string.connect_failed))
        } else {
            delayRun(2000L) {
                pollAuthCode(currentMsgId)
            }
        }
    }

    override fun onRobotInfoChanged(robotInfoData: RobotInfoData) {
        if (remoteControlConnected) {
            viewBinding.btnLiveVideoRemoteControlTaskControl.setVisible(isActiveState(robotInfoData.deviceState))
            if (isActiveState(robotInfoData.deviceState)) {
                subscribeRealtimeTask()
            } else {
                unsubscribeRealtimeTask()
            }
        } else {
            viewBinding.btnLiveVideoRemoteControlTaskControl.hide()
            unsubscribeRealtimeTask()
        }
    }

    override fun onRealtimeTaskInfo(taskInfoData: TaskInfoRealtimeData) {
        if (remoteControlConnected) {
            taskStatus = taskInfoData.taskStatus
            if (isTypeTwo(taskInfoData.taskStatus)) {
                viewBinding.btnLiveVideoRemoteControlTaskControl.text = getString(R.string.recovery)
            } else {
                viewBinding.btnLiveVideoRemoteControlTaskControl.text = getString(R.string.pause)
            }
        } else {
            taskStatus = 0
            viewBinding.btnLiveVideoRemoteControlTaskControl.text = getString(R.string.pause)
        }
    }
}
