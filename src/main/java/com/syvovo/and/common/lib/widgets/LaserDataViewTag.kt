/*
 * Declares a file-private log tag string, visible only within this file.
 */
package com.syvovo.and.common.lib.widgets

private const val TAG = "LaserDataView"
