/*
 * Collects integer ids for in-app events and broadcasts as compile-time constants in a companion
 * object. The private constructor prevents instances, so the class serves only as a namespace for
 * these values, which an AppEvent id can carry.
 */
package com.telvono.and.baselib.entity

/**
 * 事件ID
 *
 * 统一记录各种通知、广播消息的相关ID
 */
class AppEventID private constructor() {
    companion object {
        /** 绑定推送 */
        const val BIND_PUSH_REGISTRATION_ID = 10000

        /** 刷新预约列表 */
        const val REFRESH_APPOINTMENT_LIST = 10001

        /** 切换语言 */
        const val CHANGE_LANGUAGE = 10002

        /** 刷新vm列表 */
        const val REFRESH_VM_LIST = 8800

        /** 刷新路径列表 */
        const val REFRESH_PATH_LIST = 5566

        /** 刷新地图列表 */
        const val REFRESH_MAP_LIST = 7788

        /** 刷新反光条列表 */
        const val REFRESH_REFLINE_LIST = 8811

        /** 刷新草坪列表 */
        const val REFRESH_ESPLANADE_LIST = 9900

        /** 紧急中止 */
        const val EMERGENCY_STATE = 9911

        /** 发送屏保机器人状态过去 */
        const val NOTIFY_SCREENSAVER_ROBOT_STATUS = 9966
    }
}
