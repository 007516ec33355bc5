/*
 * File-private constants: a log tag, a 5000 ms poll interval, a retry limit of 3, and three
 * numbered state codes.
 */
package com.syvovo.and.rcm.robot.manager.ui

private const val TAG = "RobotRemoteExecuteActivity"
private const val pollIntervalMs = 5000L
private const val maxRetryCount = 3
private const val STATE_IDLE = 1
private const val STATE_RUNNING = 2
private const val STATE_DONE = 3
