package com.telvono.and.baselib.extensions

import android.text.TextUtils
import com.telvono.and.baselib.R

/*
 * 机器人状态工具
 * 负责处理机器人各种状态的判断和文本映射
 */
const val STATE_INVALID = -2
const val STATE_OFFLINE = -1      // 离线
const val STATE_UNASSIGNED = 0    // 未分配
const val STATE_PERMANENT = 1     // 永久分配（总是可用）
const val STATE_LEASE = 2         // 租借分配（仅T1/T2任务可用）
const val STATE_PRODUCT_TRIAL = 3 // 产品试机
const val STATE_PAUSED = 4        // 暂停作业
const val STATE_STOPPED = 5       // 停止作业
const val STATE_MANUAL = 6        // 人工操作

// === 基础工具 ===
/**
 * 获取默认显示文本
 * @param value 要检查的字符串
 * @param defaultValue 默认值
 * @return 处理后的显示文本
 */
fun orDefault(value: String?, defaultValue: String = "-"): String {
    // TextUtils.isEmpty treats null and "" as empty, so !! only sees non-null values. Blank
    // strings such as " " are returned unchanged.
    return if (TextUtils.isEmpty(value)) defaultValue else value!!
}

// === 分配状态处理 ===
/**
 * 根据分配状态获取资产和租赁状态文本
 * @param assignmentState 分配状态 (0-3)
 * @return 对应的状态文本
 */
fun getAssignmentText(assignmentState: Int): String {
    // Codes outside 0 to 3, including offline and paused, fall back to the unassigned text.
    return when (assignmentState) {
        STATE_UNASSIGNED -> getStringFromTop(R.string.unassigned)
        STATE_PERMANENT -> getStringFromTop(R.string.permanent)
        STATE_LEASE -> getStringFromTop(R.string.lease)
        STATE_PRODUCT_TRIAL -> getStringFromTop(R.string.product_trial)
        else -> getStringFromTop(R.string.unassigned)
    }
}

// === 运行状态处理 ===
/**
 * 根据机器人状态和暂停子状态获取完整的状态文本
 * @param robotStatus 机器人状态 (-2到6)
 * @param subStateValue 暂停状态子状态值
 * @return 对应的状态文本
 */
fun getRobotStatusText(robotStatus: Int, subStateValue: Int = 0): String {
    // No task type is passed, so isActiveState checks paused robots against the default 0.
    return if (!isActiveState(robotStatus)) {
        // 非work状态
        when (robotStatus) {
            STATE_OFFLINE -> getStringFromTop(R.string.offline)
            STATE_LEASE -> getStringFromTop(R.string.device_error)
            STATE_PRODUCT_TRIAL -> getStringFromTop(R.string.robot_status_locked)
            STATE_PAUSED -> getStringFromTop(R.string.emergency_stop)
            STATE_STOPPED -> getStringFromTop(R.string.remote_stop)
            STATE_MANUAL -> getStringFromTop(R.string.manual_control)
            else -> getStringFromTop(R.string.robot_status_free)
        }
    } else {
        // work状态：基础状态文本加暂停子状态后缀
        getStringFromTop(R.string.working) + getPausedSuffix(subStateValue)
    }
}

/**
 * 判断机器人状态是否为活跃状态（work状态）
 * @param robotStatus 机器人状态
 * @param taskType 作业类型（默认 0）
 * @return 如果是work 状态返回 true
 */
fun isActiveState(
    robotStatus: Int,
    taskType: Int = 0
): Boolean {
    // Work状态 || T1/T2任务中的暂停状态
    return (robotStatus == STATE_PERMANENT ||
            (robotStatus == STATE_PAUSED && isTypeOneOrTwo(taskType)))
}

/**
 * 判断机器人状态是否为急停（状态值 4）
 * @param robotStatus 机器人状态
 * @return 状态值为 4 时返回 true
 */
fun isEmergencyStop(robotStatus: Int): Boolean {
    return robotStatus == STATE_PAUSED
}

/**
 * 判断机器人是否为租借状态
 * @param robotStatus 机器人状态
 * @return 如果是租借状态返回 true
 */
fun isLeaseState(robotStatus: Int): Boolean {
    return robotStatus == STATE_LEASE
}

fun isProductTrial(robotStatus: Int): Boolean {
    return robotStatus == STATE_PRODUCT_TRIAL
}

/**
 * 判断机器人状态是否为未分配
 * @param robotStatus 机器人状态
 * @return 如果是未分配状态返回 true
 */
fun isUnassigned(robotStatus: Int): Boolean {
    return robotStatus == STATE_UNASSIGNED // 0: 未分配
}

/**
 * 判断机器人是否可用（用于任务分配和显示）
 * @param robotStatus 机器人状态
 * @return 如果机器人可用返回 true
 */
fun isAvailable(robotStatus: Int, taskType:Int): Boolean {
    // Lease status counts as available only when isTypeOneOrTwo accepts the task type.
    return (isActiveState(robotStatus) || !isActiveState(robotStatus) && isLeaseState(robotStatus) && isTypeOneOrTwo(taskType))
}

// === 子状态处理 ===
/**
 * 获取暂停子状态的后缀文本
 * @param subStateValue 暂停状态子状态值
 * @return 对应的后缀文本，如果没有后缀则返回空字符串
 */
private fun getPausedSuffix(subStateValue: Int): String {
    // Only sub-state 2 adds a suffix, giving working text followed by "-" and the paused text. All
    // other values add nothing.
    return when (subStateValue) {
        0 -> ""
        1 -> ""
        2 -> "-" + getStringFromTop(R.string.paused)
        else -> ""
    }
}

/**
 * The status helpers above, called as RobotStatusUtils.xxx(...).
 */
object RobotStatusUtils {
    fun formatAddress(address: String?): String = orDefault(address)

    fun getRobotStatusText(robotStatus: Int, subStateValue: Int = 0): String =
        com.telvono.and.baselib.extensions.getRobotStatusText(robotStatus, subStateValue)

    fun isAvailable(robotStatus: Int, taskType: Int = 0): Boolean =
        com.telvono.and.baselib.extensions.isAvailable(robotStatus, taskType)

    fun isLeaseState(robotStatus: Int): Boolean = com.telvono.and.baselib.extensions.isLeaseState(robotStatus)
}

@JvmName("orDefaultText")
fun String?.orDefault(defaultValue: String = "-"): String = orDefault(this, defaultValue)

/**
 * The device state in which the robot works normally (the work state of isActiveState).
 */
fun Int.isNormalDeviceState(): Boolean = isActiveState(this)

@JvmName("assignmentTextOf")
fun Int.getAssignmentText(): String = getAssignmentText(this)
