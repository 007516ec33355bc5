/*
 * Defines a log tag constant visible only within this file.
 */
package com.telvono.and.baselib.utils

private const val TAG = "FileMan"
