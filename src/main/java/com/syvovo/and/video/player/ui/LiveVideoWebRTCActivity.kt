/*
 * Shows live WebRTC video from up to four robot cameras and lets the user take remote control of
 * the robot with an on-screen steering wheel. onReady configures the WebRTC manager and requests
 * the robot's live video info. handleLiveVideoInfo records whether the robot is online, and
 * applyCameraConfig turns the camera flag string into streams on the front, back, left and right
 * players. Remote control goes through several steps: a password check, then polling for a token
 * every 2 seconds for at most 30 tries, then a steering panel that sends moves with the granted
 * auth code. robotOnline, remoteControlConnected, authCode, msgId and taskStatus are shared by
 * these callbacks, and resetRemoteControlState returns them to the locked state.
 */
package com.syvovo.and.video.player.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Observer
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

/**
 * Route path under which the router opens this screen; other screens navigate here by this string.
 */
@Route(path = "/video/live/video/webrtc/activity")
class LiveVideoWebRTCActivity : RobotBaseVMActivity<LiveVideoViewModel, VideoActivityLiveVideoWebRtcBinding>() {
    /**
     * Created lazily in the activity's ViewModel scope, so it is not built until the first control
     * call or observer registration. It carries every remote-control request, while viewModel only
     * loads video info.
     */
    private val robotViewModel: RobotRemoteControlViewModel by lazy { ViewModelProvider(this).get(RobotRemoteControlViewModel::class.java) }
    /**
     * Number of token polls for the current confirmation. handleRemoteControlConfirm sets it to 0,
     * and pollAuthCode sets it back to 0 after a timeout.
     */
    private var connectRetryCount = 0
    /**
     * Set from live video info, or from the selected robot on a switch. The unlock button refuses
     * to start control while this is false.
     */
    private var robotOnline = false
    /**
     * Becomes true only after a token with state 3 and a non-empty auth code arrives. It gates the
     * task button and the handling of realtime task info.
     */
    private var remoteControlConnected = false
    /**
     * Last task status seen while connected. taskControlButton uses it to choose which task
     * command to send.
     */
    private var taskStatus = 0
    /**
     * Message id returned by the account confirmation. It is needed for every token poll and is
     * cleared to an empty string on reset.
     */
    private var msgId: String? = ""
    /**
     * Granted control code, sent with every move and with the exit request. It is cleared to an
     * empty string on reset.
     */
    private var authCode: String? = ""
    /**
     * One Observer instance is kept in a field, so the same object is registered on errorLiveData
     * each time onReady runs.
     */
    private val remoteControlErrorObserver = Observer<AppException> { handleRemoteControlError(it) }

    override fun getTitleRes(): Int = R.string.live_video

    override fun getLeftIconRes(): Int = R.drawable.ic_live_video

    override fun shouldLoadRobot(): Boolean = true

    override fun createViewBinding(): VideoActivityLiveVideoWebRtcBinding {
        // The binding's inflate method is looked up by its name
        return VideoActivityLiveVideoWebRtcBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VideoActivityLiveVideoWebRtcBinding
    }

    override fun createViewModel(): LiveVideoViewModel {
        return ViewModelProvider(this).get(LiveVideoViewModel::class.java)
    }

