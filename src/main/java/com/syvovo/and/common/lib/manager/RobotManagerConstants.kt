/*
 * File-private values for a delay in milliseconds, a retry limit and a log tag.
 */
package com.syvovo.and.common.lib.manager

// 延迟时间
private const val TASK_DELAY_MS: Long = 1000
// 最大重试次数
private const val MAX_RETRY_COUNT: Int = 3

private const val LOG_TAG: String = "RobotManager"
