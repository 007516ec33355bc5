/*
 * Declares a file-private string tag that only code in this file can see.
 */
package com.telvono.and.baselib.widgets

private const val TAG = "PrefixEditText"
