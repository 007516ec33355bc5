/*
 * File-private constants: a log tag, a 5000 ms poll interval and a retry limit of 3.
 */
package com.syvovo.and.rcm.robot.manager.ui

private const val TAG = "RobotTaskExecutingDetailActivity"
private const val pollIntervalMs = 5000L
private const val maxRetryCount = 3
