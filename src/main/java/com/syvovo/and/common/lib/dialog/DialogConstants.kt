package com.syvovo.and.common.lib.dialog

/**
 * 关于弹窗的一些配置常量设置
 */
private const val DEFAULT_LIMIT = 20
