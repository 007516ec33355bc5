/*
 * File-private constants: a log tag, a 2000 ms poll interval and a retry limit of 3.
 */
package com.syvovo.and.rcm.robot.manager.ui

private const val TAG = "RobotVersionOTAActivity"
private const val pollIntervalMs = 2000L
private const val maxRetryCount = 3
