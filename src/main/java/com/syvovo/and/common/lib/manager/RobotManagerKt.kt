/*
 * Provides the 5 s polling interval, the retry limit and the log tag for RobotManager. It also
 * lazily builds two shared offline SystemRobotSocketData placeholders, which differ only in one
 * field (-1 versus -2).
 */
@file:JvmName("RobotManagerKt")

package com.syvovo.and.common.lib.manager

import com.telvono.and.datamodel.socket.SystemRobotSocketData

/*设备状态轮询间隔(ms)*/
internal const val refreshDelayMillis = 1000L * 5

/*Schedule调度最大失败次数*/
internal const val maxRetryCount = 3

internal const val TAG = "RobotManager"

private val offlineDeviceInfo = lazy {
    SystemRobotSocketData(0, 0, 0, 0f, 0f, 0f, 0f, -1, "")
}

private val offlineReconnectDeviceInfo = lazy {
    SystemRobotSocketData(0, 0, 0, 0f, 0f, 0f, 0f, -2, "")
}

/**获取离线设备信息*/
fun getOfflineDeviceInfo(): SystemRobotSocketData {
    return offlineDeviceInfo.value
}

/**获取离线但设置为重新连接设备信息*/
fun getOfflineReconnectDeviceInfo(): SystemRobotSocketData {
    return offlineReconnectDeviceInfo.value
}
