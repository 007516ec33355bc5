/*
 * Adds three remote actions to RobotMapViewModel: submitting a task, changing task status and
 * sending the robot to recharge. Each action runs its repository call inside scopeBuilder and
 * reports the outcome through its own LiveData. Submit and status changes show a loading dialog
 * with the "operating" text. On failure the exception is only printed, so observers receive no
 * value. After a submit, the shared RobotRealtimeTaskInfoManager is refreshed.
 */
package com.syvovo.and.rcm.robot.manager.model

import com.syvovo.and.common.lib.manager.RobotRealtimeTaskInfoManager
import com.syvovo.and.common.lib.repository.RobotInfoRepository
import com.syvovo.and.common.lib.repository.RobotRemoteControlRepository
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.repository.RobotRemoteExecuteRepository
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.livedata.NonNullLiveData
import com.telvono.and.baselib.viewmodel.scopeBuilder

/**
 * <pre>
 *     @desc   : 远程执行配置
 * </pre>
 *
 */
class RobotRemoteExecuteViewModel : RobotMapViewModel() {

    /**
     * Created lazily on first use, like the other repositories and LiveData here.
     */
    private val remoteExecuteRepository: RobotRemoteExecuteRepository by lazy { RobotRemoteExecuteRepository() }

    // 任务状态控制（cleanControl）的请求在远程控制仓库中
    private val remoteControlRepository: RobotRemoteControlRepository by lazy { RobotRemoteControlRepository() }

    val controlTaskStatusLiveData by lazy { NonNullLiveData<Boolean>() }

    val autoChargeLiveData by lazy { NonNullLiveData<Boolean>() }

    val submitTaskLiveData by lazy { NonNullLiveData<Boolean>() }

    /**
     * <pre>
     *     @desc   : 提交任务
     * </pre>
     */
    fun submitTask(rid: String, mapName: String, taskName: String, taskType: String) {
        scopeBuilder(isDialog = true, loadingText = getStringFromTop(R.string.operating)) {
            // If this call throws, the task-info refresh and the true result are both skipped.
            remoteExecuteRepository.submitTask(rid, mapName, taskName, taskType)
            // 机器已接收任务，先刷新实时任务信息，界面据此显示运行中的任务
            RobotRealtimeTaskInfoManager.updateTaskInfo(RobotInfoRepository().getRealtimeTaskInfo(rid))
            // Only true is ever posted here. A failure leaves the value unchanged.
            submitTaskLiveData.value = true
        }.onError { it.printStackTrace() }.launch()
    }

    /**
     *<pre>
     *     desc   : 控制任务状态
     *</pre>
     */
    fun controlTaskStatus(rid: String, status: Int) {
        scopeBuilder(isDialog = true, loadingText = getStringFromTop(R.string.operating)) {
            // The repository's Boolean goes to observers as-is, so false can be delivered as well
            // as true.
            controlTaskStatusLiveData.value = remoteControlRepository.remoteControlTask(rid, status)
        }.onError { it.printStackTrace() }.launch()
    }

    /**
     * <pre>
     *     @desc   : 回充
     * </pre>
     */
    fun autoCharge(rid: String) {
        // This action shows no loading dialog, unlike the other two.
        scopeBuilder {
            autoChargeLiveData.value = remoteExecuteRepository.autoCharge(rid)
        }.onError { it.printStackTrace() }.launch()
    }
}
