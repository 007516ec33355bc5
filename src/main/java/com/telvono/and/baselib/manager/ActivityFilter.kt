package com.telvono.and.baselib.manager

import android.app.Activity

/**
 * 页面过滤器
 */
fun interface ActivityFilter {
    /**
     * 判断该页面是否匹配
     */
    fun matches(activity: Activity): Boolean
}
