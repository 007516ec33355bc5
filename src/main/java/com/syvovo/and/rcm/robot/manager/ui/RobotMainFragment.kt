/*
 * Shows the user's robots in a two-column grid with pull-to-refresh, a side drawer and a scan-code
 * menu item. Every reload goes through loadRobotList to the view model, and the LiveData observers
 * set up in initData deliver the result to showRobotList. showRobotList switches between an empty
 * view and the grid, and it skips the adapter update when the list content is unchanged. Reloads
 * are triggered by onResume, a swipe, a RefreshRobotListEvent on EventBus, and a successful
 * lock-status change. Tapping an unavailable robot leads to an unlock dialog and then a reason
 * dialog, which calls robotSetLockStatus.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.dialog.ChoiceAndDescDialog
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.MineRobotAdapter
import com.syvovo.and.rcm.robot.manager.databinding.RobotFragmentMainBinding
import com.syvovo.and.rcm.robot.manager.model.RobotViewModel
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.extensions.hide
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.extensions.show
import com.telvono.and.baselib.security.AndPermission
import com.telvono.and.baselib.security.md5
import com.telvono.and.baselib.ui.AppBaseVMFragment
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.event.RefreshRobotListEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so the fragment can be obtained by path lookup rather
 * than by class reference.
 */
@Route(path = "/robot/fragment/main")
internal class RobotMainFragment : AppBaseVMFragment<RobotViewModel, RobotFragmentMainBinding>() {

    /**
     * Stays null until initAdapter runs on the first non-empty list, and is reused after that.
     */
    private var robotAdapter: MineRobotAdapter? = null

    /**
     * Inflated on the first empty list and reused afterwards. It is re-attached to the root each
     * time the list is empty.
     */
    private var emptyView: View? = null

    /**
     * Holds the MD5 of the string form of the last list given to the adapter, which showRobotList
     * compares against to skip redundant setList calls.
     */
    private var lastListDigest = ""

    override fun createViewBinding() = RobotFragmentMainBinding.inflate(layoutInflater)

