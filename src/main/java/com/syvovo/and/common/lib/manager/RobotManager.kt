/*
 * Keeps one process-wide copy of the robot's info, robot ID and latest system socket frame, and
 * polls the robot info in the background while a schedule runs. Callers use the companion's static
 * members, and each one goes through a lazily created singleton. The instance is its own
 * LifecycleOwner and ViewModelStoreOwner so that it can hold a RobotInfoViewModel and observe its
 * LiveData. Each result the view model publishes is stored in robotInfo and re-emitted to
 * observers added through observeRobotInfo. startSchedule fetches every refreshDelayMillis until
 * stopSchedule clears scheduleRunning, and moves the lifecycle to RESUMED on start and back to
 * STARTED on stop.
 */
package com.syvovo.and.common.lib.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.syvovo.and.common.lib.extensions.robotRealtimeInfoLaunch
import com.syvovo.and.common.lib.extensions.robotRealtimeInfoScope
import com.syvovo.and.common.lib.model.RobotInfoViewModel
import com.telvono.and.baselib.constant.AppConstants
import com.telvono.and.baselib.entity.AppEvent
import com.telvono.and.baselib.entity.AppEventID
import com.telvono.and.baselib.extensions.isActiveState
import com.telvono.and.baselib.extensions.isEmergencyStop
import com.telvono.and.baselib.extensions.isNormalDeviceState
import com.telvono.and.baselib.extensions.getAppScope
import com.telvono.and.baselib.extensions.printLog
import com.telvono.and.baselib.livedata.UnPeekLiveData
import com.telvono.and.baselib.manager.AppEventBus
import com.telvono.and.datamodel.RobotInfoData
import com.telvono.and.datamodel.socket.SystemRobotSocketData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RobotManager private constructor() : LifecycleOwner, ViewModelStoreOwner {
    /*机器人信息*/
    private val robotInfoLiveData = UnPeekLiveData<RobotInfoData>()

    /*ViewModel生命周期*/
    private val viewModelStore = ViewModelStore()

    /*调度生命周期中*/
    private val lifecycleRegistry = LifecycleRegistry(this)

    /*机器人信息View Model*/
    private val robotInfoViewModel = ViewModelProvider(this).get(RobotInfoViewModel::class.java)

    /**
     * Last info stored by updateRobotInfo. It is null before the first load and after resetRobot,
     * and the static getters then return defaults.
     */
    @Volatile
    private var robotInfo: RobotInfoData? = null

    /*ScheduleRobotInfo 已失败次数*/
    @Volatile
    private var retryCount = 0

    /*是否正在调度任务*/
    @Volatile
    private var scheduleRunning = false

    @Volatile
    private var pendingRobotId = ""

    /*系统机器socket数据*/
    @Volatile
    private var systemSocketData = getOfflineDeviceInfo()

    /*外部获取到的RID*/
    @Volatile
    private var robotId = ""

    companion object {

        /**获取单例*/
        @Volatile
        private var instance: RobotManager? = null

        @Synchronized
        private fun requireInstance(): RobotManager {
            // Synchronized, so two threads asking at once cannot build two instances. After
            // release sets instance to null, the next call builds a fresh one.
            if (instance == null) {
                instance = RobotManager()
            }
            return instance!!
        }

        /**
         * If no instance exists yet, one is created here and then released right away.
         */
        fun releaseRobotManager() {
            requireInstance().release()
        }

        /*重置机器数据*/
        @JvmStatic
        fun resetRobot() {
            // updateRobotId may restart a running schedule, so stopSchedule must come after it to
            // leave polling stopped.
            requireInstance().robotInfo = null
            requireInstance().updateRobotId("")
            stopSchedule()
        }

        /**获取机器人ID*/
        @get:JvmName("getRobotId")
        @get:JvmStatic
        val robotIdStatic: String
            get() = requireInstance().robotId

        /**获取机器人信息*/
        @get:JvmName("getRobotInfo")
        @get:JvmStatic
        val robotInfoStatic: RobotInfoData?
            get() = requireInstance().robotInfo

        /**获取机器人信息监听*/
        fun observeRobotInfo(owner: LifecycleOwner, observer: Observer<RobotInfoData>): Int {
            printLog("添加机器信息监听, $owner", TAG)
            // The returned id is the handle that removeRobotInfoObserver takes.
            return requireInstance().robotInfoLiveData.observeUngrouped(owner, observer)
        }

        /**刷新机器信息*/
        @JvmStatic
        fun refreshRobot() {
            // One fetch with the current robotId. The result reaches robotInfo only through the
            // observer set up in init.
            requireInstance().reloadRobotInfo()
        }

        /**设备状态是否正常*/
        @get:JvmName("isDeviceStateNormal")
        @get:JvmStatic
        val isDeviceStateNormal: Boolean
            get() {
                // Returns false while no info is loaded.
                return requireInstance().robotInfo?.run {
                    deviceState.isNormalDeviceState()
                } ?: false
            }

        /**是否工作中*/
        @get:JvmName("isWorking")
        @get:JvmStatic
        val isWorking: Boolean
            get() = isActiveState(deviceState)

        /**设备状态是否在线*/
        @get:JvmName("isOnline")
        @get:JvmStatic
        val isOnline: Boolean
            get() {
                // online is nullable, and only an explicit true counts as online.
                return requireInstance().robotInfo?.run {
                    online == true
                } ?: false
            }

        /**产品类型*/
        @get:JvmName("getProductType")
        @get:JvmStatic
        val productType: Int
            get() {
                // Falls back to 1 when no info is loaded, so isTypeOne is true and isTypeTwo is
                // false before the first load.
                return requireInstance().robotInfo?.run {
                    productType
                } ?: 1
            }

        /**产品类型是否为1*/
        @get:JvmName("isTypeOne")
        @get:JvmStatic
        val isTypeOne: Boolean
            get() {
                return productType == 1
            }

        /**产品类型是否为2*/
        @get:JvmName("isTypeTwo")
        @get:JvmStatic
        val isTypeTwo: Boolean
            get() {
                return productType == 2
            }

        /**系统机器socket数据*/
        @get:JvmName("getSystemSocketData")
        @get:JvmStatic
        val systemSocketDataStatic: SystemRobotSocketData
            get() = requireInstance().systemSocketData

        /**设备状态*/
        @get:JvmName("getDeviceState")
        @get:JvmStatic
        val deviceState: Int
            get() {
                // Returns -1 when no info is loaded, and isWorking passes that value to
                // isActiveState.
                return requireInstance().robotInfo?.run {
                    deviceState
                } ?: -1
            }

        /**移除监听*/
        fun removeRobotInfoObserver(id: Int) {
            printLog("移除机器信息监听, $id", TAG)
            requireInstance().robotInfoLiveData.removeObserverById(id)
        }

        /**开启调度*/
        @JvmStatic
        fun startSchedule() {
            requireInstance().startScheduleTask()
        }

        /**停止调度*/
        @JvmStatic
        fun stopSchedule() {
            requireInstance().stopScheduleTask()
        }

        /**是否正在调度*/
        @get:JvmName("isScheduleRunning")
        @get:JvmStatic
        val isScheduleRunningStatic: Boolean
            get() = requireInstance().scheduleRunning

        /**更新机器人基础信息*/
        @JvmStatic
        fun updateRobotInfo(data: RobotInfoData) {
            printLog("更新机器基本信息", TAG)
            // Only sets the field; observers of robotInfoLiveData are not notified by this call.
            requireInstance().robotInfo = data
        }

        /**更新机器人RID*/
        @JvmStatic
        fun updateRobotIdStatic(rid: String) {
            printLog("更新Robot ID: $rid", TAG)
            requireInstance().updateRobotId(rid)
        }

        /**更新机器socket数据*/
        @JvmStatic
        fun updateSystemSocketData(info: SystemRobotSocketData) {
            requireInstance().systemSocketData = info
            // Both conditions must hold. For example, a frame with emergencyType 0 never counts as
            // an emergency stop, whatever its status.
            val isEmergencyStop = info.emergencyType > 0 &&
                    isEmergencyStop(info.status)
            // EMERGENCY_STATE is posted only when the screensaver flag flips, so repeated socket
            // frames in the same state post nothing.
            val isChanged = isEmergencyStop != AppConstants.isScreensaverActive()
            AppConstants.setScreensaverActive(isEmergencyStop)
            if (isChanged) {
                /*切换屏保通知*/
                AppEventBus.post(AppEvent(AppEventID.EMERGENCY_STATE))
            }
        }
    }

    init {
        /*初始化VM*/
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // Reaching STARTED makes the observer added below active, so view-model results are
        // delivered even before any schedule moves the lifecycle to RESUMED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // observe() must run on the main thread, and the socket's threads may be first to ask
        // for this instance.
        getAppScope().launch(Dispatchers.Main.immediate) {
            robotInfoViewModel.robotInfoLiveData.observe(this@RobotManager) {
                updateRobotInfo(it)
                // Setting value requires the main thread, which the Dispatchers.Main.immediate
                // launch provides.
                robotInfoLiveData.value = it
            }
        }
    }

    /*更新机器人ID*/
    private fun updateRobotId(rid: String) {
        robotId = rid
        // Stopping and then starting makes the first fetch use the new ID at once, instead of
        // after the current delay.
        if (scheduleRunning) {
            printLog("更新机器ID,触发更新数据, RID:$robotId", TAG)
            stopScheduleTask()
            startScheduleTask()
        }
    }

    /*强制释放*/
    private fun release() {
        // Stops polling first so that no fetch runs against a cleared ViewModelStore.
        stopScheduleTask()
        /*释放VM数据*/
        viewModelStore.clear()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Drops the singleton, so later static calls build a new instance with a new view model
        // and lifecycle.
        instance = null
    }

    /*重新加载机器信息*/
    private fun reloadRobotInfo() {
        robotInfoViewModel.getRobotInfo(robotId)
    }

    /*轮询机器信息, 调度停止后结束*/
    private suspend fun doRefreshRobotInfo() {
        // Runs as a recursive loop. Each call fetches, waits refreshDelayMillis, and repeats while
        // scheduleRunning is set. Started at 0 s, it fetches at 0, 5, 10 s and so on.
        printLog("执行调度任务, RID:$robotId", TAG)
        robotInfoViewModel.getRobotInfo(robotId)
        delay(refreshDelayMillis)
        if (scheduleRunning) {
            doRefreshRobotInfo()
        }
    }

    /*开始调度任务*/
    private fun startScheduleTask() {
        // Returns early so that a running schedule is not launched twice.
        if (scheduleRunning) {
            return
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // On failure, the handler clears the flag and starts again. retryCount is only ever
        // increased, so an instance restarts at most maxRetryCount (3) times in total.
        robotRealtimeInfoLaunch(errorAction = {
            printLog("重启调度任务, 出现异常: ${it.message}", TAG)
            scheduleRunning = false
            if (retryCount < maxRetryCount) {
                retryCount++
                startScheduleTask()
            }
        }) {
            // The flag is set only when this block runs, so two quick calls can both get past the
            // early check. This second check keeps only one loop running.
            if (!scheduleRunning) { /*排除再次开启*/
                scheduleRunning = true
                printLog("开启调度任务", TAG)
                doRefreshRobotInfo()
            } else {
                printLog("开启失败, 调度任务运行中", TAG)
            }
        }
    }

    /*停止调度任务*/
    private fun stopScheduleTask() {
        try {
            // Drops the lifecycle from RESUMED back to STARTED. This undoes the ON_RESUME in
            // startScheduleTask, and the observer stays active.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            scheduleRunning = false
            // Cancels the whole realtime-info scope, which ends the pending delay in the polling
            // loop.
            robotRealtimeInfoScope.run {
                if (isActive) cancel()
            }
            printLog("停止调度任务成功", TAG)
        } catch (e: Exception) {
            e.printStackTrace()
            printLog("停止调度任务异常: ${e.message}", TAG)
        }
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun getViewModelStore(): ViewModelStore {
        return viewModelStore
    }
}
