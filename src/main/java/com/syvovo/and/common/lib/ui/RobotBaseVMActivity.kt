/*
 * Base activity that nests a subclass layout inside a drawer holding a robot list fragment, and
 * links the activity to the shared RobotManager and RobotRealtimeTaskInfoManager objects.
 * onArgumentsParsed fills robotId, robotName and fromDetails. initContent adds the drawer menu
 * entry and registers the robot info observer. setupContentView builds the nested layout and the
 * drawer, and onReady can load robot data and subscribe to realtime tasks. onResult with code 1000
 * sends a newly chosen robot id to both managers. onDestroy either releases RobotManager or only
 * removes the observer, depending on fromDetails.
 */
package com.syvovo.and.common.lib.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.syvovo.and.common.lib.R
import com.syvovo.and.common.lib.databinding.ComLibRobotActivityBaseBinding
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.telvono.and.baselib.databinding.AndLibBaseToolBarBinding
import com.telvono.and.baselib.entity.MenuEntity
import com.telvono.and.baselib.ui.AbsFragment
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.viewmodel.BaseViewModel
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.RobotInfoData
import com.telvono.and.datamodel.TaskInfoRealtimeData

/**
 * 带有机器人侧边栏列表的基类 Activity
 *
 * 封装了机器人选择、侧边栏列表、实时任务数据等重复逻辑。子类只需关注页面特定的业务。
 */
