/*
 * Holds a log tag constant that is private to this file.
 */
package com.syvovo.and.rcm.robot.manager.ui

private const val TAG = "RobotRealtimeDeviceInfoActivity"
