/*
 * Runs the robot settings screen, which covers the robot's alias, default address, lock state,
 * lease period and access control. The robot id and alias come in through the launch bundle, and
 * lease info is fetched once the screen is ready. The starting rows come from
 * RobotManager.robotInfoStatic. Each row click opens a dialog. The dialog stores the user's choice
 * in a pending field (pendingAlias, lockOperationType, pendingLeaseTime,
 * defaultLocation/locationDetails) and then calls the view model. The matching LiveData observer
 * reads that field when the result arrives and updates the row. When an alias or lock change
 * succeeds, refresh events go out on EventBus.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.dialog.ChoiceAndDescDialog
import com.syvovo.and.common.lib.dialog.InputDialog
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityConfigSettingBinding
import com.syvovo.and.rcm.robot.manager.dialog.RobotLeaseTimeEditDialog
import com.syvovo.and.rcm.robot.manager.model.RobotConfigSettingViewModel
import com.telvono.and.baselib.extensions.fadeIn
import com.telvono.and.baselib.extensions.formatDate
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.datamodel.GeoLocationData
import com.telvono.and.datamodel.RobotLeaseInfoData
import com.telvono.and.datamodel.event.RefreshRobotInfoEvent
import com.telvono.and.datamodel.event.RefreshRobotListEvent
import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path, so other modules open the screen by path and pass the
 * robot id and name under the extra keys read in onArgumentsParsed.
 */
@Route(path = "/robot/info/setting/activity")
class RobotConfigSettingActivity : AppBaseVMActivity<RobotConfigSettingViewModel, RobotActivityConfigSettingBinding>() {

    /**
     * Robot id sent with every view model request; it stays empty if the launch extra is missing.
     */
    private var rid = ""

    private var robotAlias: String = ""
    private var leaseInfo: RobotLeaseInfoData? = null

    /**
     * Holds the submitted alias until updateAliasResult applies it on success; it is not cleared
     * afterwards.
     */
    private var pendingAlias: String = ""
    /**
     * 1 means lock, 2 means unlock and 0 means no request in flight; lockResult resets it to 0
     * after every result.
     */
    private var lockOperationType: Int = 0
    /**
     * End time in millis picked in the lease dialog, shown right away when the update succeeds.
     */
    private var pendingLeaseTime: Long = 0L

    /**
     * In initSettingItems this gets the "-details" suffix appended, but after a successful update
     * it holds only location.address.
     */
    private var defaultAddress: String = ""

    /**
     * Set only when the address dialog is confirmed, and read when the update result arrives.
     */
    private var defaultLocation: GeoLocationData? = null

    /**
     * Optional free-text detail typed in the address dialog; it starts empty, so the initial
     * description is not suffixed twice.
     */
    private var locationDetails: String = ""

    override fun onArgumentsParsed(data: Bundle?) {
        // A null bundle or missing key leaves both values as empty strings.
        rid = data?.getString("EXT_KEY_RID", "") ?: ""
        robotAlias = data?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
    }

    override fun getTitleRes(): Int = R.string.robot_setting

    override fun onReady() {
        // The result reaches leaseInfoChanged through robotLeaseInfoLiveData; until it arrives,
        // leaseInfo is null and lease row clicks do nothing.
        viewModel.getRobotLeaseInfo(rid)
    }

    override fun createViewModel(): RobotConfigSettingViewModel =
        ViewModelProvider(this).get(RobotConfigSettingViewModel::class.java)

    override fun initViews() {
        this.updateAliasText()
        this.postSlideInAnimation()
        initSettingItems()

        viewBinding.apply {
            alias.onClick { showEditRobotAliasDialog() }
            defAddress.onClick { onDefAddressClick() }
            lockRobot.onClick { showLockRobotDialog() }
            leaseTimeLimit.onClick { showLeaseTimeSettingDialog() }
            accessControl.onClick { showSetAccessControlCertificateDialog() }
        }
    }

    override fun createViewBinding(): RobotActivityConfigSettingBinding {
        // The binding's inflate factory is looked up by reflection
        return RobotActivityConfigSettingBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityConfigSettingBinding
    }