    override fun initViews() {
        // Keeps the display awake so that watching or driving is not cut off by the screen
        // timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        updateTitle()
        // post defers the slide until robotTitle has been laid out. Before layout its height reads
        // 0 and the animation would start from 0.
        viewBinding.robotTitle.post { slidePanelIn() }
        // Without a robot id nothing can load. The dialog's confirm action finishes the activity.
        if (TextUtils.isEmpty(getRobotId())) {
            showInvalidRobotIdDialog()
        }
        initVideoPlayerLabels()
        // The wheel reports movement through realMoveListener, and this activity forwards each
        // move to the robot. Speeds are capped at 0.1 in both axes.
        viewBinding.steeringWheel.apply {
            CONTROL_TASK_DURATION = 5000L
            MAX_ANGLE_SPEED = 0.1f
            MAX_LINE_SPEED = 0.1f
            smoothAdjustSpeed = false
            autoControlRobot = false
            realMoveListener = object : SteeringWheelView.MoveListener {
                override fun onMove(lineVelocity: Float, angleVelocity: Float) {
                    // Moves are forwarded only while authCode is non-null, along with the robot id
                    // and the current line and angle velocities.
                    authCode?.let {
                        "收到控制移动信息".log("LiveVideoActivity")
                        robotViewModel.remoteControlMove(getRobotId(), it, 1, lineVelocity, angleVelocity)
                    }
                }
            }
        }
        viewBinding.unlockButton.onClick {
            // Control can't be requested for an offline robot, so an information dialog is shown
            // instead of the password prompt.
            if (!robotOnline) {
                showRemoteControlOfflineDialog()
                return@onClick
            }
            showConfirmAccountInfoDialog()
        }
        viewBinding.taskControlButton.onClick {
            // The task button acts only while connected. A status of type two sends task command
            // 3, type one sends 2, and any other status sends nothing.
            if (remoteControlConnected) {
                if (isTypeTwo(taskStatus)) {
                    robotViewModel.remoteControlTask(getRobotId(), 3)
                } else if (isTypeOne(taskStatus)) {
                    robotViewModel.remoteControlTask(getRobotId(), 2)
                }
            }
        }
        viewBinding.exitButton.onClick {
            showExitRemoteControlConfirmDialog()
        }
    }

    override fun initData() {
        // Each LiveData is observed with this activity as owner, so callbacks stop when the
        // activity is destroyed.
        viewModel.liveVideoUrlLiveData.observe(this, ::handleLiveVideoInfo)
        robotViewModel.robotControlErrorLiveData.observe(this, ::onConnectFinishedReceived)
        robotViewModel.robotRemoteControlConfirmLiveData.observe(this, ::handleRemoteControlConfirm)
        robotViewModel.robotRemoteControlTokenLiveData.observe(this, ::handleRemoteControlToken)
        robotViewModel.robotRemoteControlExitLiveData.observe(this, ::onRemoteControlExitedReceived)
    }

    /**
     * Also called from onRobotSelected to reload everything for the newly chosen robot.
     */
    override fun onReady() {
        super.onReady()
        // The WebRTC manager gets its server host, port and play path here, before any player
        // connects in applyCameraConfig.
        WebRTCManager.init("http://203.0.113.10", "1985", "/rtc/v1/play/")
        robotViewModel.apply {
            // robotViewModel is registered as a lifecycle observer, and its errors go to
            // handleRemoteControlError through the shared observer field.
            lifecycle.addObserver(this)
            errorLiveData.observe(this@LiveVideoWebRTCActivity, remoteControlErrorObserver)
        }
        // The answer arrives in handleLiveVideoInfo through liveVideoUrlLiveData.
        viewModel.getRobotLiveVideoInfo(getRobotId(), true)
    }

    private fun initVideoPlayerLabels() {
        // Every player hides its path label and opens full screen with its own direction number: 1
        // front, 2 back, 3 left, 4 right. These match the numbering in playCameraStream.
        viewBinding.webRtcFront.apply {
            setTitle(getString(R.string.front), Gravity.END)
            setPathVisible(false)
            setFullScreenListener {
                launchFullScreenActivity(videoPath, 1, getAlternateVideoPath())
            }
        }
        viewBinding.webRtcBack.apply {
            setTitle(getString(R.string.back), Gravity.END)
            setPathVisible(false)
            setFullScreenListener {
                launchFullScreenActivity(videoPath, 2, getAlternateVideoPath())
            }
        }
        viewBinding.webRtcLeft.apply {
            setTitle(getString(R.string.left), Gravity.END)
            setPathVisible(false)
            setFullScreenListener {
                launchFullScreenActivity(videoPath, 3, getAlternateVideoPath())
            }
        }
        viewBinding.webRtcRight.apply {
            setTitle(getString(R.string.right), Gravity.END)
            setPathVisible(false)
            setFullScreenListener {
                launchFullScreenActivity(videoPath, 4, getAlternateVideoPath())
            }
        }
    }

