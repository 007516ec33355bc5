/*
 * Maps numeric message codes to fixed descriptions, with entries grouped by code range: 1xxxx user
 * operations, 2xxxx map management, 3xxxx cleaning tasks, 4xxxx location, 60001 device info, and
 * 7xxxx in-app messages and module upgrades. Each code appears once, so getDesc can look up a
 * description with a linear scan.
 */
package com.telvono.and.datamodel.enums

import kotlin.jvm.JvmStatic

/**
 **********************************************************************
 * Description     : 消息类型枚举类
 **********************************************************************
 */
enum class MessageID(val code: Int, val desc: String) {

    /********************************* 用户操作上报 */
    // 用户登录
    O_USER_LOGIN(10001, "用户登录"),
    // 用户登出
    O_USER_LOGOUT(10002, "用户登出"),
    // 用户TOKEN无效
    I_USER_TOKEN_INVALID(10003, "用户TOKEN无效"),
    // 用户被挤下线
    I_USER_OFFLINE(10004, "用户被挤下线"),

    /********************************* 地图管理结果上报 */
    // 地图加载结果
    I_MAP_LOAD_MAP_RESULT(20001, "地图加载结果"),
    // 开始扫图的结果
    I_MAP_SCAN_MAP_RESULT(20002, "开始扫图的结果"),
    // 保存扫图的结果
    I_MAP_SAVE_MAP_RESULT(20003, "保存扫图的结果"),
    // 实时激光数据
    I_MAP_REALTIME_LASER_DATA_RESULT(20004, "实时激光数据"),

    /********************************* 清扫任务相关结果上报 */
    // 任务执行的结果
    I_TASK_EXECUTION_STARTED(30001, "任务执行的结果"),
    // 机器人实时位置
    I_TASK_REALTIME_POSITION(30002, "机器人实时位置"),
    // 正在执行任务的实时信息
    I_TASK_EXECUTING_INFO(30003, "正在执行任务的实时信息"),
    // 清扫路径实时轨迹点(增量)
    I_TASK_EXECUTING_REALTIME_ROUTE_INFO(30004, "清扫路径实时轨迹点(增量)"),
    // 录制数据集大小
    I_TASK_RECORD_MAP_DATASET_INFO(30005, "录制数据集大小"),

    /********************************* 定位相关结果上报 */
    // 定位匹配结果
    I_LOCATION_MATCHING_RESULT(40001, "定位匹配结果"),
    // App发起取消定位匹配操作
    O_LOCATION_CANCEL(40002, "App发起取消定位匹配操作"),
    /********************************* 设备消息上报 */

    // 机器设备实时信息
    I_SYSTEM(60001, "机器设备实时信息"),

    /********************************* App 内部消息 */
    // App内部通信消息
    DEV_APP_INNER_MESSAGE(70001, "App内部通信消息"),
    // 模块有新版本
    I_NEW_MODULE_VERSION(70002, "模块有新版本"),
    // App发起通知机器人升级模块版本
    O_UPGRADE_MODULE_VERSION(70003, "App发起通知机器人升级模块版本"),
    // 机器人模块更新进度
    I_UPGRADE_MODULE_PROGRESS(70004, "机器人模块更新进度");


    companion object {

        @JvmStatic
        fun getDesc(code: Int): String {
            // values() returns a fresh array on each call, so a lookup can compare up to all 20
            // entries; for example, getDesc(30002) returns the I_TASK_REALTIME_POSITION
            // description.
            for (messageID in values()) {
                if (messageID.code == code) {
                    return messageID.desc
                }
            }
            // Every entry has a non-empty desc, so an empty result means the code is unknown; no
            // null is returned.
            return ""
        }
    }
}