    override fun initData() {
        viewModel.apply {
            // Each observer is bound to this activity's lifecycle and sends the view model's
            // result to the matching handler below.
            robotUpdateAliasLiveData.observe(this@RobotConfigSettingActivity) { updateAliasResult(it) }
            robotLockLiveData.observe(this@RobotConfigSettingActivity) { lockResult(it) }
            robotLeaseInfoLiveData.observe(this@RobotConfigSettingActivity) { leaseInfoChanged(it) }
            robotLeaseTimeSettingLiveData.observe(this@RobotConfigSettingActivity) { updateTimeResult(it) }
            robotUpdateDefAddressLiveData.observe(this@RobotConfigSettingActivity) {
                updateDefAddressResult(it)
            }
        }
    }

    private fun onDefAddressClick() {
        showModifyDefAddressConfirmDialog()
    }

    private fun showModifyDefAddressConfirmDialog() {
        // With defaultAddress "A" and locationDetails "B" the text is "A-B"; with no address a
        // hint string is shown instead.
        val desc = if (defaultAddress.isNotEmpty()) {
            if (locationDetails.isNotEmpty()) {
                "$defaultAddress-$locationDetails"
            } else {
                defaultAddress
            }
        } else {
            getString(R.string.modify_robot_def_address_tip)
        }

        AppAnimationFragmentDialog().setTitleChain(getString(R.string.tips))
            .setContentChain(desc)
            .setConfirmTextChain(getString(R.string.modify))
            .setConfirmActionChain {
                // Opens the location picker with request code 1000; a null intent or a missing
                // "result" extra skips the confirm step.
                openActivityWithResult(
                    "/common/location/select/activity",
                    null,
                    1000
                ) { intent ->
                    intent?.getParcelableExtra<GeoLocationData>("result")
                        ?.let { location ->
                            log(location, "RobotConfigSettingActivity")
                            showAddressSelectedDialog(location)
                        }
                }
            }.showInManager(supportFragmentManager)
    }

    private fun updateDefAddressResult(result: Boolean) {
        if (result) {
            toast(getString(R.string.update_def_address_success))

            // If defaultLocation is null, the success toast still shows but the row text stays
            // unchanged.
            defaultLocation?.let { location ->
                defaultAddress = location.address
                // For an address "X" and details "Y" the row shows "X-Y"; with empty details it
                // shows just "X".
                var desc = defaultAddress
                if (locationDetails.isNotEmpty()) {
                    desc += "-$locationDetails"
                }
                viewBinding.defAddress.setDesc(desc)
            }
        } else {
            toast(getString(R.string.update_failed))
        }
    }

    private fun showAddressSelectedDialog(location: GeoLocationData) {
        val confirmModifyDialog = InputDialog()
        // The chosen address is shown as the description, and the input collects an optional
        // detail line.
        confirmModifyDialog.setDesc(location.address)
            .setHint(getString(R.string.address_desc_not_necessary_tip))
            .setTitleChain(getString(R.string.modify_confirm))
            .setConfirmTextChain(getString(R.string.modify))
            .setConfirmActionChain {
                // Both values are stored before the request so updateDefAddressResult can render
                // them once the result returns.
                defaultLocation = location
                locationDetails = confirmModifyDialog.getInputText()
                viewModel.updateRobotDefaultAddress(rid, location, locationDetails)
            }.showInManager(supportFragmentManager)
    }

    private fun postSlideInAnimation() {
        // Posting waits until the view has been laid out; before layout its height is 0 and the
        // slide would start at 0.
        viewBinding.robotNameTitle.post { this.animateSlideIn() }
    }