    private fun pollAuthCode(msgId: String) {
        // The count is raised before the check, so at most 30 token requests are sent. After a
        // confirmation resets it to 0, calls 1 to 30 send requests. Call 31 sees 31 > 30, hides
        // loading, shows a timeout toast and resets the count. With the 2 s delay between polls,
        // this is roughly a minute.
        connectRetryCount++
        if (connectRetryCount > 30) {
            dismissLoading()
            toast(getString(R.string.connect_timeout))
            connectRetryCount = 0
            return
        }
        robotViewModel.refreshRemoteControlToken(getRobotId(), msgId)
    }

    private fun playCameraStream(videoPath: String, direction: Int, alternate: String = "") {
        // Maps a direction number to its player. Any value outside 1 to 4 plays nothing.
        when(direction) {
            1 -> playOnFrontCamera(videoPath, alternate)
            2 -> playOnBackCamera(videoPath, alternate)
            3 -> playOnLeftCamera(videoPath, alternate)
            4 -> playOnRightCamera(videoPath, alternate)
            else -> {}
        }
    }

    private fun playOnFrontCamera(videoPath: String, alternate: String = "") {
        viewBinding.webRtcFront.setKeepAspectRatio(false)
        // Only the front player is given the alternate path. The other three receive just the main
        // video path.
        viewBinding.webRtcFront.setAlternateVideoPath(alternate)
        viewBinding.webRtcFront.setVideoPath(videoPath, true)
    }

    private fun playOnLeftCamera(videoPath: String, alternate: String = "") {
        viewBinding.webRtcFront.setKeepAspectRatio(false)
        viewBinding.webRtcLeft.setVideoPath(videoPath, true)
    }

    private fun playOnBackCamera(videoPath: String, alternate: String = "") {
        viewBinding.webRtcFront.setKeepAspectRatio(false)
        viewBinding.webRtcBack.setVideoPath(videoPath, true)
    }

    private fun playOnRightCamera(videoPath: String, alternate: String = "") {
        viewBinding.webRtcFront.setKeepAspectRatio(false)
        viewBinding.webRtcRight.setVideoPath(videoPath, true)
    }

    private fun handleLiveVideoInfo(liveVideoInfoData: LiveVideoInfoData) {
        // The expression reduces to login && online. For example, login true and online false
        // gives false. An offline robot still goes on to camera setup below.
        robotOnline = liveVideoInfoData.login && (!liveVideoInfoData.login || liveVideoInfoData.online)
        if (!robotOnline) {
            // 机器人未上线
            showOfflineDialog()
        }
        // An empty camera flag string means the robot reports no cameras, so no player is started.
        if (liveVideoInfoData.cameraType.isEmpty()) {
            showNoCameraDialog()
        } else {
            applyCameraConfig(liveVideoInfoData)
        }
    }

