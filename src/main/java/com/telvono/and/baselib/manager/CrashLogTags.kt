/*
 * Declares a file-private log tag string, visible only inside this file.
 */
package com.telvono.and.baselib.manager

private const val TAG = "CrashLogManager"