    override fun createViewModel(): RobotViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with
        // the host activity.
        return ViewModelProvider(this).get(RobotViewModel::class.java)
    }

    override fun isToolbarEnabled() = false

    override fun shouldPreloadFakeStatusBar() = true

    override fun getTitleTextRes() = R.string.robot_manager

    override fun isUsingSuperView() = false

    override fun getNavigationIconRes() = R.drawable.ic_area_manager

    override fun initViews(savedInstanceState: Bundle?, contentView: View) {
        // 200: scan code menu item
        addMenu(arrayOf(MenuEntity(200, "", R.drawable.ic_scan_code)))
        // Locked closed, the drawer cannot be opened by a swipe and only opens or closes through
        // finishActivity.
        viewBinding.root.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // The colour string is in ARGB form, so the scrim is a translucent black.
        viewBinding.root.setScrimColor(Color.parseColor("#55000000"))
        viewBinding.srlFragmentMienRobotManagerRefresh.setColorSchemeColors(appColorPrimary)
        // The spinner starts right away because onResume will load the list. showRobotList or the
        // failure observer turns it off.
        viewBinding.srlFragmentMienRobotManagerRefresh.isRefreshing = true
        viewBinding.srlFragmentMienRobotManagerRefresh.setOnRefreshListener {
            loadRobotList()
        }
    }

    override fun lazyLoad() {

    }

    override fun initData() {
        // Paired with the unregister call in onDestroy, so the fragment stops receiving events
        // once it is destroyed.
        EventBus.getDefault().register(this)
        viewModel.mineRobotListLiveData.observe(this) {
            showRobotList(it)
        }
        // A failure only stops the spinner, and whatever list is already shown stays in place.
        viewModel.mineRobotDataFailedLiveData.observe(this) {
            viewBinding.srlFragmentMienRobotManagerRefresh.isRefreshing = false
        }
        viewModel.robotLockLiveData.observe(this) {
            // Only a true result reloads the list and shows the toast, while false is ignored.
            if (it) {
                loadRobotList()
                this.toast(getString(R.string.unlock_success_tip))
            }
        }
    }

    override fun loadData() {

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so the reload starts there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshListEvent(data: RefreshRobotListEvent) {
        loadRobotList()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume brings in changes made in screens opened from here, such as
        // the detail, map or registration screens, when the user returns.
        loadRobotList()
    }

    override fun finishActivity() {
        // This override toggles the drawer open or closed rather than finishing anything.
        if (viewBinding.root.isOpen) {
            viewBinding.root.close()
        } else {
            viewBinding.root.open()
        }
    }

    override fun onMenuItemClick(menu: MenuItem, itemId: Int, title: CharSequence) {
        when (itemId) {
            // manual robot registration
            300 -> {
                openActivity("/robot/manual/register/activity")
            }

            // scan code
            200 -> {
                // If the camera permission is already granted, the scanner opens directly.
                // Otherwise an explanation dialog offers the full request flow.
                AndPermission.from(this@RobotMainFragment)
                    .checkPermissions(arrayOf(Manifest.permission.CAMERA)) { granted, _ ->
                        if (!granted) {
                            showCameraPermissionExplain()
                            return@checkPermissions
                        }
                        openActivity("/common/qrcode/scan/activity")
                    }
            }
        }
    }

    /**
     * 弹出权限说明
     */
    private fun showCameraPermissionExplain() {
        AppAnimationFragmentDialog().apply {
            setTitleChain(this@RobotMainFragment.getString(R.string.tips))
            // The dialog can be neither cancelled nor dismissed by an outside touch, so the user
            // must press one of its two buttons.
            setCanceledOnTouchOutsideChain(false)
            setCancelableChain(false)
            setContentChain("使用二维码识别功能，需要您授权摄像头权限！")
            setCancelTextChain("暂不授权")
            setCancelActionChain {
                // 不授权回调
            }
            setConfirmTextChain("授权")
            setConfirmActionChain {
                // 确认回调
                requestCameraPermission()
            }
        }.showInManager(childFragmentManager)
    }

    private fun requestCameraPermission() {
        // The rationale action re-requests straight away without showing its own UI. A denial
        // shows a toast, and a grant opens the scanner.
        AndPermission.from(this@RobotMainFragment)
            .setPermissions(Manifest.permission.CAMERA)
            .setRationaleAction { list, executor ->
                executor.execute(list)
            }
            .setDeniedAction {
                toast("授权失败!")
            }.setGrantAction {
                openActivity("/common/qrcode/scan/activity")
            }.start()
    }

    /**
     * Returns true for an available robot. For an unavailable one it shows the unlock dialog as a
     * side effect and returns false, so callers just skip their navigation.
     */
    private fun ensureAvailable(robotData: MineRobotData): Boolean {
        if (!robotData.available) {
            showUnlockRobotDialog(robotData)
            return false
        }
        return true
    }

    private fun showRobotLockedTip(robotData: MineRobotData) {

        // Uses the server-given reason when present and otherwise the generic locked text. Either
        // way the contact-admin text is appended after a full-width comma, for example
        // "<reason>，<contact admin text>".
        val txt = if (robotData.unavailableReason.isNullOrEmpty()) {
            "${getString(R.string.robot_locked)}，${getString(R.string.contact_superior_admin)}"
        } else {
            "${robotData.unavailableReason}，${getString(R.string.contact_superior_admin)}"
        }

        AppAnimationFragmentDialog().apply {
            setTitleChain(this@RobotMainFragment.getString(R.string.tips))
            setContentChain(txt)
            // The cancel button is hidden, so the confirm button is the only way to close this
            // dialog.
            setCancelHiddenChain(true)
            setConfirmTextChain(this@RobotMainFragment.getString(R.string.got_it))
            setConfirmActionChain {

            }
        }.showInManager(childFragmentManager)
    }

    private fun showUnlockRobotDialog(robotData: MineRobotData) {
        AppAnimationFragmentDialog().apply {
            setTitleChain(this@RobotMainFragment.getString(R.string.tips))
            setContentChain(this@RobotMainFragment.getString(R.string.robot_locked_can_unlock_tips))
            setConfirmTextChain(this@RobotMainFragment.getString(R.string.unlocked))
            setConfirmActionChain {
                openUnlockOperation(robotData)
            }
        }.showInManager(childFragmentManager)
    }

    private fun openUnlockOperation(robotData: MineRobotData) {
        // The same status value is sent with every confirmation made from this dialog.
        val operationStatus = 2
        ChoiceAndDescDialog().apply {
            defChoiceText(
                this@RobotMainFragment.getString(R.string.unlocked), true,
                this@RobotMainFragment.getString(R.string.locked), false,
            )
            setTitleChain(this@RobotMainFragment.getString(R.string.unlock_robot))
            // The dialog stays open on confirm so that an empty reason can be rejected with a
            // toast. It is dismissed manually only after the reason passes that check.
            setDismissOnConfirmClickChain(false)
            setConfirmActionChain {
                val reason = getText()
                if (reason.isEmpty()) {
                    this@RobotMainFragment.toast(
                        this@RobotMainFragment.getString(R.string.pls_input_operate_reason)
                    )
                    return@setConfirmActionChain
                }
                this.dismissDialog()
                // The outcome comes back through robotLockLiveData, and a true value there reloads
                // the list.
                viewModel.robotSetLockStatus(robotData.rid, operationStatus, reason)
            }
        }.showInManager(childFragmentManager)
    }

    private fun initAdapter() {

        // This guard lets the method run on every non-empty list while building and wiring the
        // adapter only once.
        if (null == robotAdapter) {
            robotAdapter = MineRobotAdapter()
            viewBinding.rvFragmentRobotManagerList.adapter = robotAdapter
            viewBinding.rvFragmentRobotManagerList.layoutManager =
                GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
            robotAdapter?.apply {
                setOnItemClickListener { adapter, view, position ->
                    if (ensureAvailable(data[position])) {
                        openRobotDetail(data[position])
                    }
                }
                // Only these child ids reach the child click listener below, and any other child
                // tap counts as an item click.
                addChildClickViewIds(
                    R.id.btn_adapter_mine_robot_map,
                    R.id.btn_adapter_mine_robot_live_video
                )
                setOnItemChildClickListener { adapter, view, position ->
                    val robot = data[position]
                    when (view.id) {

                        R.id.btn_adapter_mine_robot_live_video -> {
                            this@RobotMainFragment.toast("功能开发中!")
                        }

                        R.id.btn_adapter_mine_robot_map -> {
                            // A map tap on a locked robot goes to the unlock dialog instead of the
                            // map.
                            if (ensureAvailable(robot)) {
                                openRobotMap(robot)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openRobotMap(data: MineRobotData) {
        // The display name falls back to the code when the name is null or empty. For example,
        // name "" with code "R01" sends "R01".
        val map_bundle = bundleOf(
            "EXT_KEY_RID" to data.rid,
            "EXT_KEY_ROBOT_NAME" to if (!TextUtils.isEmpty(data.name)) data.name else data.code
        )
        openActivity("/robot/map/manager/activity", map_bundle)
    }

    private fun openLiveVideo(data: MineRobotData) {
        val bundle = bundleOf(
            "EXT_KEY_RID" to data.rid,
            "EXT_KEY_ROBOT_NAME" to if (!TextUtils.isEmpty(data.name)) data.name else data.code
        )
        openActivity("/video/live/video/webrtc/activity", bundle)
    }

    private fun openRobotDetail(data: MineRobotData) {
        // bundleOf accepts the whole robot object only if MineRobotData is Parcelable or
        // Serializable, and throws IllegalArgumentException otherwise.
        val bundle = bundleOf(
            "EXT_KEY_RID" to data.rid,
            "EXT_KEY_ROBOT_NAME" to data.robotName(),
            "EXTRA_KEY_ANY_DATA" to data,
        )
        openActivity("/robot/activity/robot/detail", bundle)
    }

    private fun loadRobotList() {
        viewModel.getMineRobotList()
    }

    private fun initEmptyView() {
        if (null == emptyView) {
            // Passing the root as parent gives the view proper layout params, while attachToRoot
            // false leaves the adding to showRobotList.
            emptyView = LayoutInflater.from(requireContext()).inflate(
                com.syvovo.and.common.lib.R.layout.com_lib_layout_empty_view,
                viewBinding.root, false
            )
            emptyView?.findViewById<TextView>(R.id.tv_common_empty_view_tips)
                ?.text = "暂无机器，请先绑定机器吧~"
            emptyView?.findViewById<ImageView>(R.id.iv_common_empty_view_icon)
                ?.onClick {
                }
        }
    }

    private fun showRobotList(robotList: List<MineRobotData>) {
        if (robotList.isEmpty()) {
            viewBinding.rvFragmentRobotManagerList.hide()
            // On the first empty list emptyView is still null here, so this call does nothing. On
            // later empty lists it re-shows the view that the else branch hid.
            emptyView?.show()
            initEmptyView()
            // The view is detached from any current parent before addView, because adding a view
            // that already has a parent throws IllegalStateException. It is therefore re-appended
            // as the root's last child on each empty list.
            emptyView?.let {
                (it.parent)?.let { parent ->
                    (parent as ViewGroup).removeView(it)
                }
                viewBinding.root.addView(it)
            }
        } else {
            emptyView?.hide()
            viewBinding.rvFragmentRobotManagerList.show()
            initAdapter()
            // only refresh the adapter when the list content changed
            val digest = robotList.toString().md5()
            if (!TextUtils.equals(lastListDigest, digest)) {
                robotAdapter?.setList(robotList)
                lastListDigest = digest
            }
        }
        // Both branches end by stopping the refresh spinner.
        viewBinding.srlFragmentMienRobotManagerRefresh.isRefreshing = false
    }

}