    private fun applyCameraConfig(liveVideoInfoData: LiveVideoInfoData) {
        // Open connections are released first, so a repeat of the info after a robot switch does
        // not keep the old streams.
        if (viewBinding.webRtcFront.isConnected()) viewBinding.webRtcFront.releaseConnector()
        if (viewBinding.webRtcBack.isConnected()) viewBinding.webRtcBack.releaseConnector()
        if (viewBinding.webRtcLeft.isConnected()) viewBinding.webRtcLeft.releaseConnector()
        if (viewBinding.webRtcRight.isConnected()) viewBinding.webRtcRight.releaseConnector()
        // cameraType holds one character per camera position, and '1' means that camera is
        // configured. Its length picks the layout. For example, "10" plays the front stream, puts
        // a not-configured tip on the back player, shows back and hides left and right. Lengths
        // other than 1, 2 or 4 only release the players.
        when (liveVideoInfoData.cameraType.length) {
            1 -> {
                if (TextUtils.equals(liveVideoInfoData.cameraType, "1")) {
                    // The alternate path is cameraUrl followed by the position digit, here "1" for
                    // the front camera.
                    playCameraStream(liveVideoInfoData.getLiveUrl("1"), 1, liveVideoInfoData.cameraUrl + "1")
                } else {
                    viewBinding.webRtcFront.setTips(getString(R.string.not_config_camera))
                }
                // A single-camera robot shows only the front player. The other three and their
                // container are hidden.
                setLeftCameraVisible(false)
                setBackCameraVisible(false)
                setRightCameraVisible(false)
                viewBinding.otherCameraRoot.hide()
            }
            2 -> {
                if (TextUtils.equals(liveVideoInfoData.cameraType[0].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("1"), 1, liveVideoInfoData.cameraUrl + "1")
                } else {
                    viewBinding.webRtcFront.setTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(liveVideoInfoData.cameraType[1].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("2"), 2, liveVideoInfoData.cameraUrl + "2")
                } else {
                    viewBinding.webRtcBack.setTips(getString(R.string.not_config_camera))
                }
                // Two cameras use the front and back positions, and the left and right players
                // stay hidden.
                setBackCameraVisible(true)
                setLeftCameraVisible(false)
                setRightCameraVisible(false)
                viewBinding.otherCameraRoot.show()
            }
            4 -> {
                // Four flags are read in order: front, back, left, right, using live URL keys "1"
                // to "4".
                if (TextUtils.equals(liveVideoInfoData.cameraType[0].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("1"), 1, liveVideoInfoData.cameraUrl + "1")
                } else {
                    viewBinding.webRtcFront.setTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(liveVideoInfoData.cameraType[1].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("2"), 2, liveVideoInfoData.cameraUrl + "2")
                } else {
                    viewBinding.webRtcBack.setTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(liveVideoInfoData.cameraType[2].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("3"), 3, liveVideoInfoData.cameraUrl + "3")
                } else {
                    viewBinding.webRtcLeft.setTips(getString(R.string.not_config_camera))
                }
                if (TextUtils.equals(liveVideoInfoData.cameraType[3].toString(), "1")) {
                    playCameraStream(liveVideoInfoData.getLiveUrl("4"), 4, liveVideoInfoData.cameraUrl + "4")
                } else {
                    viewBinding.webRtcRight.setTips(getString(R.string.not_config_camera))
                }
                setBackCameraVisible(true)
                setLeftCameraVisible(true)
                setRightCameraVisible(true)
                viewBinding.otherCameraRoot.show()
            }
            else -> {}
        }
    }

    private fun updateTitle() {
        viewBinding.robotTitle.text = getRobotName()
    }

    /**
     * On a robot switch, the title is updated and streams reload through onReady. Any control
     * session is dropped. robotOnline takes the selected robot's flag until the new live video
     * info overwrites it.
     */
    override fun onRobotSelected(robotData: MineRobotData) {
        super.onRobotSelected(robotData)
        updateTitle()
        onReady()
        remoteControlConnected = false
        resetRemoteControlState()
        robotOnline = robotData.online
    }

    private fun showOfflineDialog() {
        // Information only. The confirm action is empty and the screen stays open without video.
        AppAnimationFragmentDialog().setTitleChain(getString(R.string.tips))
                .setContentChain(getString(R.string.robot_not_live_not_support_live_video_tip))
                .setCancelableChain(true)
                .setCanceledOnTouchOutsideChain(false)
                .setCancelableChain(false)
                .setConfirmTextChain(getString(R.string.got_it))
                .setConfirmActionChain {

                }.apply {
                    showInManager(supportFragmentManager)
                }
    }

