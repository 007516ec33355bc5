package com.telvono.and.datamodel.enums

/**
 **********************************************************************
 * Description     : 功能模块权限
 **********************************************************************
 */
enum class ModulePermission {

    /** 任务模块 */
    // 清扫任务编辑
    TASK_EDIT,
    // 立即执行
    TASK_EXE,
    // 录制任务
    TASK_RECORD,
    // 定时预约
    TASK_APPOINTMENT,

    /** 地图模块 */
    // 开始扫图
    MAP_SCAN,
    // 地图编辑
    MAP_EDIT,
    // 地图删除
    MAP_DELETE,
    // 地图迁移
    MAP_MIGRATE,
    // 参考线录制
    MAP_RECORD_REFLINE,
    // 录制数据集
    MAP_RECORD_DATASET,

    /** 日志管理 */
    LOG_MANAGER,

    /** 基础设置 */
    BASE_SETTING,

    /** 模块升级 */
    MODULE_UPDATE,

    /** App调试 */
    APP_DEBUG_TOOL,

    /** 全覆盖系统 */
    CLEANING_SYSTEM
}
