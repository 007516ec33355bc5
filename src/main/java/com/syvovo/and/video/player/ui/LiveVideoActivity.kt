/*
 * Shows live video from up to four robot cameras and lets the user take remote control of the
 * robot with a steering wheel. onReady asks the view model for live video info, and
 * handleLiveVideoInfo records whether the robot is online and hands the camera flags to
 * applyCameraConfig. Control starts at the unlock button: a password check, then a confirm result
 * carrying a message id, then repeated token requests until an auth code arrives. The auth code is
 * kept in encryptToken and isControl is set; both gate steering, task buttons and realtime task
 * updates until exit, an auth error or a robot switch clears them.
 */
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
import com.syvovo.and.video.player.databinding.VideoActivityLiveVideoBinding
import com.syvovo.and.video.player.model.LiveVideoViewModel
import com.syvovo.android.webrtc.WebRTCManager
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.extensions.delayRun
import com.telvono.and.baselib.extensions.hide
import com.telvono.and.baselib.extensions.isTypeTwo as isTaskPaused
import com.telvono.and.baselib.extensions.isTypeOne as isTaskRunning
import com.telvono.and.baselib.extensions.isActiveState as isWorkingState
import com.telvono.and.baselib.extensions.logD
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

@Route(path = "/video/live/video/activity")
class LiveVideoActivity : RobotBaseVMActivity<LiveVideoViewModel, VideoActivityLiveVideoBinding>() {

    /**
     * Scoped to this activity; it owns every remote control request, and its LiveData results are
     * observed in initData and onReady.
     */
    private val robotViewModel by lazy { ViewModelProvider(this).get(RobotRemoteControlViewModel::class.java) }
    /**
     * Counts token requests in one handshake. pollRemoteControlToken uses it to stop after 30
     * requests, and onRemoteControlConfirmed resets it to zero.
     */
    private var connectCount = 0
    /**
     * Set from the live video info and from the selected robot. The unlock button reads it to
     * choose between the offline dialog and the password dialog.
     */
    private var isDeviceOnline: Boolean = false
    /**
     * True only between a successful token response and exit, an auth error or a robot switch.
     * Robot info and realtime task callbacks are ignored while it is false.
     */
    private var isControl = false
    /**
     * Keeps onReady, which onRobotSelected calls again, from adding a second observer to
     * errorLiveData.
     */
    private var isErrorObserved = false
    /**
     * Last task status from onRealtimeTaskInfo. The task button reads it to choose the command it
     * sends.
     */
    private var taskStatus = 0
    /**
     * Message id from the confirm step, reused by every delayed token request in the handshake.
     */
    private var handshakeId: String? = ""
    /**
     * Auth code from a successful token response. It is sent with move and exit requests, and its
     * presence decides whether the steering wheel releases control on reset.
     */
    private var encryptToken: String? = ""

    private fun startFullScreen(url: String, code: Int, alternateUrl: String) {
        openFullScreen(url, code, alternateUrl)
    }

    private fun onLiveVideoInfoChanged(data: LiveVideoInfoData) {
        handleLiveVideoInfo(data)
    }

    private fun onRemoteControlConfirmChanged(data: RemoteControlConfirmData) {
        onRemoteControlConfirmed(data)
    }

    private fun showRemoteControlOfflineForClick() {
        showRemoteControlOfflineDialog()
    }

    private fun setFrontPlayerVisible(visible: Boolean) {
        viewBinding.playerFront.setVisible(visible)
    }

    private fun setBackPlayerVisible(visible: Boolean) {
        viewBinding.playerBack.setVisible(visible)
    }

    /**
     * The dialog is told not to dismiss on confirm, so an empty password shows a toast and leaves
     * the dialog open. A non-empty password closes it and starts verification.
     */
    private fun showConfirmAccountInfoDialog() {
        val dialog = ConfirmAccountInfoDialog()
        dialog
            .setTitleChain(getString(R.string.check_accout_info))
            .setDismissOnConfirmClickChain(false)
            .setConfirmActionChain {
                val pwd = dialog.getPassword()
                if (pwd.isEmpty()) {
                    toast(getString(R.string.pls_input_account_pwd))
                } else {
                    dialog.dismissDialog()
                    verifyAccountInfo(pwd)
                }
            }
            .setCancelableChain(false)
            .showInManager(supportFragmentManager)
    }

