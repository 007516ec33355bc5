package com.telvono.and.baselib.constant

/**
 * 数字常量定义
 */

const val MAX_COUNT = 10000