abstract class RobotBaseVMActivity<VM : BaseViewModel, VB : ViewBinding> :
    AppBaseVMActivity<VM, VB>() {

    /** 是否从详情页面进入，为 true 时 onDestroy 只移除监听，不释放 RobotManager */
    private var fromDetails = false
    /**
     * Observer id returned in initContent; onDestroy uses it to remove that observer in both of
     * its branches.
     */
    private var robotListenerId: Int = 0
    /**
     * Observer id from addTaskInfoObserver; it is only meaningful while realtimeSubscribed is
     * true.
     */
    private var taskListenerId: Int = 0
    /**
     * Stops a second subscribe call from adding another observer, and stops unsubscribe from
     * acting when nothing is subscribed.
     */
    @Volatile
    private var realtimeSubscribed: Boolean = false
    private var mineRobotFragment: AbsFragment? = null
    /**
     * Starts empty and is filled from the arguments, from setRobotId or from a selection result;
     * the managers only see it when it is pushed to them.
     */
    private var robotId: String = ""
    private var robotName: String = ""

    /**
     * Inflated lazily on first access; its root is a DrawerLayout, since setScrimColor and
     * isDrawerOpen are called on it.
     */
    private val _robotBaseViewBinding by lazy {
        ComLibRobotActivityBaseBinding.inflate(layoutInflater)
    }

    // ===== 可重写的配置项 =====

    /** 传给机器人列表的左侧图标资源 */
    @DrawableRes
    open fun getLeftIconRes(): Int {
        // When not overridden, -1 is passed unchanged to the robot list fragment as its left icon
        // argument.
        return -1
    }

    /** 是否在 onReady 中加载机器人信息 */
    open fun shouldLoadRobot(): Boolean {
        return false
    }

    /** 是否在 onReady 中订阅实时任务数据 */
    open fun shouldSubscribeRealtime(): Boolean {
        return false
    }

    /** 是否在 onDestroy 中取消订阅实时任务数据 */
    open fun shouldUnsubscribeRealtime(): Boolean {
        // Defaults to true, so onDestroy unsubscribes unless a subclass keeps the realtime feed
        // running.
        return true
    }

    /** 是否需要标题栏菜单的抽屉 */
    open fun hasRobotDrawer(): Boolean {
        // When false, initContent adds no menu entry and setupContentView skips setupDrawer.
        return true
    }

    // ===== 生命周期回调 =====

    /** 解析机器人 ID、名称以及是否来自详情页面 */
    @CallSuper
    override fun onArgumentsParsed(bundle: Bundle?) {
        // A missing bundle or missing keys fall back to empty strings and false, so the fields are
        // never null.
        robotId = bundle?.getString("EXT_KEY_RID", "") ?: ""
        robotName = bundle?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
        fromDetails = bundle?.getBoolean("EXTRA_KEY_FROM_DETAILS") ?: false
    }

    /**
     * 初始化内容控件
     */
    override fun initContent(savedInstanceState: Bundle?) {
        super.initContent(savedInstanceState)
        if (hasRobotDrawer()) {
            // Menu id 10000 is matched in onMenuItemClicked to open or close the drawer.
            addMenu(arrayOf(MenuEntity(10000, "", R.drawable.ic_menu)))
        }
        robotListenerId = RobotManager.observeRobotInfo(this) { entity ->
            onRobotInfoChanged(entity)
        }
    }

    @CallSuper
    override fun onReady() {
        // Both steps are opt-in through flags that default to false.
        if (shouldLoadRobot()) {
            loadRobotData()
        }
        if (shouldSubscribeRealtime()) {
            subscribeRealtimeTask()
        }
    }

    /**
     * Only stores the id; the managers are updated later by loadRobotData, subscribeRealtimeTask
     * or onResult.
     */
    fun setRobotId(robotId: String) {
        this.robotId = robotId
    }

    fun setRobotName(robotName: String) {
        this.robotName = robotName
    }

    // ===== 通用 UI =====

    override fun setupContentView(savedInstanceState: Bundle?) {
        // A custom-content subclass gets the base behaviour, with no nested layout and no drawer.
        if (isCustomContentView()) {
            super.setupContentView(savedInstanceState)
            return
        }

        val titleBinding = this.titleBinding
        // The listener is set before inflate, so toolbarBinding is bound and the toolbar is
        // installed as soon as the stub expands.
        titleBinding.toolbarStub.setOnInflateListener { _, inflated ->
            toolbarBinding = AndLibBaseToolBarBinding.bind(inflated)
            toolbarBinding?.toolbar?.let { setToolbar(it) }
        }
        // The null check prevents a second inflate of the stub, which ViewStub rejects once it has
        // been replaced.
        if (hasToolbar() && toolbarBinding == null) {
            titleBinding.toolbarStub.inflate()
        }
        setContentView(titleBinding.root)

        // 1. 将 robotBaseBinding.root 塞进基础布局容器
        titleBinding.contentContainer.removeAllViews()
        // The container is cleared first, so the drawer layout stays its only child.
        titleBinding.contentContainer.addView(_robotBaseViewBinding.root)

        viewBinding = createViewBinding()

        // 2. 把子类布局塞进 robotBaseBinding.containerRoot
        _robotBaseViewBinding.flRobotBaseActivityContainerRoot.removeAllViews()
        // The subclass binding is created after the drawer layout is attached, then placed in the
        // drawer's content container.
        _robotBaseViewBinding.flRobotBaseActivityContainerRoot.addView(viewBinding.root)

        // 3. 配置侧边栏抽屉
        if (hasRobotDrawer()) {
            // The list fragment receives whatever robotId holds at this point, so arguments must
            // already be parsed.
            setupDrawer()
        }

        initData()
    }

    private fun setupDrawer() {
        // The route result is cast to AbsFragment and given the current robotId and the value of
        // getLeftIconRes().
        val fragment = ARouter.getInstance()
            .build("/common/lib/mine/robot/fragment")
            .withString("EXT_KEY_RID", robotId)
            .withInt("EXTRA_KEY_MINE_ROBOT_LEFT_ICON", getLeftIconRes())
            .navigation() as AbsFragment
        mineRobotFragment = fragment

        // 将机器人列表放入侧边栏
        switchFragment(fragment, R.id.mrlv_robot_base_edge_list_iew_root)

        // 配置侧边栏：半透明遮罩 + 打开监听
        _robotBaseViewBinding.root.setScrimColor(Color.parseColor("#55000000"))
        // Only opening matters: each open sends event 2000 to the fragments, and the other
        // callbacks do nothing.
        _robotBaseViewBinding.root.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                sendEventToFragment(2000)
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    @CallSuper
    override fun handleBackPress(bottom: Boolean) {
        val drawerLayout = _robotBaseViewBinding.root
        // The drawer sits at the END edge; while it is open, a back press closes it and does not
        // reach the base handler.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
            return
        }
        super.handleBackPress(bottom)
    }

    // ===== 机器人数据加载 =====

    /**
     * 设置机器人 ID 并加载机器人信息，shouldLoadRobot 返回 true 时在 onReady 中调用
     */
    fun loadRobotData() {
        // The static id is updated before startSchedule is called.
        RobotManager.updateRobotIdStatic(robotId)
        RobotManager.startSchedule()
    }

    /**
     * 订阅实时任务数据，已订阅时直接返回，shouldSubscribeRealtime 返回 true 时在 onReady 中调用
     */
    fun subscribeRealtimeTask() {
        if (realtimeSubscribed) return
        // The id is set, the task is started and then the observer is added; the returned id is
        // kept for removal.
        RobotRealtimeTaskInfoManager.setRobotId(robotId)
        RobotRealtimeTaskInfoManager.startTask()
        taskListenerId = RobotRealtimeTaskInfoManager.addTaskInfoObserver(this) { entity ->
            onRealtimeTaskInfo(entity)
        }
        realtimeSubscribed = true
    }

    /**
     * 取消订阅实时任务数据，shouldUnsubscribeRealtime 返回 true 时在 onDestroy 中调用
     */
    fun unsubscribeRealtimeTask() {
        if (realtimeSubscribed) {
            RobotRealtimeTaskInfoManager.removeTaskInfoObserver(taskListenerId)
            // Resets the manager's robot id to an empty string before stopping its schedule.
            RobotRealtimeTaskInfoManager.setRobotId("")
            RobotRealtimeTaskInfoManager.stopSchedule()
            realtimeSubscribed = false
        }
    }

    /**
     * Removes this observer, then releases the shared RobotManager and clears its static id;
     * onDestroy takes this path when the activity was not opened from details.
     */
    fun releaseRobotManager() {
        RobotManager.removeRobotInfoObserver(robotListenerId)
        RobotManager.releaseRobotManager()
        RobotManager.updateRobotIdStatic("")
    }

    /**
     * Removes only this observer and leaves RobotManager running.
     */
    fun unregisterRobotListener() {
        RobotManager.removeRobotInfoObserver(robotListenerId)
    }

    // ===== 侧边栏操作 =====

    @CallSuper
    override fun onMenuItemClicked(menuItem: MenuItem, id: Int, title: CharSequence) {
        super.onMenuItemClicked(menuItem, id, title)
        if (id == 10000) {
            toggleDrawer()
        }
    }

    fun toggleDrawer() {
        val drawerLayout = _robotBaseViewBinding.root
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            drawerLayout.openDrawer(Gravity.END)
        }
    }

    // ===== 下发结果 =====

    override fun onResult(requestCode: Int, result: Any?) {
        super.onResult(requestCode, result)
        when (requestCode) {
            // Code 1000: a null result is ignored. Otherwise the result is cast to MineRobotData,
            // its id and name are stored, both managers are pointed at the id, and onRobotSelected
            // is called.
            1000 -> {
                if (result != null) {
                    val robot = result as MineRobotData
                    setRobotId(robot.rid)
                    setRobotName(robot.robotName())
                    RobotManager.updateRobotIdStatic(robotId)
                    // Only the id is switched; the realtime task is not restarted, and this runs
                    // even when nothing is subscribed.
                    RobotRealtimeTaskInfoManager.setRobotId(robotId)
                    onRobotSelected(robot)
                }
            }

            1001 -> {
                // A null result shows the locked text. A MineRobotData shows its
                // unavailableReason, and any other type passes an empty string, which also falls
                // back to the locked text.
                if (result == null) {
                    showUnavailableReason(getString(R.string.robot_locked))
                    return
                }
                showUnavailableReason(if (result is MineRobotData) result.unavailableReason else "")
            }
        }
    }

    /**
     * 机器人选择回调
     */
    open fun onRobotSelected(robotData: MineRobotData) {
    }

    open fun onRobotInfoChanged(entity: RobotInfoData) {}

    open fun onRealtimeTaskInfo(entity: TaskInfoRealtimeData) {}

    private fun showUnavailableReason(reason: String?) {
        // A null or empty reason becomes the robot_locked string; the contact-admin text is
        // appended after a full-width comma.
        val msg = if (reason.isNullOrEmpty()) getString(R.string.robot_locked) else reason
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(msg + "，" + getString(R.string.contact_superior_admin))
            .setCancelableChain(true)
            .setCancelHiddenChain(true)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain {}
            .showInManager(supportFragmentManager)
    }

    /**
     * Open so that subclasses can change which cleanup path onDestroy takes.
     */
    open fun isNotFromDetails(): Boolean {
        return !fromDetails
    }

    fun isFromDetails(): Boolean {
        return fromDetails
    }

    fun setFromDetails(fromDetails: Boolean) {
        this.fromDetails = fromDetails
    }

    fun getRobotId(): String {
        return robotId
    }

    override fun onDestroy() {
        // From a details page only this observer is removed and the shared RobotManager stays
        // alive; otherwise it is fully released.
        if (isNotFromDetails()) {
            releaseRobotManager()
        } else {
            unregisterRobotListener()
        }
        // This does nothing when no subscription was made, because of the realtimeSubscribed
        // check.
        if (shouldUnsubscribeRealtime()) {
            unsubscribeRealtimeTask()
        }
        super.onDestroy()
    }

    fun getRobotBaseBinding(): ComLibRobotActivityBaseBinding {
        return _robotBaseViewBinding
    }

    fun getRobotName(): String {
        return robotName
    }

    /**
     * Stays null until setupDrawer runs, so it remains null when there is no drawer or the content
     * view is custom.
     */
    fun getMineRobotFragment(): AbsFragment? {
        return mineRobotFragment
    }

    fun setMineRobotFragment(mineRobotFragment: AbsFragment?) {
        this.mineRobotFragment = mineRobotFragment
    }
}
