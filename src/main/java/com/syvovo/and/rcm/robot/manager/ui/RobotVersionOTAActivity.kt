/*
 * Shows a robot's current ncu and mcu versions next to the latest available ones, and drives an
 * over-the-air upgrade with status polling. onReady asks the view model for version info, and the
 * LiveData observers registered in initData pass results back in. Current versions are stored by
 * onModuleVersionInfo. Latest versions go to showLatestVersion, which then calls requestUpgrade
 * for one status check, and status results are drawn by showOTAStatus. Polling is a recursive loop
 * with a 2-second delay, run through robotOTAStatusLaunch. It starts after issueRobotOTA succeeds,
 * or when a status reports upgrading while isWaitingUpdatePermission is set. It stops when a
 * status reports not upgrading, or in onDestroy. The start button leads through online and working
 * checks, a confirm dialog, a storage permission check and an optional explanation dialog, then to
 * issueRobotOTA.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.Manifest
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.extensions.robotOTAStatusScope
import com.syvovo.and.common.lib.extensions.robotOTAStatusLaunch
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityVersionOtaBinding
import com.syvovo.and.rcm.robot.manager.model.RobotVersionOTAViewModel
import com.telvono.and.baselib.dialog.BaseFragmentDialog
import com.telvono.and.baselib.extensions.makeGone
import com.telvono.and.baselib.extensions.makeVisible
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.printLog
import com.telvono.and.baselib.extensions.setVisible
import com.telvono.and.baselib.security.AndPermission
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.utils.FileMan
import com.telvono.and.baselib.utils.ToastUtils
import com.telvono.and.datamodel.RobotLatestModuleVersionInfoData
import com.telvono.and.datamodel.RobotModuleVersionInfoData
import com.telvono.and.datamodel.RobotOTAStatusData
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 机器人版本升级
 */
