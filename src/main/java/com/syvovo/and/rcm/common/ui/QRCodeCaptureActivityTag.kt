/*
 * Declares a file-private log tag string, visible only inside this file.
 */
package com.syvovo.and.rcm.common.ui

private const val TAG = "QRCodeCaptureActivity"
