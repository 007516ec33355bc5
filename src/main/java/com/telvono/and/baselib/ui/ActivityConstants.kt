/*
 * Shared integer option values and the default navigation request code, which is 100.
 */
package com.telvono.and.baselib.ui

object ActivityConstants {
    private const val TAG = "BaseActivity"

    const val OPTION_ONE: Int = 1
    const val OPTION_TWO: Int = 2

    /**
     * 默认的页面跳转请求码
     */
    const val DEFAULT_REQUEST_CODE: Int = 100
}
