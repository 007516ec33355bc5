/*
 * Declares a log tag constant that only this file can see.
 */
package com.syvovo.and.common.lib.ui

private const val TAG = "RobotBaseVMActivity"
