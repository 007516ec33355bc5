/*
 * Holds a file-private log tag string for the application.
 */
package com.syvovo.android.rcm

private const val tag = "RCMApplication"
