/*
 * A full-screen landscape activity that plays one live video stream and is reached through the
 * router path on the class. Launch arguments supply a main and an alternate URL, a direction code
 * and a robot name. initViews reads the fields that onArgumentsParsed fills, so parsing must come
 * first. With an empty main URL it shows a tip dialog and plays nothing; otherwise it configures
 * the player view and then starts playback.
 */
package com.syvovo.and.video.player.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.video.player.R
import com.syvovo.and.video.player.databinding.VideoActivityFullScreenLiveVideoBinding
import com.telvono.and.baselib.ui.AppBaseActivity

@Route(path = "/video/full/live/video/activity")
class FullScreenLiveVideoActivity : AppBaseActivity<VideoActivityFullScreenLiveVideoBinding>() {

    private var videoUrl: String = ""
    private var alternateUrl: String = ""
    private var robotName: String = ""
    /**
     * The value -1 means no direction was given; like any code outside 1 to 4, it maps to the
     * unknown label.
     */
    private var direction: Int = -1

    private val directionLabel: CharSequence
        get() = when (direction) {
            1 -> getString(R.string.front)
            2 -> getString(R.string.back)
            3 -> getString(R.string.left)
            4 -> getString(R.string.right)
            else -> getString(R.string.unknown)
        }

    override fun isCustomContentView(): Boolean = true

    override fun onReady() {
        // No-op
    }

    override fun getTitleRes(): Int {
        return -1
    }

    override fun onArgumentsParsed(arguments: Bundle?) {
        // Each value falls back to an empty string or -1 when the bundle is null or the key is
        // missing, so the fields never hold null.
        videoUrl = arguments?.getString("EXT_KEY_V_URL", "") ?: ""
        alternateUrl = arguments?.getString("EXTRA_KEY_VIDEO_ALTERNATE_URL", "") ?: ""
        direction = arguments?.getInt("EXT_KEY_V_DIRECTION", -1)
            ?: -1
        robotName = arguments?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
    }

    override fun createViewBinding(): VideoActivityFullScreenLiveVideoBinding {
        return VideoActivityFullScreenLiveVideoBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        immersiveMode = true
        viewBinding.robotName.text = robotName

        // An empty main URL stops setup here, after the robot name is shown, so the player is
        // never configured.
        if (videoUrl.isEmpty()) {
            showErrorTipDialog()
            return
        }

        viewBinding.player.apply {
            setAlternateVideoPath(this@FullScreenLiveVideoActivity.alternateUrl)
            setTitle(directionLabel, 1)
            setKeepAspectRatio(false)
            setVideoPath(videoUrl, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is fixed to landscape before the base class's onCreate runs.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        super.onCreate(savedInstanceState)
    }

    private fun showErrorTipDialog() {
        // The dialog is not cancelable and not closed by outside touches; its confirm action
        // finishes the activity.
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.invalid_video_url))
            .setCancelHiddenChain(true)
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain { finish() }
            .showInManager(supportFragmentManager)
    }
}
