/*
 * Declares a log tag that only code in this file can see.
 */
package com.telvono.and.baselib.utils

private const val TAG = "PingUtils"
