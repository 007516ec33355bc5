package com.telvono.and.baselib.constant

/**
 * 系统工作部件类型
 */
enum class SystemWorkUnit {
    /**
     * Declaration order sets each ordinal, so reordering changes ordinal() and values() results.
     */
    EDGE_BRUSH,     //边刷
    MIDDLE_BRUSH,   //中刷
    VACUUMING,      //吸风
    SHOCK_DUST,      //振尘
    BAFFLE,        //挡板
    LIGHTING,        //探灯
    PUSH_ROD,      //推杆
    BLOWER,      //鼓风
}
