/*
 * Shows one robot's live device details in two ways. Status rows (login, online, network, robot
 * status, battery, speed, address) are drawn straight from a RobotInfoData. Water, mop, SIM and
 * version rows are filled later from three view model LiveData streams. onReady seeds the screen
 * from RobotManager.robotInfoStatic, and each onRobotInfoChanged call both redraws the status rows
 * and asks the view model for fresh data. initViews writes "-" placeholders that the LiveData
 * observers registered in initData overwrite when results arrive.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityRealtimeDeviceInfoBinding
import com.syvovo.and.rcm.robot.manager.model.RobotRealtimeDeviceInfoViewModel
import com.telvono.and.baselib.extensions.RobotStatusUtils
import com.telvono.and.baselib.extensions.logDebug
import com.telvono.and.baselib.extensions.setTextSafely
import com.telvono.and.baselib.extensions.toFixedString
import com.telvono.and.baselib.extensions.trimTrailingZeros
import com.telvono.and.datamodel.RobotInfoData
import com.telvono.and.datamodel.RobotModuleVersionInfoData
import com.telvono.and.datamodel.RobotOtherInfoData
import com.telvono.and.datamodel.SIMInfoData

@Route(path = "/robot/realtime/info/activity")
class RobotRealtimeDeviceInfoActivity :
    RobotBaseVMActivity<RobotRealtimeDeviceInfoViewModel, RobotActivityRealtimeDeviceInfoBinding>() {

    override fun createViewModel(): RobotRealtimeDeviceInfoViewModel {
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes, so pending requests and LiveData values survive a rotation.
        return ViewModelProvider(this)[RobotRealtimeDeviceInfoViewModel::class.java]
    }

    override fun getTitleRes(): Int {
        return R.string.robot_device_info
    }

    override fun createViewBinding(): RobotActivityRealtimeDeviceInfoBinding {
        return RobotActivityRealtimeDeviceInfoBinding.inflate(layoutInflater)
    }

    override fun onReady() {
        loadRobotInfo()
        // The cached robot info is rendered and its requests are fired before the base class's
        // onReady runs.
        super.onReady()
    }

    /**
     * Reached both from loadRobotInfo and as an override, and every call re-issues all three view
     * model requests, so each robot info update also triggers fresh sensor, SIM and version
     * fetches.
     */
    override fun onRobotInfoChanged(robotInfo: RobotInfoData) {
        requestRealtimeData()
        showRobotInfo(robotInfo)
    }

    override fun hasRobotDrawer(): Boolean {
        return false
    }

    override fun initViews() {
        showTitle()
        scheduleSlideInAnimation()
        setDefaultTexts()
    }

    private fun loadRobotInfo() {
        // If no robot info is cached yet, nothing is drawn and no requests are sent from here; the
        // status rows keep their layout text.
        RobotManager.robotInfoStatic?.let { robotInfo ->
            onRobotInfoChanged(robotInfo)
        }
    }

    private fun setDefaultTexts() {
        // These placeholders cover only the rows fed by LiveData; they stay until the matching
        // observer delivers a value.
        viewBinding.tvRobotRealtimeDeviceInfoSimCardStatus.text = String.format(getString(R.string.sim_card_status_colon_f), "-")
        viewBinding.tvRobotRealtimeDeviceInfoSimTrafficFlow.text = String.format(getString(R.string.inset_traffic_flow_colon_f), "-")
        viewBinding.tvRobotRealtimeDeviceInfoSimExpirationDate.text = String.format(getString(R.string.expiration_date_colon_f), "-")
        viewBinding.tvRobotRealtimeDeviceInfoWaterStatus.text = String.format(getString(R.string.water_status_colon_f), "-")
        viewBinding.tvRobotRealtimeDeviceInfoMopNumber.text = String.format(getString(R.string.mop_number_colon_f), "-")
        viewBinding.tvRobotRealtimeDeviceInfoNcuVersion.text = String.format(getString(R.string.ncu_version_colon_f), "-")
        viewBinding.tvRobotRealtimeDeviceInfoMcuVersion.text = String.format(getString(R.string.mcu_version_colon_f), "-")
    }

    override fun initData() {
        // Observing with the activity as lifecycle owner means updates are delivered only while it
        // is active and the observers are dropped when it is destroyed.
        viewModel.otherInfoLiveData.observe(this) { showOtherInfo(it) }
        viewModel.simInfoLiveData.observe(this) { showSimInfo(it) }
        viewModel.robotModuleVersionInfoLiveData.observe(this) { showVersionInfo(it) }
    }

    private fun showTitle() {
        viewBinding.tvRobotRealtimeDeviceInfoRobotName.text = getRobotName()
    }

    // Slides the title in from above once its height is known
    private fun scheduleSlideInAnimation() {
        viewBinding.tvRobotRealtimeDeviceInfoRobotName.post {
            // The view's y is animated from -0.75 of its height to 0, so a 40 px title starts at y
            // = -30 and settles at 0 over 600 ms, slowing as it arrives.
            ObjectAnimator.ofFloat(
                viewBinding.tvRobotRealtimeDeviceInfoRobotName, "y",
                -(viewBinding.tvRobotRealtimeDeviceInfoRobotName.height * 0.75f), 0f
            ).apply {
                duration = 600
                interpolator = DecelerateInterpolator()
            }.start()
        }
    }

    private fun showRobotInfo(robotInfo: RobotInfoData) {
        viewBinding.tvRobotRealtimeDeviceInfoLoginStatus.setTextSafely(
            String.format(
                getString(R.string.robot_is_login_colon_f),
                getString(if (robotInfo.login) R.string.logged_in else R.string.not_logged_in)
            )
        )

        viewBinding.tvRobotRealtimeDeviceInfoOnline.setTextSafely(
            String.format(
                getString(R.string.robot_is_online_colon_f),
                getString(if (robotInfo.online) R.string.online else R.string.offline)
            )
        )

        // Connection state is read from the same online flag as the row above, so the online and
        // network rows always agree.
        viewBinding.tvRobotRealtimeDeviceInfoNetworkStatus.setTextSafely(
            String.format(
                getString(R.string.robot_is_connected_colon_f),
                getString(if (robotInfo.online) R.string.connected else R.string.not_connected)
            )
        )

        // Order matters: an unavailable robot shows the locked text even when offline, an
        // available but offline robot shows "-", and only an available, online robot gets text
        // built from its device state and the current task status.
        viewBinding.tvRobotRealtimeDeviceInfoRobotStatus.setTextSafely(String.format(
            getString(R.string.robot_status_colon_f),
            when {
                !robotInfo.available -> getString(R.string.robot_locked)

                !robotInfo.online -> "-"

                else -> RobotStatusUtils.getRobotStatusText(
                    robotInfo.deviceState,
                    RobotRealtimeTaskInfoManager.getTaskStatus()
                )
            }
        ))

        // For an online robot at 80 percent this gives "80%", or "80%" followed by the charging
        // text in full-width parentheses while charging; offline gives "-".
        viewBinding.tvRobotRealtimeDeviceInfoBatteryStatus.setTextSafely(
            String.format(
                getString(R.string.robot_battery_and_charge_colon_f),
                if (robotInfo.online)
                    if (!robotInfo.isCharging()) "${robotInfo.battery}%" else "${robotInfo.battery}%（${
                        getString(
                            R.string.charging
                        )
                    })"
                else "-"
            )
        )

        // Both speeds go through the same string chain, so they share formatting, and unlike
        // battery they are shown whether or not the robot is online.
        viewBinding.tvRobotRealtimeDeviceInfoRobotSpeed.setTextSafely(
            String.format(
                getString(R.string.robot_current_speed_colon_f),
                robotInfo.linearSpeed.toString().toFixedString(1).trimTrailingZeros(),
                robotInfo.angleSpeed.toString().toFixedString(1).trimTrailingZeros()
            )
        )

        viewBinding.tvRobotRealtimeDeviceInfoAddress.setTextSafely(
            String.format(
                getString(R.string.robot_current_address_colon_f),
                RobotStatusUtils.formatAddress(robotInfo.address)
            )
        )
    }

    private fun showOtherInfo(otherInfo: RobotOtherInfoData) {
        viewBinding.tvRobotRealtimeDeviceInfoWaterStatus.text = String.format(
            getString(R.string.water_status_colon_f),
            otherInfo.waterVolume
        )
        // Starts from the "-" text so a missing mop object still overwrites any earlier value;
        // with usedTime 120 and lifeSpan 300 the row reads "120/300 (" plus the unit plus ")".
        var mopNumber = String.format(
            getString(R.string.mop_number_colon_f),
            "-"
        )
        otherInfo.mop?.let { mop ->
            mopNumber = String.format(
                getString(R.string.mop_number_colon_f),
                "${mop.usedTime}/${mop.lifeSpan} (${mop.unit})"
            )
        }
        viewBinding.tvRobotRealtimeDeviceInfoMopNumber.text = mopNumber
    }

    // Maps the SIM card status code to its display text
    private fun getCardStatusText(cardStatus: Int): String {
        // Any code other than these three, including negative ones, falls to the unknown text.
        return when (cardStatus) {
            9 -> getString(R.string.normal)
            4 -> getString(R.string.card_down)
            0 -> getString(R.string.unopened_card)
            else -> getString(R.string.unknown)
        }
    }

    private fun showSimInfo(simInfo: SIMInfoData) {
        viewBinding.tvRobotRealtimeDeviceInfoSimCardStatus.text = String.format(
            getString(R.string.sim_card_status_colon_f),
            getCardStatusText(simInfo.cardStatus)
        )
        // Used and available package usage are joined with a slash, so 512 used of 1024 reads
        // "512/1024(M)".
        viewBinding.tvRobotRealtimeDeviceInfoSimTrafficFlow.text = String.format(
            getString(R.string.inset_traffic_flow_colon_f),
            "${simInfo.packageHasUsage}/${simInfo.packageCanUsage}(M)"
        )
        viewBinding.tvRobotRealtimeDeviceInfoSimExpirationDate.text = String.format(
            getString(R.string.expiration_date_colon_f),
            simInfo.cardEndTime
        )
    }

    /**
     * Both version strings are passed to the format unchanged.
     */
    private fun showVersionInfo(moduleVersionInfo: RobotModuleVersionInfoData) {
        viewBinding.tvRobotRealtimeDeviceInfoNcuVersion.text = String.format(
            getString(R.string.ncu_version_colon_f),
            moduleVersionInfo.ncu
        )
        viewBinding.tvRobotRealtimeDeviceInfoMcuVersion.text = String.format(
            getString(R.string.mcu_version_colon_f),
            moduleVersionInfo.mcu
        )
    }

    private fun requestRealtimeData() {
        logDebug(
            "刷新传感器、SIM卡、版本信息数据",
            "RobotRealtimeDeviceInfoActivity"
        )
        // The three requests are independent and may finish in any order; only the first one needs
        // the product type, and each result reaches the screen through its own observer set up in
        // initData.
        viewModel.getOtherDeviceInfo(getRobotId(), RobotManager.productType)
        viewModel.getSIMInfo(getRobotId())
        viewModel.getRobotModuleVersionInfo(getRobotId())
    }
}