    private fun showNoCameraDialog() {
        // Shown when the camera flag string is empty. Like the offline dialog, it only informs the
        // user.
        AppAnimationFragmentDialog().setTitleChain(getString(R.string.tips))
                .setContentChain(getString(R.string.robot_not_support_live_video_tip))
                .setCancelableChain(true)
                .setCanceledOnTouchOutsideChain(false)
                .setCancelableChain(false)
                .setConfirmTextChain(getString(R.string.got_it))
                .setConfirmActionChain {

                }.apply {
                    showInManager(supportFragmentManager)
                }
    }

    private fun showInvalidRobotIdDialog() {
        AppAnimationFragmentDialog().setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.invalid_robot_id))
            .setCancelableChain(true)
            .setCanceledOnTouchOutsideChain(false)
            .setCancelableChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain {
                // Closes the screen, since nothing can load without a robot id.
                finish()
            }.apply {
                showInManager(supportFragmentManager)
            }
    }

    private fun releaseAllPlayers() {
        // Unlike applyCameraConfig, every player is released here without checking isConnected.
        viewBinding.webRtcFront.releaseConnector()
        viewBinding.webRtcBack.releaseConnector()
        viewBinding.webRtcLeft.releaseConnector()
        viewBinding.webRtcRight.releaseConnector()
    }

    override fun onDestroy() {
        // Streams are released before super.onDestroy, while the view binding is still in use.
        releaseAllPlayers()
        super.onDestroy()
    }

    private fun setFrontCameraVisible(visible: Boolean) {
        viewBinding.webRtcFront.setVisible(visible)
    }

    private fun setBackCameraVisible(visible: Boolean) {
        viewBinding.webRtcBack.setVisible(visible)
    }

    private fun setLeftCameraVisible(visible: Boolean) {
        viewBinding.webRtcLeft.setVisible(visible)
    }

    private fun setRightCameraVisible(visible: Boolean) {
        viewBinding.webRtcRight.setVisible(visible)
    }

    private fun slidePanelIn() {
        // The title slides from 75% of its height above its place down to 0 over 600 ms, slowing
        // at the end. A height of 80 px starts it at y = -60.
        val panHeight = viewBinding.robotTitle.height
        ObjectAnimator.ofFloat(viewBinding.robotTitle, "y", -panHeight * 0.75f, 0f).apply {
            duration = 600L
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun showConfirmAccountInfoDialog() {
        // A blank password keeps the dialog open with a toast. Otherwise the dialog closes and the
        // password is verified.
        val confirmDialog = ConfirmAccountInfoDialog()
        confirmDialog.setTitleChain(getString(R.string.check_accout_info))
                .setConfirmActionChain {
                    val inputPwd = confirmDialog.getPassword()
                    if (inputPwd.isEmpty()) {
                        toast(getString(R.string.pls_input_account_pwd))
                        return@setConfirmActionChain
                    }
                    confirmDialog.dismissDialog()
                    checkAccountInfo(inputPwd)
                }
                .setCanceledOnTouchOutsideChain(false)
                .showInManager(supportFragmentManager)
    }

    private fun showRemoteControlOfflineDialog() {
        AppAnimationFragmentDialog().setTitleChain(getString(R.string.tips))
                .setContentChain(getString(R.string.robot_not_live_not_support_control_tip))
                .setCancelableChain(true)
                .setCanceledOnTouchOutsideChain(false)
                .setCancelableChain(false)
                .setConfirmTextChain(getString(R.string.got_it))
                .setConfirmActionChain {

                }.apply {
                    showInManager(supportFragmentManager)
                }
    }

    private fun checkAccountInfo(pwd: String) {
        // The loading indicator stays up through the whole confirm and token flow. It is hidden by
        // a timeout, a failure, success or onConnectFinishedReceived.
        showLoading(getString(R.string.checking_info))
        // Sends the robot id with the stored account name and the typed password. The reply
        // arrives in handleRemoteControlConfirm.
        robotViewModel.remoteControlConfirm(getRobotId(), UserManager.getOrLoadAccountInfo().account, pwd)
    }

    private fun launchFullScreenActivity(videoPath: String, direction: Int, alternateVideoPath: String = "") {
        // The bundle keys and the direction number (1 to 4, as in playCameraStream) are what the
        // full-screen route receives.
        Bundle().apply {
            putInt("EXT_KEY_V_DIRECTION", direction)
            putString("EXT_KEY_ROBOT_NAME", getRobotName())
            putString("EXTRA_KEY_VIDEO_ALTERNATE_URL", alternateVideoPath)
            putString("EXT_KEY_V_URL", videoPath)
        }.apply {
            openActivity("/video/full/live/video/activity", this)
        }
    }

    private fun handleRemoteControlConfirm(confirmData: RemoteControlConfirmData) {
        // The loading text changes while the session is being set up.
        showLoading(getString(R.string.establishing_encrypted_channel))
        val confirmMsgId = confirmData.msgId
        // A confirmation without a message id ends the attempt as a failed verification.
        if (confirmMsgId == null) {
            dismissLoading()
            toast(getString(R.string.verification_failed))
        } else {
            // The retry count is reset and the message id stored, so continueRefreshAuthCode can
            // keep polling with it. The first poll is sent at once.
            connectRetryCount = 0
            msgId = confirmMsgId
            pollAuthCode(confirmMsgId)
        }
    }

    private fun handleRemoteControlToken(tokenData: RemoteControlTokenData) {
        // An empty code means no answer yet, so polling continues.
        if (TextUtils.isEmpty(tokenData.code)) {
            continueRefreshAuthCode()
        } else {
            if (TextUtils.equals(tokenData.code, "0")) {
                // Only code "0" with state 3 grants control. Code "0" with any other state keeps
                // polling.
                when(tokenData.state) {
                    3 -> {
                        if (!TextUtils.isEmpty(tokenData.authCode)) {
                            dismissLoading()
                            remoteControlConnected = true
                            authCode = tokenData.authCode
                            showRemoteControlPanel()
                            toast(getString(R.string.connect_success))
                        } else {
                            dismissLoading()
                            // tokenData.code is "0" here, so getErrorMessage falls through to the
                            // generic connect-failed text.
                            toast(getErrorMessage(tokenData.code))
                        }
                    }
                    else -> {
                        continueRefreshAuthCode()
                    }
                }
            } else {
                // Any non-zero code stops polling and shows the mapped message. For example, "-3"
                // shows the user-not-exist text.
                dismissLoading()
                toast(getErrorMessage(tokenData.code))
            }
        }
    }

    private fun showRemoteControlPanel() {
        // Swaps the unlock controls for driving controls: the wheel and the exit button are shown.
        viewBinding.unlockButton.hide()
        viewBinding.emergencyStopButton.hide()
        viewBinding.steeringWheel.show()
        viewBinding.exitButton.show()
    }

    private fun showExitRemoteControlConfirmDialog() {
        // Exit needs an auth code to send. With a null code, only a toast is shown.
        authCode?.also {
            AppAnimationFragmentDialog().setTitleChain(getString(R.string.tips))
                    .setContentChain(getString(R.string.exit_remote_control_tip))
                    .setCanceledOnTouchOutsideChain(false)
                    .setCancelableChain(false)
                    .setConfirmTextChain(getString(R.string.exit))
                    .setConfirmActionChain {
                        // Success comes back through robotRemoteControlExitLiveData to
                        // onRemoteControlExitedReceived, which resets the state.
                        robotViewModel.exitRemoteControl(getRobotId(), it)
                    }.apply {
                        showInManager(supportFragmentManager)
                    }
        }?: toast(getString(R.string.invalid_auth_code))
    }

    private fun handleRemoteControlError(error: AppException) {
        // These three codes end the session. The UI returns to locked and a dialog asks for a new
        // login. Any other error only shows its message.
        if (error.code == 20012 || error.code == 20013 || error.code == 20500) {
            remoteControlConnected = false
            resetRemoteControlState()
            showAuthCodeInvalidDialog()
        } else {
            toast(error.error)
        }
    }

    /**
     * 配置代码获取错误提示信息
     * */
    private fun getErrorMessage(errorCode: String): String {
        // Unknown codes, including "0", map to the generic connect-failed text.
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
        // Information only. The controls have already been reset by handleRemoteControlError.
        AppAnimationFragmentDialog().setTitleChain(getString(R.string.tips))
                .setContentChain(getString(R.string.auth_code_invalid_pls_login))
                .setCancelableChain(true)
                .setCanceledOnTouchOutsideChain(false)
                .setCancelableChain(false)
                .setConfirmTextChain(getString(R.string.got_it))
                .setConfirmActionChain {

                }.apply {
                    showInManager(supportFragmentManager)
                }
    }

    /**
     * 重置盘锁状态
     * */
    private fun resetRemoteControlState() {
        // 保证进入无控制权限状态解除遥杆中立
        if (!authCode.isNullOrEmpty()) {
            // The wheel is released only when a code was held, which means it was actually
            // driving.
            viewBinding.steeringWheel.releaseControl()
        }
        // This runs after the release check and before authCode is cleared, because the check
        // reads the old code.
        showUnlockOnlyControls()
        authCode = ""
        msgId = ""
    }

    private fun showUnlockOnlyControls() {
        viewBinding.unlockButton.show()
        viewBinding.emergencyStopButton.hide()
        viewBinding.steeringWheel.hide()
        viewBinding.exitButton.hide()
    }

    private fun onConnectFinishedReceived(isFinished: Boolean) {
        // Any value from robotControlErrorLiveData hides the loading indicator. The Boolean itself
        // is not read.
        dismissLoading()
    }

    /**
     * 接管终端退出
     * */
    private fun onRemoteControlExitedReceived(isExit: Boolean) {
        // A false value is ignored and the control panel stays as it is.
        if (isExit) {
            toast(getString(R.string.exited))
            remoteControlConnected = false
            resetRemoteControlState()
        }
    }

    private fun continueRefreshAuthCode() {
        // The current message id is copied to a local value, so the delayed block polls with the
        // id present when the retry was scheduled.
        val currentMsgId = msgId
        if (currentMsgId == null) {
            dismissLoading()
            toast(getString(R.string.connect_failed))
        } else {
            // Retries are spaced 2 s apart. pollAuthCode enforces the 30-try limit.
            delayRun(2000L) {
                pollAuthCode(currentMsgId)
            }
        }
    }

    override fun onRobotInfoChanged(robotInfoData: RobotInfoData) {
        // While connected, the task button shows only for an active device, and realtime task
        // updates are subscribed only then. When not connected, the button is hidden and updates
        // are unsubscribed.
        if (remoteControlConnected) {
            viewBinding.taskControlButton.setVisible(isActiveState(robotInfoData.deviceState))
            if (isActiveState(robotInfoData.deviceState)) {
                subscribeRealtimeTask()
            } else {
                unsubscribeRealtimeTask()
            }
        } else {
            viewBinding.taskControlButton.hide()
            unsubscribeRealtimeTask()
        }
    }

    override fun onRealtimeTaskInfo(taskInfoData: TaskInfoRealtimeData) {
        // When not connected, taskStatus returns to 0 and the button reads pause. Otherwise, type
        // two shows the recovery label and every other status shows pause.
        if (remoteControlConnected) {
            taskStatus = taskInfoData.taskStatus
            if (isTypeTwo(taskInfoData.taskStatus)) {
                viewBinding.taskControlButton.text = getString(R.string.recovery)
            } else {
                viewBinding.taskControlButton.text = getString(R.string.pause)
            }
        } else {
            taskStatus = 0
            viewBinding.taskControlButton.text = getString(R.string.pause)
        }
    }
}
