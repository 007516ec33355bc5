/*
 * Keeps one shared poller that asks RobotInfoViewModel for a robot's realtime task info once a
 * second and passes each result on to registered observers. The object is its own LifecycleOwner
 * and ViewModelStoreOwner, so it can own the view model and observe its LiveData without a screen.
 * Construction moves its lifecycle to STARTED, startTask to RESUMED, and stopping back to STARTED.
 * Each emission from the view model is cached in taskInfo and pushed to taskInfoLiveData. Set the
 * robot id before startTask, because every poll reads it. releaseInstance destroys the lifecycle
 * and drops the singleton, so the next call builds a new one.
 */
package com.syvovo.and.common.lib.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import com.syvovo.and.common.lib.extensions.robotRealtimeTaskInfoScope
import com.syvovo.and.common.lib.extensions.robotRealtimeTaskInfoLaunch
import com.syvovo.and.common.lib.model.RobotInfoViewModel
import com.telvono.and.baselib.extensions.logD
import com.telvono.and.baselib.livedata.UnPeekLiveData
import com.telvono.and.datamodel.TaskInfoRealtimeData

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class RobotRealtimeTaskInfoManager private constructor() : LifecycleOwner,ViewModelStoreOwner {

    /**
     * Latest snapshot, written by the view-model observer or by updateTaskInfo; stopping sets it
     * back to null.
     */
    @Volatile
    private var taskInfo: TaskInfoRealtimeData? = null

    /**
     * Counts restarts made by the launch error handler; each one is allowed only while the count
     * is below 3.
     */
    @Volatile
    private var retryCount: Int = 0

    /**
     * Loop flag read by doRefreshRobotInfo after each delay, and the guard against starting twice.
     */
    @Volatile
    private var taskScheduled: Boolean = false

    @Volatile
    private var robotId: String = ""

    companion object {
        @Volatile
        private var instance: RobotRealtimeTaskInfoManager? = null

        /**
         * Double-checked locking; the volatile field makes an instance built inside the lock
         * visible to threads that skip the lock.
         */
        private fun getOrCreateInstance():RobotRealtimeTaskInfoManager{
            return instance?:synchronized(this){
                instance?: RobotRealtimeTaskInfoManager().also { instance = it }
            }
        }
        /**
         * 实例释放
         */
        fun releaseInstance(){
            // If no instance exists, one is created and released at once.
            getOrCreateInstance().release()
        }
        /**
         * 停止轮询
         */
        @JvmStatic
        fun stopTask(){
            stopSchedule()
        }

        /**
         * 添加机器实时信息监听
         */
        fun addTaskInfoObserver(owner:LifecycleOwner,taskInfoObserver: Observer<TaskInfoRealtimeData>):Int{
            logD("添加机器任务信息监听, $owner","RobotManager")
            // The returned Int is the id to pass to removeTaskInfoObserver.
            return getOrCreateInstance().taskInfoLiveData.observeUngrouped(owner, taskInfoObserver)
        }

        /**
         * 移除机器实时信息监听
         */
        fun removeTaskInfoObserver(id:Int){
            logD("移除机器任务信息监听, $id","RobotManager")
            getOrCreateInstance().taskInfoLiveData.removeObserverById(id)
        }
        /**
         * 获取机器者实时信息
         */
        @JvmStatic
        fun getTaskInfo():TaskInfoRealtimeData?{
            return getOrCreateInstance().taskInfo
        }

        /**
         * 获取任务状态
         */
        @JvmStatic
        fun getTaskStatus():Int{
            // Yields 0 both before any data arrives and after a stop.
            return getOrCreateInstance().taskInfo?.taskStatus ?: 0
        }

        /**
         * 启动机器人信息以及任务轮询任务
         */
        @JvmStatic
        fun startTask(){
            getOrCreateInstance().iStartRobotInfoScheduleTask()
        }
        /**
         *  关闭机器人信息以及任务调度任务
         */
        @JvmStatic
        fun stopSchedule(){
            getOrCreateInstance().stopRobotInfoScheduleTask()
        }

        /**
         * 获取任务调度状态
         */
        @JvmStatic
        fun isTaskScheduled(): Boolean {
            return getOrCreateInstance().taskScheduled
        }

        /**
         * 更新机器人信息
         */
        @JvmStatic
        fun updateTaskInfo(robotTaskInfoData: TaskInfoRealtimeData){
            logD("更新机器任务信息","RobotManager")
            // Only caches the value; observers are not notified from here.
            getOrCreateInstance().taskInfo = robotTaskInfoData
        }

        /**
         * 设置机器人id
         */
        fun setRobotId(rid:String){
            getOrCreateInstance().robotId = rid
        }
    }

    private val modelStore = ViewModelStore()

    private fun release(){
        modelStore.clear()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // This object stays DESTROYED and cannot be reused; callers must go through the companion
        // to get a new one.
        instance = null
    }



    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }


    private val taskInfoLiveData = UnPeekLiveData<TaskInfoRealtimeData>()

    override fun getViewModelStore(): ViewModelStore {
        return modelStore
    }
    /**
     * Initializers run in declaration order, so modelStore must be declared above this line,
     * because the provider reads getViewModelStore.
     */
    private val robotInfoViewModel:RobotInfoViewModel = ViewModelProvider(this).get(RobotInfoViewModel::class.java)

    init {
        // LiveData delivers only to observers that are at least STARTED, so the state is raised
        // before observe is called.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        robotInfoViewModel.robotRealtimeTaskInfo.observe(this){
            // Caches the value, then republishes it to observers added through
            // addTaskInfoObserver.
            updateTaskInfo(it)
            taskInfoLiveData.value = it
        }
    }


    /**
     * One request per second: if started at t=0, requests go out near 0 s, 1 s and 2 s, until a
     * delay ends and finds taskScheduled false.
     */
    private suspend fun doRefreshRobotInfo(){
        logD("执行任务信息调度任务, RID:$robotId","RobotManager")
        robotInfoViewModel.getRealtimeTaskInfo(robotId)
        delay(1000L)
        if (!taskScheduled){
            return
        }
        doRefreshRobotInfo()
    }



    private fun iStartRobotInfoScheduleTask(){
        if (taskScheduled){
            return
        } else {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            // After an error the flag is cleared and the task relaunched; with retryCount at 0, 1
            // and 2 this allows three relaunches.
            robotRealtimeTaskInfoLaunch(errorAction = {
                logD("重启任务信息调度任务, 出现异常: ${it.message}","RobotManager")
                taskScheduled = false
                if (retryCount < 3){
                    retryCount++
                    iStartRobotInfoScheduleTask()
                }
            }) {
                // Checked again because two launches can both pass the outer check before either
                // one sets the flag.
                if (!taskScheduled){
                    taskScheduled = true
                    logD("开启任务信息调度任务","RobotManager")
                    doRefreshRobotInfo()
                } else {
                    logD("开启失败, 任务信息调度任务运行中","RobotManager")
                }
            }
        }
    }

    private fun stopRobotInfoScheduleTask(){
        try {
            // Going back to STARTED keeps the view-model observer active, so late responses still
            // update taskInfo.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            if (robotRealtimeTaskInfoScope.isActive){
                // Cancelling the task-info scope ends the polling coroutine immediately; the flag
                // alone would stop it only after its current delay.
                robotRealtimeTaskInfoScope.cancel()
            }
            taskScheduled = false
            // Cleared so getTaskInfo returns null and getTaskStatus returns 0 until new data
            // arrives.
            taskInfo = null
            logD("停止任务信息调度任务成功","RobotManager")
        }catch (e:Exception ){
            e.printStackTrace()
            logD("停止任务信息调度任务异常: ${e.message}","RobotManager")
        }


    }

}
