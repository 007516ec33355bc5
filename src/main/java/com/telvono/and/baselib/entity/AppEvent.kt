/*
 * In-app event value with an id, an optional payload and a group name, which IGroup exposes.
 */
package com.telvono.and.baselib.entity

/**
 * 应用内事件，包含事件id、分组名和可选的携带数据
 */
data class AppEvent(
    val id: Int,
    val group: String = "",
    val extraData: Any? = null
) : IGroup {
    override fun groupName(): String {
        return group
    }
}