    private fun verifyAccountInfo(password: String) {
        checkAccountInfo(password)
    }

    private fun showConfirmAccountInfoForClick() {
        showConfirmAccountInfoDialog()
    }

    private fun setRightPlayerVisible(visible: Boolean) {
        viewBinding.playerRight.setVisible(visible)
    }

    private fun updateTitle() {
        viewBinding.robotTitle.text = getRobotName()
    }

    /**
     * Releases any player that is playing, then reads cameraType as one flag per camera in the
     * order front, back, left, right, where "1" plays that camera. For example "1011" plays front,
     * left and right and shows a not-configured tip on back. Only lengths 1, 2 and 4 are handled;
     * any other length leaves all players released and the layout unchanged. Each alternate URL is
     * cameraUrl with the camera number appended, such as cameraUrl + "3" for left.
     */
    private fun applyCameraConfig(info: LiveVideoInfoData) {
        if (viewBinding.playerFront.isPlaying()) {
            viewBinding.playerFront.release()
        }
        if (viewBinding.playerBack.isPlaying()) {
            viewBinding.playerBack.release()
        }
        if (viewBinding.playerLeft.isPlaying()) {
            viewBinding.playerLeft.release()
        }
        if (viewBinding.playerRight.isPlaying()) {
            viewBinding.playerRight.release()
        }
        val type = info.cameraType
        when (type.length) {
            1 -> {
                if (TextUtils.equals(type, "1")) {
                    playCameraVideo(info.getLiveUrl("1"), 1, info.cameraUrl + "1")
                } else {
                    viewBinding.playerFront.showTips(getString(R.string.not_config_camera))
                }
                setLeftPlayerVisible(false)
                setBackPlayerVisible(false)
                setRightPlayerVisible(false)
                viewBinding.otherCameraRoot.hide()
            }
            2 -> {
                if (TextUtils.equals(type[0].toString(), "1")) {
                    playCameraVideo(info.getLiveUrl("1"), 1, info.cameraUrl + "1")
                } else {
                    viewBinding.playerFront.showTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(type[1].toString(), "1")) {
                    playCameraVideo(info.getLiveUrl("2"), 2, info.cameraUrl + "2")
                } else {
                    viewBinding.playerBack.showTips(getString(R.string.not_config_camera))
                }
                setBackPlayerVisible(true)
                setLeftPlayerVisible(false)
                setRightPlayerVisible(false)
                viewBinding.otherCameraRoot.show()
            }
            4 -> {
                if (TextUtils.equals(type[0].toString(), "1")) {
                    playCameraVideo(info.getLiveUrl("1"), 1, info.cameraUrl + "1")
                } else {
                    viewBinding.playerFront.showTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(type[1].toString(), "1")) {
                    playCameraVideo(info.getLiveUrl("2"), 2, info.cameraUrl + "2")
                } else {
                    viewBinding.playerBack.showTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(type[2].toString(), "1")) {
                    playCameraVideo(info.getLiveUrl("3"), 3, info.cameraUrl + "3")
                } else {
                    viewBinding.playerLeft.showTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(type[3].toString(), "1")) {
                    playCameraVideo(info.getLiveUrl("4"), 4, info.cameraUrl + "4")
                } else {
                    viewBinding.playerRight.showTips(getString(R.string.not_config_camera))
                }
                setBackPlayerVisible(true)
                setLeftPlayerVisible(true)
                setRightPlayerVisible(true)
                viewBinding.otherCameraRoot.show()
            }
        }
    }

