/*
 * Declares one file-private string constant, so only code in this same file can read it.
 */
package com.syvovo.and.common.lib.widgets.map

private const val TAG = "ArcMarkPointMapView"
