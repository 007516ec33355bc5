/*
 * Holds a log tag string visible only inside this file.
 */
package com.telvono.and.baselib.glide

private const val TAG = "ProgressManager"