    private fun animateSlideIn() {
        // Slides y from -0.75 × height down to 0; a 80 px title starts at -60 and settles at 0
        // over 600 ms.
        ObjectAnimator.ofFloat(
            viewBinding.robotNameTitle,
            "y",
            -viewBinding.robotNameTitle.height * 0.75f,
            0f
        ).apply {
            duration = 600L
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun initSettingItems() {
        viewBinding.apply {
            alias.setDesc(robotAlias)
            alias.setStatusSize(14f)

            defAddress.setStatusSize(14f)
            // If no cached robot info exists, defaultAddress stays empty and the row shows "-".
            RobotManager.robotInfoStatic?.let {
                defaultAddress = it.defaultLocation ?: ""
                if (defaultAddress.isNotEmpty()) {
                    RobotManager.robotInfoStatic?.locationDetails?.let { details ->
                        defaultAddress += "-$details"
                    }
                }
            }
            defAddress.setDesc(defaultAddress.takeIf { it.isNotEmpty() } ?: "-")

            building.setStatusSize(14f)
            building.setDesc("-")

            lockRobot.setStatusSize(14f)

            // Here available == true means the robot is unlocked; missing info counts as locked.
            val available = RobotManager.robotInfoStatic?.available ?: false
            lockRobot.setDesc(getString(if (available) R.string.robot_lock_status_unlock else R.string.robot_lock_status_locked))

            leaseTimeLimit.setStatusSize(14f)
            leaseTimeLimit.setDesc("-")

            accessControl.setStatusSize(14f)
            accessControl.setDesc("-")
        }
    }

    private fun showSetAccessControlCertificateDialog() {
        InputDialog().setTitleChain(getString(R.string.ladder_control_certificate))
            .setConfirmActionChain {
            }.showInManager(supportFragmentManager)
    }

    private fun showEditRobotAliasDialog() {
        InputDialog().apply {
            this.setTitleChain(this@RobotConfigSettingActivity.getString(R.string.robot_alias))
            this.setText(robotAlias)
            // Not cancelable and not dismissed on confirm, so an empty alias shows a toast and
            // keeps the dialog open.
            this.setCancelableChain(false)
            this.setDismissOnConfirmClickChain(false)
            this.setConfirmActionChain {
                val alias = this.getInputText()
                if (alias.isEmpty()) {
                    this@RobotConfigSettingActivity.toast(
                        this@RobotConfigSettingActivity.getString(R.string.alias_not_empty)
                    )
                    return@setConfirmActionChain
                }

                // An unchanged alias sends no request and just closes the dialog.
                if (robotAlias != alias) {
                    pendingAlias = alias
                    this@RobotConfigSettingActivity.viewModel.updateRobotAlias(rid, alias)
                }

                this.dismissDialog()
            }
        }.showInManager(supportFragmentManager)
    }

    private fun showLockRobotDialog() {
        // The current state picks the title: an unlocked robot offers locking, a locked one offers
        // unlocking.
        val available = RobotManager.robotInfoStatic?.available ?: false
        val title =
            getString(if (available) R.string.lock_robot else R.string.unlock_robot)
        val dialog = ChoiceAndDescDialog()
        dialog.defChoiceText(
            getString(R.string.unlocked),
            !available,
            getString(R.string.locked),
            available
        )
        dialog.setTitleChain(title).setCancelableChain(false).setDismissOnConfirmClickChain(false)
            .setConfirmActionChain {
                // A reason is required; with empty text the dialog stays open because it does not
                // dismiss on confirm.
                val desc = dialog.getText()
                if (desc.isEmpty()) {
                    toast(getString(R.string.pls_input_operate_reason))
                    return@setConfirmActionChain
                }

                dialog.dismissDialog()

                // 1 locks the robot, 2 unlocks it
                lockOperationType = if (!available) 2 else 1
                // An available (unlocked) robot sends type 1, a locked one sends type 2, together
                // with the typed reason.
                viewModel.robotSetLockStatus(rid, lockOperationType, desc)
            }.showInManager(supportFragmentManager)
    }

    /**
     * A failed request shows no message and only resets the pending type.
     */
    private fun lockResult(lockResult: Boolean) {
        if (lockResult) {
            if (lockOperationType == 1) {
                toast(getString(R.string.locked_success_tip))
                updateLockStatusText(true)
            } else {
                toast(getString(R.string.unlock_success_tip))
                updateLockStatusText(false)
            }
            // Tells other screens to reload the robot list and robot info after the state change.
            EventBus.getDefault().post(RefreshRobotListEvent())
            EventBus.getDefault().post(RefreshRobotInfoEvent())
        }
        lockOperationType = 0
    }

    private fun updateLockStatusText(isLocked: Boolean) {
        viewBinding.lockRobot.setDesc(getString(if (isLocked) R.string.robot_lock_status_locked else R.string.robot_lock_status_unlock))
    }

    private fun leaseInfoChanged(leaseInfoData: RobotLeaseInfoData) {
        // Cached so the lease dialog can show the current dates and check the allocation type.
        leaseInfo = leaseInfoData
        updateLeaseTimeText(
            leaseInfoData.allocationType,
            leaseInfoData.beginDate ?: 0L,
            leaseInfoData.endDate ?: 0L
        )
    }

    private fun showLeaseTimeSettingDialog() {
        leaseInfo?.let {
            // Only allocation types 2 and 3 can be edited; a click with any other type does
            // nothing.
            if (it.allocationType == 2 || it.allocationType == 3) {
                val title: String = if (it.allocationType == 3) {
                    getString(R.string.try_it_out_setting)
                } else {
                    getString(R.string.lease_setting)
                }

                RobotLeaseTimeEditDialog().apply {
                    this.setTitleChain(title)
                    this.setTimes(it.beginDate ?: 0L, it.endDate ?: 0L)
                    this.setConfirmActionChain {
                        // A request is made only when the end time changed; otherwise nothing is
                        // sent.
                        if (this.isEndTimeChanged()) {
                            // Saved so updateTimeResult can show the new end date before the
                            // refetched data arrives.
                            pendingLeaseTime = this.getEndMillis()
                            this@RobotConfigSettingActivity.viewModel.updateRobotLeaseTime(
                                rid,
                                this.startTimeText,
                                this.endTimeText
                            )
                        }
                    }
                }.showInManager(supportFragmentManager)
            }
        }
    }

    private fun updateLeaseTimeText(allocationType: Int, beginDate: Long, endDate: Long) {
        // Maps the allocation type to text; type 2 with an end on 5 March of some year yields
        // lease_f filled with that date in "yyyy-MM-dd" plus the expiration label, and unknown
        // types show "-".
        val desc = when (allocationType) {
            0 -> {
                getString(R.string.unmanaged)
            }

            1 -> {
                getString(R.string.forever)
            }

            2 -> String.format(
                getString(R.string.lease_f),
                endDate.formatDate("yyyy-MM-dd") + getString(R.string.expiration)
            )

            3 -> String.format(
                getString(R.string.try_it_out_f),
                "(" + endDate.formatDate("yyyy-MM-dd") + getString(R.string.expiration) + ")"
            )

            else -> {
                "-"
            }
        }

        viewBinding.leaseTimeLimit.setDesc(desc)
        // The lease row is faded in once its text is known.
        viewBinding.leaseTimeRoot.fadeIn()
    }

    private fun updateTimeResult(success: Boolean) {
        if (success) {
            leaseInfo?.let { info ->
                updateLeaseTimeText(info.allocationType, info.beginDate ?: 0L, pendingLeaseTime)
            }
            pendingLeaseTime = 0L

            viewModel.getRobotLeaseInfo(rid)

            toast(getString(R.string.update_time_success_tip))
        } else {
            toast(getString(R.string.update_failed))
        }
    }

    private fun updateAliasText() {
        // Puts the alias in the animated header title.
        viewBinding.robotNameTitle.setText(robotAlias)
    }

    private fun updateAliasResult(success: Boolean) {
        if (success) {
            // Applied only on success, so a failed update keeps the old alias on screen.
            robotAlias = pendingAlias
            updateAliasText()
            viewBinding.alias.setDesc(robotAlias)
            toast(getString(R.string.update_alias_success_tip))
            // Other screens showing this robot's name get these events so they reload.
            EventBus.getDefault().post(RefreshRobotListEvent())
            EventBus.getDefault().post(RefreshRobotInfoEvent())
        } else {
            toast(getString(R.string.update_failed))
        }
    }
}
