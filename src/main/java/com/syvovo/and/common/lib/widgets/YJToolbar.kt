/*
 * A robot-status toolbar built on FrameLayout: it inflates a fixed layout, sends clicks to
 * optional lambdas, and shows device status, task status, battery, charging, network and error
 * indicators. Device data comes from the RobotManager snapshot at construction or from
 * updateDeviceStatusEntity, and is drawn by updateDeviceStatus. Task data comes through
 * updateWorkStatus and is drawn by refreshTaskStatus. Those two methods share the status text
 * view, each writing it only in its own cases. Network changes arrive through the
 * NetworkManager.NetworkListener callbacks, and the public setters return this so calls can be
 * chained.
 */
package com.syvovo.and.common.lib.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextClock
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.syvovo.and.common.lib.manager.RobotManager
import com.telvono.and.baselib.R
import com.telvono.and.baselib.entity.NetworkState
import com.telvono.and.baselib.extensions.RobotStatusUtils
import com.telvono.and.baselib.extensions.TaskType
import com.telvono.and.baselib.extensions.dpToPx
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.hide
import com.telvono.and.baselib.extensions.setOnClickAction
import com.telvono.and.baselib.extensions.setTextIfChanged
import com.telvono.and.baselib.extensions.show
import com.telvono.and.baselib.manager.NetworkManager
import com.telvono.and.baselib.widgets.BatteryView
import com.telvono.and.baselib.widgets.ErrorTipPop
import com.telvono.and.baselib.widgets.LocationView
import com.telvono.and.baselib.widgets.MarqueeTextView
import com.telvono.and.datamodel.TaskInfoRealtimeData
import com.telvono.and.datamodel.socket.SystemRobotSocketData
import razerdp.basepopup.BasePopupWindow

/* ToolBar组件 */
class YJToolbar : FrameLayout, NetworkManager.NetworkListener {
    private val TAG = YJToolbar::class.java.simpleName

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with attachToRoot true makes the layout's views children of this toolbar; it
        // must run before initViews, whose findViewById lookups fill the lateinit fields.
        LayoutInflater.from(context).inflate(R.layout.base_lib_toolbar, this, true)

