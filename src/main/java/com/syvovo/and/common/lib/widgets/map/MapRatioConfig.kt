package com.syvovo.and.common.lib.widgets.map

/**
 * 宽高比
 */
private const val RATIO = 0.56f
