package com.telvono.and.datamodel.enums

/**
 **********************************************************************
 * Description     : 方法打点类型
 **********************************************************************
 */
enum class FunctionPointType(val type: Int) {
    // 手动添加
    MANUAL_ADD(100)
}