        // This class has no primary constructor, so the property initializers below run right
        // after super and before this body; primaryColor's default therefore cannot overwrite the
        // value loaded here.
        loadPrimaryColor()
        initViews()
    }

    /* 应用的主要颜色 */
    private var primaryColor: Int = 0xFF000000.toInt()

    /* 急停 */
    private var emergencyStopAction: (() -> Unit)? = null

    /* 返回 */
    private lateinit var backButton: AppCompatImageButton
    /**
     * Null until setBackAction is called, so a click on the back button does nothing before then.
     */
    private var backAction: (() -> Unit)? = null

    /* 标题 */
    private lateinit var titleView: AppCompatTextView

    /* 大时钟 */
    private var bigTextClockStub: ViewStub? = null
    /**
     * Stays null until setBigTextClockVisible(true) inflates the stub.
     */
    private var bigTextClockView: TextClock? = null

    /* 小时钟 */
    private lateinit var smallTextClockView: TextClock

    /* 设备状态 */
    private lateinit var deviceStatusView: MarqueeTextView
    /**
     * Null until setDeviceStatusAction is called, so clicks on the status text do nothing before
     * then.
     */
    private var deviceStatusAction: (() -> Unit)? = null

    /* 任务状态 */
    private lateinit var taskControlButton: AppCompatImageButton
    private lateinit var locationAnimationView: LocationView

    /* 错误信息 */
    private lateinit var errorButton: AppCompatImageButton
    /**
     * Null until setErrorAction is called, so clicks on the error button do nothing before then.
     */
    private var errorAction: (() -> Unit)? = null

    /* 电量 */
    private lateinit var batteryView: BatteryView

    /* 正在充电 */
    private lateinit var chargingStatusView: AppCompatImageView

    /* 网络状态 */
    private lateinit var networkStatusView: AppCompatImageView

    /* 任务控制按钮点击，参数为按钮当前的选中状态 */
    private var networkStateListener: ((enable: Boolean) -> Unit)? = null

    /**
     * Stores the lambda passed to setExtraAction.
     */
    private var extraAction: (() -> Unit)? = null

    /* 设备信息 */
    private var deviceStatusEntity: SystemRobotSocketData? = null

    /**
     * Latest task snapshot, read by both updateDeviceStatus and refreshTaskStatus to decide which
     * of them owns the status text.
     */
    private var workStatusEntity: TaskInfoRealtimeData? = null

    /**
     * Replaced by a new ErrorTipPop on every showErrorPopup call.
     */
    private var errorPopup: BasePopupWindow? = null

    /**
     * Set only by setNetworkState; onDisconnected changes the icon but leaves this value as it
     * was.
     */
    private var networkState: NetworkState = NetworkState.NETWORK_NON

    /**
     * Looks up each child view, keeps a reference to it and routes its click to the matching
     * nullable lambda, then draws the first device status.
     */
    private fun initViews() {
        /* 急停 */
        findViewById<View>(R.id.ib_base_control_emergency_stop).setOnClickAction {
            emergencyStopAction?.invoke()
        }

        /* 返回 */
        findViewById<AppCompatImageButton>(R.id.btn_base_back).apply {
            setOnClickAction {
                backAction?.invoke()
            }
        }.also { backButton = it }

        /* 标题 */
        titleView = findViewById(R.id.tv_base_title)

        /* 小时钟 */
        smallTextClockView = findViewById(R.id.tc_base_small_text_clock)

        /* 设备状态 */
        findViewById<MarqueeTextView>(R.id.tv_base_device_status).apply {
            setOnClickAction {
                deviceStatusAction?.invoke()
            }
        }.also { deviceStatusView = it }

        /* 任务状态 */
        findViewById<AppCompatImageButton>(R.id.ib_base_task_status_control).apply {
            // Starts selected, which setTaskRunning treats as running, so a first
            // setTaskRunning(true) does not swap the icon.
            isSelected = true
            setOnClickAction {
                // Disables the button so repeated taps are ignored; only setTaskRunning sets
                // isEnabled back to true.
                isEnabled = false
                // Passes the current selection, so true means the task was shown as running (stop
                // icon) when tapped.
                networkStateListener?.invoke(isSelected)
            }
        }.also {
            taskControlButton = it
        }
        /* 错误信息 */
        findViewById<AppCompatImageButton>(R.id.tv_base_error).apply {
            setOnClickAction {
                errorAction?.invoke()
            }
        }.also { errorButton = it }

        /* 电量 */
        batteryView = findViewById(R.id.bv_base_battery)

        /* 正在充电 */
        chargingStatusView = findViewById(R.id.iv_base_charge_status)

        /* 网络状态 */
        networkStatusView = findViewById(R.id.iv_base_network_status)

        /* 任务状态 */
        locationAnimationView = findViewById(R.id.lv_base_task_status_location_view)

        // refreshDeviceStatus reads the same snapshot again before drawing.
        deviceStatusEntity = RobotManager.systemSocketDataStatic
        refreshDeviceStatus()
    }

    /**
     * Draws battery, status text and color, error button and charging icon from
     * deviceStatusEntity; does nothing while it is null.
     */
    private fun updateDeviceStatus() {
        deviceStatusEntity?.let {
            setBattery(it.battery) //电量更新
            val deviceStatus = it.status
            // Status text is written here for states that are not available, and for available
            // states with no type one or two task. Other available states are left to
            // refreshTaskStatus.
            if (!RobotStatusUtils.isAvailable(deviceStatus)) {
                setTaskControlVisible(false)
                // White stays the color for statuses 5, 6 and any unlisted code.
                var textColor = resources.getColor(R.color.white) //未定义状态
                // Maps the raw status code to a message; for example, -2 gives the offline text
                // followed by the reconnecting text in parentheses, in warning color.
                val statusMessage = when (it.status) {
                    -1 -> {
                        textColor = resources.getColor(R.color.warning)
                        getStringFromTop(R.string.offline)
                    }
                    -2 -> {
                        textColor = resources.getColor(R.color.warning)
                        val message = getStringFromTop(R.string.offline)
                        val messages =
                            "$message(${getStringFromTop(R.string.reconnecting)})"
                        SpannableString(messages).also { span ->
                            val sizeSpan = AbsoluteSizeSpan(dpToPx(10).toInt()) //字体变小
                            span.setSpan(
                                sizeSpan,
                                message.length,
                                messages.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } //离线（重连中）
                    2 -> {
                        textColor = resources.getColor(R.color.warning)
                        // Shows the error button for status 2.
                        setErrorTip(
                            true,
                            it.statusDesc
                        )
                        var errorMessage: CharSequence = ""
                        // While a type one or two task is active, statusDesc is not shown and the
                        // message falls back to the generic device-error string.
                        if (getWorkStatusEntity()?.taskStatus?.let(TaskType::isTypeOneOrTwo) != true) {
                            errorMessage = it.statusDesc
                        }
                        // Also covers an empty statusDesc when no such task is active.
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = getStringFromTop(R.string.device_error)
                        }
                        errorMessage
                    }
                    3 -> {
                        textColor = resources.getColor(R.color.warning)
                        getStringFromTop(R.string.robot_status_locked)
                    } //已锁定
                    4 -> {
                        textColor = resources.getColor(R.color.warning)
                        // 2 gives the collision text; 1 and any other value give the plain
                        // emergency-stop text.
                        when (it.emergencyType) {
                            1 -> {
                                getStringFromTop(R.string.emergency_stop)
                            } //急停
                            2 -> {
                                getStringFromTop(R.string.collision_emergency_stop)
                            } //碰撞急停
                            else -> {
                                getStringFromTop(R.string.emergency_stop)
                            }
                        }
                    } //车辆急停
                    5 -> getStringFromTop(R.string.remote_stop) //远程暂停
                    6 -> getStringFromTop(R.string.manual_control) //手动遥控
                    else -> {
                        // Unlisted codes also hide the error button.
                        setErrorTip(false, "")
                        getStringFromTop(R.string.robot_status_free) //就绪
                    }
                }
                deviceStatusView.setTextColor(textColor)
                deviceStatusView.setTextIfChanged(statusMessage)
            } else if (getWorkStatusEntity()?.taskStatus?.let(TaskType::isTypeOneOrTwo) != true) {
                deviceStatusView.setTextColor(resources.getColor(R.color.white))
                deviceStatusView.setTextIfChanged(getStringFromTop(R.string.robot_status_free))
            }
            // Runs after the status block, so robotError decides the error button's final
            // visibility, overriding what setErrorTip set in status 2 or the fallback branch.
            setErrorVisible(it.robotError) //是否报错
            //正在充电中
            if (it.charging > 0) {
                chargingStatusView.show()
            } else {
                chargingStatusView.hide()
            }
        }
    }

    /**
     * Only acts when the device is available or in lease state and the task status is type one or
     * two; otherwise the status text is left to updateDeviceStatus.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshTaskStatus() {
        if (deviceStatusEntity?.run { RobotStatusUtils.isAvailable(status) } == true ||
            deviceStatusEntity?.run { RobotStatusUtils.isLeaseState(status) } == true
        ) {
            val taskControlStatus = workStatusEntity?.taskStatus?.let(TaskType::isTypeOneOrTwo)
            if (taskControlStatus == true) {
                workStatusEntity?.let {
                    // Task types of 600 or more hide the control button and show only the type
                    // name.
                    if (it.taskType >= 600) {
                        setTaskControlVisible(false)
                    } else {
                        setTaskControlVisible(true)
                        // The button shows running unless the task status is of type two.
                        setTaskRunning(!TaskType.isTypeTwo(it.taskStatus))
                    }
                    deviceStatusView.setTextColor(getColor2(R.color.white))
                    // For taskStatus 1 with a type below 600, the text is task name, type name and
                    // the executing marker joined by dashes; status 2 gives the name with the
                    // paused marker.
                    val taskStatus = when (it.taskStatus) {
                        1 -> {
                            if (it.taskType >= 600) {
                                TaskType.getTaskTypeName(context, it.taskType)
                            } else {
                                it.taskName + "-" + TaskType.getTaskTypeName(
                                    context,
                                    it.taskType
                                ) + "-执行中"
                            }
                        }
                        2 -> {
                            it.taskName + "-暂停中"
                        }
                        // Status 3 and any other code fall back to the free text in white.
                        3 -> {
                            getStringFromTop(R.string.robot_status_free)
                        }
                        else -> {
                            getStringFromTop(R.string.robot_status_free)
                        }
                    }
                    deviceStatusView.setTextIfChanged(taskStatus)
                }
            }
        }
    }

    /**
     * 1 selects mobile, 2 Wi-Fi, 3 Ethernet; any other value shows the offline icon.
     */
    private fun updateNetworkIcon(type: Int) {
        when (type) {
            1 -> networkStatusView.setImageResource(R.drawable.ic_mobile_network)
            2 -> networkStatusView.setImageResource(R.drawable.ic_wifi_network)
            3 -> {
                networkStatusView.setImageResource(R.drawable.ic_ethernet)// 以太网
            }
            else -> networkStatusView.setImageResource(R.drawable.ic_offline_1) // "暂无网络"
        }
    }

    /**
     * Builds a fresh ErrorTipPop each call, anchors it to the error button and destroys it once it
     * is dismissed.
     */
    private fun showErrorPopup(toolbar: YJToolbar) {
        toolbar.errorPopup = ErrorTipPop(toolbar.context)
        toolbar.errorPopup?.apply {
            setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    toolbar.errorPopup?.onDestroy()
                }
            })
            setBackground(0)
            linkTo(toolbar.errorButton)
            showPopupWindow(toolbar.errorButton)
        }
    }

    /**
     * Queues the popup on errorButton's message queue instead of showing it during the current
     * call.
     */
    private fun postErrorPopup() {
        errorButton.post { showErrorPopup(this@YJToolbar) }
    }

    /**
     * Dismisses and destroys the popup only while it is showing; a popup that is not showing is
     * left as it is.
     */
    private fun hideErrorPopup() {
        errorPopup?.run {
            if (isShowing) {
                dismiss()
                onDestroy()
            }
        }
    }

    /**
     * Reads appColorPrimary from the context's theme; if the attribute is missing, the color falls
     * back to opaque black.
     */
    private fun loadPrimaryColor() {
        val attrs = intArrayOf(R.attr.appColorPrimary)
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs)
        primaryColor = typedArray.getColor(0, 0xFF000000.toInt())

        // A TypedArray must be recycled after obtainStyledAttributes.
        typedArray.recycle()
    }

    //刷新设备状态
    private fun refreshDeviceStatus() {
        deviceStatusEntity = RobotManager.systemSocketDataStatic
        updateDeviceStatus()
        refreshTaskStatus()
    }

    /**
     * Only the task side is redrawn; device-side text is rewritten on the next
     * updateDeviceStatusEntity call.
     */
    fun updateWorkStatus(entity: TaskInfoRealtimeData) {
        workStatusEntity = entity
        refreshTaskStatus()
    }

    /**
     * GONE also frees the view's layout space, unlike INVISIBLE.
     */
    fun setLocationVisible(visible: Boolean): Unit =
        locationAnimationView.run { setVisibility(if (visible) View.VISIBLE else View.GONE) }

    fun setSmallTextClockVisible(visible: Boolean): YJToolbar {
        if (visible) {
            smallTextClockView.show()
        } else {
            smallTextClockView.hide()
        }
        return this
    }

    fun setNetworkStateListener(listener: (it: Boolean) -> Unit): YJToolbar {
        networkStateListener = listener
        return this
    }

    /**
     * Locks on this toolbar instance, the same lock used by setNetworkState and setTaskRunning.
     */
    @Synchronized
    fun setTaskControlVisible(visible: Boolean): YJToolbar {
        if (visible) {
            taskControlButton.show()
        } else {
            taskControlButton.hide()
        }
        return this
    }

    fun setExtraAction(action: () -> Unit): YJToolbar {
        extraAction = action
        return this
    }

    /**
     * Resolves the string through the view's context and hands it to the CharSequence overload.
     */
    fun setTitle(@StringRes titleId: Int): YJToolbar {
        val title = context.getString(titleId)
        return setTitle(title)
    }

    fun setTitle(title: CharSequence): YJToolbar {
        titleView.text = title
        return this
    }

    fun setBattery(battery: Int): YJToolbar {
        batteryView.batter = battery
        return this
    }

    /* color 为 -1 时不修改文字颜色 */
    fun setDeviceStatus(
        status: CharSequence,
        @ColorInt color: Int = -1
    ): YJToolbar {
        // Unlike updateDeviceStatus, this always writes the text, even when it is unchanged.
        deviceStatusView.text = status
        // As a ColorInt, -1 is 0xFFFFFFFF, opaque white, so passing that color leaves the current
        // text color in place.
        if (color != -1) deviceStatusView.setTextColor(color)
        return this
    }

    @Synchronized
    fun setNetworkState(status: NetworkState): YJToolbar {
        networkState = status
        // Mobile is chosen by numeric code range, so any NetworkState whose code lies between
        // NETWORK_2G and NETWORK_5G inclusive shows the mobile icon.
        if (status.code <= NetworkState.NETWORK_5G.code && NetworkState.NETWORK_2G.code <= status.code) {
            updateNetworkIcon(1) // "移动网络"
        } else {
            if (status.code == NetworkState.WIFI.code) {
                updateNetworkIcon(2) //"WIFI网络"
            } else if (status.code == NetworkState.NETWORK_ETHERNET.code) {
                updateNetworkIcon(3) // "以太网网络"
            } else {
                updateNetworkIcon(0) //  "暂无网络"
            }
        }
        return this
    }

    @Synchronized
    fun setTaskRunning(running: Boolean): YJToolbar {
        // The icon and selection change only when the running state actually flips; selected shows
        // the stop icon, unselected the start icon.
        taskControlButton.let {
            if (running) {
                if (!it.isSelected) {
                    it.setImageResource(R.drawable.ic_task_stop)
                    it.isSelected = true
                }
            } else {
                if (it.isSelected) {
                    it.setImageResource(R.drawable.ic_task_start)
                    it.isSelected = false
                }
            }
            // Re-enabled on every call, which ends the disabled state set by a task-button click.
            it.isEnabled = true
        }
        return this
    }

    override fun onDisconnected() {
        updateNetworkIcon(0) //断网
        // tooltipText exists only from API 26 (Android O), so older devices get the icon change
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            networkStatusView.tooltipText = "暂无网络"
        }
    }

    /**
     * Sets the tooltip to the network name, then lets setNetworkState choose the icon and store
     * the state.
     */
    override fun onConnected(status: NetworkState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            networkStatusView.tooltipText = status.netName
        }
        setNetworkState(status)
    }

    fun getDeviceStatusEntity(): SystemRobotSocketData? {
        return deviceStatusEntity
    }

    fun getWorkStatusEntity(): TaskInfoRealtimeData? {
        return workStatusEntity
    }

    fun setBackAction(action: () -> Unit): YJToolbar {
        backAction = action
        return this
    }

    fun setBackIcon(@DrawableRes id: Int): YJToolbar {
        // When the resource yields no drawable, setBackIconDrawable keeps the current icon.
        return setBackIconDrawable(ContextCompat.getDrawable(context, id))
    }

    fun setBackIconDrawable(drawable: Drawable?): YJToolbar {
        if (drawable != null) {
            backButton.setImageDrawable(drawable)
        }
        return this
    }

    fun setBackVisible(visible: Boolean): YJToolbar {
        if (visible) {
            backButton.show()
        } else {
            backButton.hide()
        }
        return this
    }

    /**
     * Lazily inflates the clock stub on the first visible request; hiding before that inflates
     * nothing.
     */
    fun setBigTextClockVisible(visible: Boolean): YJToolbar {
        if (bigTextClockStub != null || visible) {
            // The stub field stays non-null after inflation, so inflate is called only once; a
            // ViewStub cannot be inflated a second time.
            if (bigTextClockStub == null) {
                bigTextClockStub = findViewById(R.id.vs_base_big_text_clock)
                bigTextClockView = bigTextClockStub?.inflate() as TextClock?
            }
            if (visible) {
                bigTextClockView?.show()
            } else {
                bigTextClockView?.hide()
            }
        }
        return this
    }

    fun setChargingVisible(visible: Boolean): YJToolbar {
        if (visible) {
            chargingStatusView.show()
        } else {
            chargingStatusView.hide()
        }
        return this
    }

    fun setEmergencyStopAction(action: () -> Unit): YJToolbar {
        emergencyStopAction = action
        return this
    }

    fun setDeviceStatusAction(action: () -> Unit): YJToolbar {
        deviceStatusAction = action
        return this
    }

    fun setErrorAction(action: () -> Unit): YJToolbar {
        errorAction = action
        return this
    }

    fun setErrorVisible(visible: Boolean): YJToolbar {
        if (visible) {
            errorButton.show()
        } else {
            errorButton.hide()
        }
        return this
    }

    /**
     * Only errorButton's visibility changes here.
     */
    fun setErrorTip(isShow: Boolean, errorTip: String): YJToolbar {
        if (isShow) {
            errorButton.show()
        } else {
            errorButton.hide()
        }
        return this
    }

    /**
     * Redraws the device side only; task text is not recomputed.
     */
    fun updateDeviceStatusEntity(data: SystemRobotSocketData) {
        deviceStatusEntity = data
        updateDeviceStatus()
    }

    /**
     * Stores the entity without redrawing anything.
     */
    fun setDeviceStatusEntity(entity: SystemRobotSocketData?) {
        deviceStatusEntity = entity
    }

    /**
     * Stores the entity without redrawing; updateWorkStatus is the call that also refreshes the
     * task text.
     */
    fun setWorkStatusEntity(entity: TaskInfoRealtimeData?) {
        workStatusEntity = entity
    }
}