@Route(path = "/robot/version/ota/activity")
class RobotVersionOTAActivity :
    AppBaseVMActivity<RobotVersionOTAViewModel, RobotActivityVersionOtaBinding>() {

    /**
     * Comes from the launch arguments and is passed unchanged to every view model call; it stays
     * an empty string when the extra is missing.
     */
    private var rid: String = ""                        //机器人rid
    private var robotName: String = ""                  //机器人名称
    /**
     * Stays null until the first current-version emission. showLatestVersion hides the button and
     * the latest-version panel while this is null, so the latest-version data only takes effect if
     * current versions arrived first.
     */
    private var moduleVersionInfo: RobotModuleVersionInfoData? = null

    /**
     * Only ever incremented, never reset, so the error handler restarts polling at most three
     * times over the whole activity lifetime.
     */
    @Volatile
    private var retryCount: Int = 0                     //重试次数

    /**
     * Stops a second polling loop from starting: startScheduleTask only enters doRefreshData while
     * this is false, and doRefreshData keeps looping only while it is true.
     */
    @Volatile
    private var scheduleTaskIsRunning = false           //调度线程是否运行中

    /**
     * Set by requestUpgrade and cleared by the first status that reports upgrading, so a screen
     * opened during an upgrade starts polling exactly once.
     */
    @Volatile
    private var isWaitingUpdatePermission = false       //等待升级状态返回，升级中时开启调度任务

    /**
     * Remembers that an upgrading status was seen, so that the next non-upgrading status can be
     * shown as a finished upgrade.
     */
    @Volatile
    private var isUpgrading = false                     //是否正在更新中

    /**
     * Holds the latest value from moduleOtaStatusChainLiveData. While it is null,
     * showLatestVersion lets the start button show.
     */
    private var robotOtaStatus: RobotOTAStatusData? = null

    override fun onArgumentsParsed(arguments: Bundle?) {
        // A missing bundle or missing keys both give empty strings, never null.
        rid = arguments?.getString("EXT_KEY_RID", "") ?: ""
        robotName = arguments?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
    }

    override fun getTitleRes() = R.string.robot_ota

    override fun onReady() {
        viewModel.getRobotModuleVersionChainInfo(rid, true)
    }

    override fun initViews() {
        showRobotName()
        playEntryAnimation()
        // Placeholder text until onModuleVersionInfo supplies real versions.
        showCurrentVersions("--", "--")
        //开始升级
        viewBinding.btnRobotOtaStartUpdate.onClick {
            // The offline check runs before the working check, and either one returns before any
            // dialog opens.
            if (!RobotManager.isOnline) {
                toast(getString(R.string.robot_offline_tip))
                return@onClick
            }
            if (RobotManager.isWorking) {
                toast("工作中禁止OTA升级!")
                return@onClick
            }
            showConfirmDialog()
        }
    }

    override fun initData() {
        viewModel.robotModuleVersionInfoLiveData.observe(this) {                    //获取机器人当前版本
            onModuleVersionInfo(it)
        }
        viewModel.robotLatestModuleVersionInfoLiveData.observe(this) {              //获取机器人最新版本
            showLatestVersion(it)
        }
        // Only a true emission acts, hiding the button and starting polling; false is ignored.
        viewModel.issueRobotOTALiveData.observe(this) {     //升级中
            if (it) {
                toast(getString(R.string.upgrading))
                viewBinding.btnRobotOtaStartUpdate.makeGone()
                startScheduleTask()
            }
        }
        viewModel.moduleOtaStatusChainLiveData.observe(this) {
            this.robotOtaStatus = it
        }
        viewModel.moduleOTAStatusLiveData.observe(this) {
            showOTAStatus(it)
        }
    }

    private fun onModuleVersionInfo(data: RobotModuleVersionInfoData) {
        this.moduleVersionInfo = data
        showCurrentVersions(data.ncu, data.mcu)
    }

    /**
     * 更新OTA升级状态
     * upgrading表示升级状态
     * progress 不同更新进度
     */
    private fun showOTAStatus(robotOTAStatus: RobotOTAStatusData) {
        // A null upgrading value is not true, so it falls into the else branch the same way as
        // false.
        if (robotOTAStatus.upgrading == true) {         //正在更新中
            viewBinding.btnRobotOtaStartUpdate.makeGone()
            isUpgrading = true
            robotOTAStatus.progress?.forEach { progressBean ->
                val status = progressBean.schedule ?: return@forEach
                val statusStr = getStatusText(status)
                // Model values other than "mcu" and "ncu" match no branch and change nothing.
                when (progressBean.model) {
                    "mcu" -> {
                        viewBinding.tvRobotOtaUpdateMcuStatus.text = statusStr
                        viewBinding.tvRobotOtaUpdateMcuStatus.makeVisible()
                    }
                    "ncu" -> {
                        viewBinding.tvRobotOtaUpdateNcuStatus.text = statusStr
                        viewBinding.tvRobotOtaUpdateNcuStatus.makeVisible()
                    }
                }
            }
            // One-shot: clearing the flag first means later upgrading statuses do not call
            // startScheduleTask again, and the guard there blocks a duplicate loop anyway.
            if (isWaitingUpdatePermission) {
                isWaitingUpdatePermission = false
                startScheduleTask()
            }
        } else {
            // A non-upgrading status ends polling, so no more refreshOTAStatus calls are made.
            if (scheduleTaskIsRunning) {                    //状态重置的时候如果刷新进度时线程还在运行，那么把线程停了
                stopScheduleTask()
            }
            //如果是从更新中状态到重置状态那么直接显示进度为成功
            if (isUpgrading) {
                isUpgrading = false
                robotOTAStatus.progress?.forEach { progressBean ->
                    progressBean.schedule ?: return@forEach
                    val statusStr = getStatusText(7)
                    when (progressBean.model) {
                        "mcu" -> {
                            viewBinding.tvRobotOtaUpdateMcuStatus.text = statusStr
                            viewBinding.tvRobotOtaUpdateMcuStatus.makeVisible()
                        }
                        "ncu" -> {
                            viewBinding.tvRobotOtaUpdateNcuStatus.text = statusStr
                            viewBinding.tvRobotOtaUpdateNcuStatus.makeVisible()
                        }
                    }
                }
            }
        }
    }

    /**
     * Codes 0 to 7 map to fixed labels; any other value, negative ones included, gives "未知状态".
     */
    private fun getStatusText(status: Int): String {
        return when (status) {
            0 -> {
                "等待升级"
            }
            1 -> {
                "开始升级"
            }
            2 -> {
                "下载升级包"
            }
            3 -> {
                "校验升级包"
            }
            4 -> {
                "正在安装"
            }
            5 -> {
                "回退版本"
            }
            6 -> {
                "正在重启"
            }
            7 -> {
                "升级成功"
            }
            else -> {
                "未知状态"
            }
        }
    }

    private fun startScheduleTask() {
        // On error the running flag is cleared first, so the retried call can pass the guard below
        // and start a new loop, up to three retries.
        robotOTAStatusLaunch(errorAction = {
            scheduleTaskIsRunning = false
            //失败后最多重试3次
            if (retryCount < 3) {
                retryCount++
                startScheduleTask()
            }
        }) {
            // If a loop is already running, this launch does nothing more.
            if (!scheduleTaskIsRunning) {
                scheduleTaskIsRunning = true
                printLog("开启调度任务", "RobotVersionOTAActivity")
                doRefreshData()
            }
        }
    }

    private fun stopScheduleTask() {
        scheduleTaskIsRunning = false
        // The scope is cancelled only while it is still active; clearing the flag first also ends
        // a loop that is between delays.
        if (robotOTAStatusScope.isActive) {
            robotOTAStatusScope.cancel()
        }
    }

    /**
     * 处理完成后休眠2秒进行一次处理
     */
    private suspend fun doRefreshData() {
        printLog("执行调度任务", "RobotVersionOTAActivity")
        refreshProgress()
        //隔两秒休眠继续
        delay(2000)
        // Each pass asks for a status, then waits 2000 ms. The loop recurses only while the flag
        // is set, so stopScheduleTask or the error handler ends it after the current delay.
        if (scheduleTaskIsRunning) {                //确认运行状态是因为线程可能已经被取消了也可能要结束了
            doRefreshData()
        }
    }

    /**
     * 刷新进度
     */
    private fun refreshProgress() {
        printLog("刷新OTA升级进度", "RobotVersionOTAActivity")
        viewModel.refreshOTAStatus(rid)
    }

    override fun createViewModel(): RobotVersionOTAViewModel {
        return ViewModelProvider(this)[RobotVersionOTAViewModel::class.java]
    }

    /**
     * Finds the binding's static inflate(LayoutInflater) method by reflection and calls it with
     * the activity's layoutInflater.
     */
    override fun createViewBinding(): RobotActivityVersionOtaBinding =
        RobotActivityVersionOtaBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityVersionOtaBinding

    @Suppress("USELESS_CAST")
    @OptIn(ExperimentalStdlibApi::class)
    private fun showLatestVersion(robotLatestModuleVersionInfoData: RobotLatestModuleVersionInfoData) {
        // Without current versions there is nothing to compare against, so all upgrade UI stays
        // hidden and requestUpgrade is not reached.
        if (this.moduleVersionInfo == null) {
            viewBinding.btnRobotOtaStartUpdate.makeGone()
            viewBinding.clRobotOtaLatestVersionRoot.makeGone()
            return
        }
        // True when the latest ncuCode is greater than the current one, or the latest serialCode
        // is greater than the current one. Example: a latest ncuCode of 12 against a current 10
        // gives true; a null ncuCode with serialCode 5 against 4 also gives true. The !! relies on
        // the null check above.
        val showNcuLayout =
            robotLatestModuleVersionInfoData.ncuCode?.run { this > (this@RobotVersionOTAActivity.moduleVersionInfo!!.ncuCode) } == true ||
                    robotLatestModuleVersionInfoData.serialCode?.run { this > (this@RobotVersionOTAActivity.moduleVersionInfo!!.serialCode) } == true

        if (showNcuLayout) {
            viewBinding.tvRobotOtaLatestNcuVersionName.text =
                getString(R.string.latest_version_name_colon_f).format(robotLatestModuleVersionInfoData.ncuVerName)
            viewBinding.tvRobotOtaUpdateNcuTips.text =
                Html.fromHtml(robotLatestModuleVersionInfoData.ncuContent)
            viewBinding.clRobotOtaLatestVersionRoot.makeVisible()
            viewBinding.groupRobotOtaLatestVersionNcuRoot.makeVisible()
            // The button shows when no status is known yet, or when the known status reports
            // upgrading as exactly false.
            if (robotOtaStatus == null) {
                viewBinding.btnRobotOtaStartUpdate.makeVisible()
            } else {
                viewBinding.btnRobotOtaStartUpdate.setVisible(robotOtaStatus?.upgrading == false)
            }
        } else {
            viewBinding.groupRobotOtaLatestVersionNcuRoot.makeGone()
        }
        // Same rule as for ncu. Because serialCode counts for both, a newer serialCode alone opens
        // both panels.
        val showMcuLayout =
            robotLatestModuleVersionInfoData.mcuCode?.run { this > (this@RobotVersionOTAActivity.moduleVersionInfo!!.mcuCode) } == true ||
                    robotLatestModuleVersionInfoData.serialCode?.run { this > (this@RobotVersionOTAActivity.moduleVersionInfo!!.serialCode) } == true
        if (showMcuLayout) {
            viewBinding.tvRobotOtaLatestMcuVersionName.text =
                getString(R.string.latest_version_name_colon_f).format(robotLatestModuleVersionInfoData.mcuVerName)
            viewBinding.tvRobotOtaUpdateMcuTips.text =
                Html.fromHtml(robotLatestModuleVersionInfoData.mcuContent)
            viewBinding.clRobotOtaLatestVersionRoot.makeVisible()
            viewBinding.groupRobotOtaLatestVersionMcuRoot.makeVisible()
            if (robotOtaStatus == null) {
                viewBinding.btnRobotOtaStartUpdate.makeVisible()
            } else {
                viewBinding.btnRobotOtaStartUpdate.setVisible(robotOtaStatus?.upgrading == false)
            }
        } else {
            viewBinding.groupRobotOtaLatestVersionMcuRoot.makeGone()
        }
        // Runs on every latest-version emission, even when neither panel is shown.
        requestUpgrade()
    }

    /**
     * 请求执行更新，在上面显示最新版本信息的时候触发更新，showLatestVersion
     */
    private fun requestUpgrade() {
        // The flag must be set before the refresh, so the reply handled in showOTAStatus can
        // decide whether polling starts.
        isWaitingUpdatePermission = true
        viewModel.refreshOTAStatus(rid)
    }

    private fun playEntryAnimation() {
        // Posting waits until the view has been measured, so height is real. Example: a height of
        // 40 px animates y from -30 to 0 over 600 ms.
        viewBinding.tvRobotOtaRobotNameTitle.post {
            val objectAnimator =
                ObjectAnimator.ofFloat(
                    viewBinding.tvRobotOtaRobotNameTitle, "y",
                    -viewBinding.tvRobotOtaRobotNameTitle.height * 0.75f,
                    0f
                )
            objectAnimator.duration = 600
            objectAnimator.interpolator = DecelerateInterpolator()
            objectAnimator.start()
        }
    }

    private fun showCurrentVersions(ncuVersion: String, mcuVersion: String) {

        viewBinding.tvRobotOtaCurrentNcuVersionName.text =
            getString(R.string.current_ncu_version_name_colon_f).format(ncuVersion)
        viewBinding.tvRobotOtaCurrentMcuVersionName.text =
            getString(R.string.current_mcu_version_name_colon_f).format(mcuVersion)
    }

    private fun showRobotName() {
        viewBinding.tvRobotOtaRobotNameTitle.text = robotName
    }

    /**
     * 检查权限，权限不合格会弹出权限说明框
     */
    private fun checkPermissions() {
        // If both storage permissions are already granted, the upgrade is issued right away;
        // otherwise the explanation dialog opens first.
        AndPermission.from(this@RobotVersionOTAActivity)
            .checkPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) { yes, _ ->
                if (!yes) {
                    showExplainDialog()
                } else {
                    viewModel.issueRobotOTA(rid, true)
                }
            }
    }

    private fun showExplainDialog() {
        // The dialog cannot be dismissed by back or an outside touch, and its cancel action does
        // nothing, so the user must pick a button.
        val dialog: BaseFragmentDialog = AppAnimationFragmentDialog()
        dialog.setTitleChain(getString(R.string.tips))
        dialog.setCancelableChain(false)
        dialog.setCanceledOnTouchOutsideChain(false)
        dialog.setContentChain("由于OTA升级功能需要下载升级包并存储，需要您授权外部存储卡权限！")
        dialog.setCancelTextChain("暂不授权")
        dialog.setCancelActionChain { }
        dialog.setConfirmTextChain("授权并升级")
        dialog.setConfirmActionChain {
            requestOtaPermissions()
        }
        dialog.showInManager(supportFragmentManager)
    }

    /**
     * 请求升级权限
     */
    private fun requestOtaPermissions() {
        // On grant, the external file is recreated before the upgrade is issued. The rationale
        // callback continues the request without showing extra UI.
        AndPermission.from(this@RobotVersionOTAActivity)
            .setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).setGrantAction {
                //授权成功
                FileMan.recreateExternalFile { }
                viewModel.issueRobotOTA(rid, true)
            }.setDeniedAction {
                //授权失败
                ToastUtils.showToastMessage("授权失败!")
            }.setRationaleAction { permissions, executor ->
                //需要说明权限时继续执行请求
                executor.execute(permissions)
            }.start()
    }

    /**
     * 显示升级提示框
     */
    private fun showConfirmDialog() {
        // Confirming leads only to the permission check; the upgrade itself is issued from there.
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(getString(R.string.ota_upgrade_confirm_tips))
            .setConfirmTextChain(getString(R.string.update))
            .setConfirmActionChain {
                checkPermissions()
            }.showInManager(supportFragmentManager)
    }

    override fun onDestroy() {
        // Stops polling before the base class tears down the activity, so no status refresh is
        // started afterwards.
        stopScheduleTask()
        super.onDestroy()
    }

}