    private fun showNoCameraDialog() {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.robot_not_support_live_video_tip))
            .setCancelHiddenChain(true)
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain { }
            .showInManager(supportFragmentManager)
    }

    private fun releaseAllPlayers() {
        viewBinding.playerFront.release()
        viewBinding.playerBack.release()
        viewBinding.playerLeft.release()
        viewBinding.playerRight.release()
    }

    private fun showAuthCodeInvalidDialog() {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.auth_code_invalid_pls_login))
            .setCancelHiddenChain(true)
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain { }
            .showInManager(supportFragmentManager)
    }

    /**
     * Unlike the other tip dialogs, this one finishes the activity on confirm, because nothing can
     * load without a robot id.
     */
    private fun showEmptyRidDialog() {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.invalid_robot_id))
            .setCancelHiddenChain(true)
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain { finish() }
            .showInManager(supportFragmentManager)
    }

    /**
     * Shows loading until the confirm result arrives through robotRemoteControlConfirmLiveData and
     * onRemoteControlConfirmed, which keeps the loading and replaces its text.
     */
    private fun checkAccountInfo(password: String) {
        showLoading(getString(R.string.checking_info))
        robotViewModel.remoteControlConfirm(getRobotId(), UserManager.getOrLoadAccountInfo().account, password)
    }

    /**
     * Maps a camera number from applyCameraConfig to its player. Numbers outside 1 to 4 play
     * nothing.
     */
    private fun playCameraVideo(url: String, index: Int, alternateUrl: String) {
        when (index) {
            1 -> playFrontVideo(url, alternateUrl)
            2 -> playBackVideo(url, alternateUrl)
            3 -> playLeftVideo(url, alternateUrl)
            4 -> playRightVideo(url, alternateUrl)
        }
    }

    private fun showRemoteControlOfflineDialog() {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.robot_not_live_not_support_control_tip))
            .setCancelHiddenChain(true)
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain { }
            .showInManager(supportFragmentManager)
    }

    private fun showExitRemoteControlForClick() {
        showExitRemoteControlConfirmDialog()
    }

    /**
     * Only the front player stores the alternate path, and the full screen listener passes that
     * path on.
     */
    private fun playFrontVideo(url: String, alternateUrl: String) {
        viewBinding.playerFront.apply {
            setAdaptiveSize(false)
            alternateVideoPath = alternateUrl
            setSource(url, true)
        }
    }

    /**
     * The steering wheel releases control only when an auth code was held. Both ids are then
     * cleared and the layout returns to the unlock button.
     */
    private fun resetRemoteControlState() {
        if (!encryptToken.isNullOrEmpty()) {
            viewBinding.steeringWheel.releaseControl()
        }
        showRemoteControlButtons()
        encryptToken = ""
        handshakeId = ""
    }

    /**
     * Any control error result only ends the loading state; the flag it carries is not read.
     */
    private fun onRefreshTriggered(force: Boolean) {
        dismissLoading()
    }

    private fun playBackVideo(url: String, alternateUrl: String) {
        viewBinding.playerFront.setAdaptiveSize(false)
        viewBinding.playerBack.setSource(url, true)
    }

    private fun playRightVideo(url: String, alternateUrl: String) {
        viewBinding.playerFront.setAdaptiveSize(false)
        viewBinding.playerRight.setSource(url, true)
    }

    /**
     * A null token shows an invalid code toast instead of the dialog. Confirming sends the exit
     * request, and its result arrives in onRemoteControlExited.
     */
    private fun showExitRemoteControlConfirmDialog() {
        val token = encryptToken
        if (token == null) {
            toast(getString(R.string.invalid_auth_code))
        } else {
            AppAnimationFragmentDialog()
                .setTitleChain(getString(R.string.tips))
                .setContentChain(getString(R.string.exit_remote_control_tip))
                .setCancelableChain(false)
                .setCanceledOnTouchOutsideChain(false)
                .setConfirmTextChain(getString(R.string.exit))
                .setConfirmActionChain { robotViewModel.exitRemoteControl(getRobotId(), token) }
                .showInManager(supportFragmentManager)
        }
    }

    private fun onRemoteControlTokenChanged(data: RemoteControlTokenData) {
        handleRemoteControlToken(data)
    }

    /**
     * Each call counts one request. On the 31st call the count exceeds 30, so polling stops with a
     * timeout toast and the counter resets, which allows at most 30 requests per handshake. With
     * the 2000 ms delay between retries, that is roughly a minute.
     */
    private fun pollRemoteControlToken(msgId: String) {
        connectCount++
        if (connectCount > 30) {
            dismissLoading()
            toast(getString(R.string.connect_timeout))
            connectCount = 0
            return
        }
        robotViewModel.refreshRemoteControlToken(getRobotId(), msgId)
    }

    /**
     * Codes 20012, 20013 and 20500 end control and clear the token before showing the invalid auth
     * dialog. Any other error code only shows the error text.
     */
    private fun handleConnectError(error: AppException) {
        if (error.code == 20012 || error.code == 20013 || error.code == 20500) {
            isControl = false
            resetRemoteControlState()
            showAuthCodeInvalidDialog()
        } else {
            toast(error.error)
        }
    }

    /**
     * Maps a result code to a message, with connect_failed as the fallback. For example, code "0"
     * with state 3 and an empty auth code falls through to connect_failed.
     */
    private fun getErrorMessage(code: String): String {
        return when (code) {
            "-2" -> getString(R.string.robot_short_user_login)
            "-3" -> getString(R.string.user_not_exist)
            "-10" -> getString(R.string.robot_status_error)
            else -> getString(R.string.connect_failed)
        }
    }

    /**
     * Only a true result counts as an exit; false leaves control and the layout as they are.
     */
    private fun onRemoteControlExited(exited: Boolean) {
        if (exited) {
            toast(getString(R.string.exited))
            isControl = false
            resetRemoteControlState()
        }
    }

    /**
     * Each full screen listener reads the player's current paths when it fires, so it follows
     * whatever source applyCameraConfig last set. It passes the camera number 1 to 4 as the
     * direction.
     */
    private fun initVideoPlayerLabels() {
        viewBinding.playerFront.apply {
            setTitleText(getString(R.string.front), Gravity.END)
            setPathVisible(false)
            fullScreenListener = { startFullScreen(videoPath, 1, alternateVideoPath) }
        }
        viewBinding.playerBack.apply {
            setTitleText(getString(R.string.back), Gravity.END)
            setPathVisible(false)
            fullScreenListener = { startFullScreen(videoPath, 2, alternateVideoPath) }
        }
        viewBinding.playerLeft.apply {
            setTitleText(getString(R.string.left), Gravity.END)
            setPathVisible(false)
            fullScreenListener = { startFullScreen(videoPath, 3, alternateVideoPath) }
        }
        viewBinding.playerRight.apply {
            setTitleText(getString(R.string.right), Gravity.END)
            setPathVisible(false)
            fullScreenListener = { startFullScreen(videoPath, 4, alternateVideoPath) }
        }
    }

    /**
     * Layout for not being in control: only the unlock button is visible.
     */
    private fun showRemoteControlButtons() {
        viewBinding.unlockButton.show()
        viewBinding.emergencyStopButton.hide()
        viewBinding.steeringWheel.hide()
        viewBinding.exitButton.hide()
    }

    private fun playLeftVideo(url: String, alternateUrl: String) {
        viewBinding.playerFront.setAdaptiveSize(false)
        viewBinding.playerLeft.setSource(url, true)
    }

    private fun setLeftPlayerVisible(visible: Boolean) {
        viewBinding.playerLeft.setVisible(visible)
    }

    /**
     * Waits 2000 ms and requests the token again with the stored handshake id. With no id, it ends
     * loading and shows a connect failure.
     */
    private fun continueRefreshAuthCode() {
        handshakeId?.let { id ->
            delayRun(2000L) {
                pollRemoteControlTokenForRetry(id)
            }
        } ?: run {
            dismissLoading()
            toast(getString(R.string.connect_failed))
        }
    }

    override fun getLeftIconRes(): Int = R.drawable.ic_live_video

    /**
     * Passes the direction, robot name and both URLs by bundle key to the full screen route; that
     * screen reads them under these same keys.
     */
    private fun openFullScreen(url: String, code: Int, alternateUrl: String) {
        val bundle = Bundle()
        bundle.putInt("EXT_KEY_V_DIRECTION", code)
        bundle.putString("EXT_KEY_ROBOT_NAME", getRobotName())
        bundle.putString("EXTRA_KEY_VIDEO_ALTERNATE_URL", alternateUrl)
        bundle.putString("EXT_KEY_V_URL", url)
        openActivity("/video/full/live/video/activity", bundle)
    }

    /**
     * An empty code, or code "0" with a state other than 3, means the token is not ready, so
     * polling continues. Code "0" with state 3 and a non-empty auth code stores the token, sets
     * isControl and shows the control panel. Any other code ends loading with a mapped message.
     */
    private fun handleRemoteControlToken(data: RemoteControlTokenData) {
        when {
            TextUtils.isEmpty(data.code) -> continueRefreshAuthCode()
            TextUtils.equals(data.code, "0") -> {
                if (data.state == 3) {
                    if (!TextUtils.isEmpty(data.authCode)) {
                        dismissLoading()
                        isControl = true
                        encryptToken = data.authCode
                        showRemoteControlPanel()
                        toast(getString(R.string.connect_success))
                    } else {
                        dismissLoading()
                        toast(getErrorMessage(data.code))
                    }
                } else {
                    continueRefreshAuthCode()
                }
            }
            else -> {
                dismissLoading()
                toast(getErrorMessage(data.code))
            }
        }
    }

    private fun handleLiveVideoInfo(info: LiveVideoInfoData) {
        // This reduces to login && online, so a robot that is logged in but not online counts as
        // offline.
        isDeviceOnline = info.login && (!info.login || info.online)
        // The offline dialog does not stop camera setup; the cameras are still configured below.
        if (!isDeviceOnline) {
            showOfflineDialog()
        }
        if (info.cameraType.isEmpty()) {
            showNoCameraDialog()
        } else {
            applyCameraConfig(info)
        }
    }

    /**
     * Layout while in control: the steering wheel and exit button are shown, and the unlock and
     * emergency stop buttons are hidden.
     */
    private fun showRemoteControlPanel() {
        viewBinding.unlockButton.hide()
        viewBinding.emergencyStopButton.hide()
        viewBinding.steeringWheel.show()
        viewBinding.exitButton.show()
    }

    private fun pollRemoteControlTokenForRetry(id: String) {
        pollRemoteControlToken(id)
    }

    /**
     * Players are released before the base class tears down the activity.
     */
    override fun onDestroy() {
        releaseAllPlayers()
        super.onDestroy()
    }

    private fun showOfflineDialog() {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.robot_not_live_not_support_live_video_tip))
            .setCancelHiddenChain(true)
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain { }
            .showInManager(supportFragmentManager)
    }

    // The binding's inflate method is looked up by reflection.
    override fun createViewBinding(): VideoActivityLiveVideoBinding =
        VideoActivityLiveVideoBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VideoActivityLiveVideoBinding

    /**
     * Posting waits for layout, so the title height is measured before the animation reads it.
     */
    private fun postHeaderAnimation() {
        viewBinding.robotTitle.post { slideInHeader() }
    }

    override fun getTitleRes() = R.string.live_video

    /**
     * A null message id fails the check. Otherwise the counter and handshake id are reset before
     * the first token request, so each handshake gets its own 30 request budget.
     */
    private fun onRemoteControlConfirmed(data: RemoteControlConfirmData) {
        showLoading(getString(R.string.establishing_encrypted_channel))
        val msgId = data.msgId
        if (msgId == null) {
            dismissLoading()
            toast(getString(R.string.verification_failed))
        } else {
            connectCount = 0
            handshakeId = msgId
            pollRemoteControlToken(msgId)
        }
    }

    /**
     * Slides the title down from 75% of its height above its place. For a 40 px title it moves
     * from y = -30 to 0 over 600 ms, slowing down near the end.
     */
    private fun slideInHeader() {
        ObjectAnimator.ofFloat(viewBinding.robotTitle, "y", -viewBinding.robotTitle.height * 0.75f, 0f).apply {
            duration = 600L
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * Outside control the task button is always hidden and realtime task updates are unsubscribed.
     * In control, both follow whether the device state counts as working.
     */
    override fun onRobotInfoChanged(data: RobotInfoData) {
        if (isControl) {
            viewBinding.taskControlButton.setVisible(isWorkingState(data.deviceState))
            if (isWorkingState(data.deviceState)) {
                subscribeRealtimeTask()
            } else {
                unsubscribeRealtimeTask()
            }
        } else {
            viewBinding.taskControlButton.hide()
            unsubscribeRealtimeTask()
        }
    }

    override fun createViewModel(): LiveVideoViewModel =
        ViewModelProvider(this).get(LiveVideoViewModel::class.java)

    /**
     * Keeps the screen on while the video is visible. A missing robot id shows a dialog that
     * closes the screen, but the views are still set up after it.
     */
    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        updateTitle()
        postHeaderAnimation()
        if (TextUtils.isEmpty(getRobotId())) {
            showEmptyRidDialog()
        }
        initVideoPlayerLabels()
        // The wheel does not drive the robot itself. realMoveListener sends each angle and speed
        // as a move request, and only while encryptToken is not null.
        viewBinding.steeringWheel.apply {
            CONTROL_TASK_DURATION = 5000L
            MAX_ANGLE_SPEED = 0.1f
            MAX_LINE_SPEED = 0.1f
            smoothAdjustSpeed = false
            autoControlRobot = false
            realMoveListener = object : SteeringWheelView.MoveListener {
                override fun onMove(angle: Float, speed: Float) {
                    encryptToken?.let {
                        logD("收到控制移动信息", "LiveVideoActivity")
                        robotViewModel.remoteControlMove(getRobotId(), it, 1, angle, speed)
                    }
                }
            }
        }
        viewBinding.unlockButton.onClick {
            if (!isDeviceOnline) {
                showRemoteControlOfflineForClick()
            } else {
                showConfirmAccountInfoForClick()
            }
        }
        // Works only in control. A paused status sends task command 3 and a running status sends
        // 2, which matches the recovery or pause label set in onRealtimeTaskInfo; any other status
        // sends nothing.
        viewBinding.taskControlButton.onClick {
            if (isControl) {
                when {
                    isTaskPaused(taskStatus) -> robotViewModel.remoteControlTask(getRobotId(), 3)
                    isTaskRunning(taskStatus) -> robotViewModel.remoteControlTask(getRobotId(), 2)
                    else -> {}
                }
            }
        }
        viewBinding.exitButton.onClick { showExitRemoteControlForClick() }
    }

    /**
     * These observers complete the flows: live video info feeds the camera setup, and confirm,
     * token and exit results move the remote control handshake forward.
     */
    override fun initData() {
        viewModel.liveVideoUrlLiveData.observe(this) { onLiveVideoInfoChanged(it) }
        robotViewModel.robotControlErrorLiveData.observe(this) { onRefreshTriggered(it) }
        robotViewModel.robotRemoteControlConfirmLiveData.observe(this) { onRemoteControlConfirmChanged(it) }
        robotViewModel.robotRemoteControlTokenLiveData.observe(this) { onRemoteControlTokenChanged(it) }
        robotViewModel.robotRemoteControlExitLiveData.observe(this) { onRemoteControlExited(it) }
    }

    /**
     * Outside control the stored status resets to 0 and the label returns to pause, so a later
     * control session does not act on stale status.
     */
    override fun onRealtimeTaskInfo(data: TaskInfoRealtimeData) {
        if (isControl) {
            taskStatus = data.taskStatus
            viewBinding.taskControlButton.text = if (isTaskPaused(data.taskStatus)) {
                getString(R.string.recovery)
            } else {
                getString(R.string.pause)
            }
        } else {
            taskStatus = 0
            viewBinding.taskControlButton.text = getString(R.string.pause)
        }
    }

    override fun onReady() {
        super.onReady()
        // Its cameras' full screen plays through WebRTC
        WebRTCManager.init("http://203.0.113.10", "1985", "/rtc/v1/play/")
        // The lifecycle observer is added on every call, but the error observer is added only once
        // because of isErrorObserved. The live video info request then restarts the whole camera
        // flow.
        robotViewModel.let {
            lifecycle.addObserver(it)
            if (!isErrorObserved) {
                isErrorObserved = true
                it.errorLiveData.observe(this) { error -> handleConnectError(error) }
            }
        }
        viewModel.getRobotLiveVideoInfo(getRobotId(), true)
    }

    /**
     * Switching robots reloads the video through onReady, drops any control session and its token,
     * and takes the online flag from the selected robot. handleLiveVideoInfo overwrites that flag
     * when the new info arrives.
     */
    override fun onRobotSelected(robotData: MineRobotData) {
        super.onRobotSelected(robotData)
        updateTitle()
        onReady()
        isControl = false
        resetRemoteControlState()
        isDeviceOnline = robotData.online
    }

    override fun shouldLoadRobot() = true
}
