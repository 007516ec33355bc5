/*
 * Declares file-private float and boolean constants, visible only within this file.
 */
package com.syvovo.and.common.lib.widgets

private const val orixX=0f
private const val maxDistance = 1300f
private const val minDistance = 100f
private const val debugEnabled =false
