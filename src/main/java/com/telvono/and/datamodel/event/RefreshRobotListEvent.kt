package com.telvono.and.datamodel.event

/**
 **********************************************************************
 * Description     : 刷新机器人列表事件
 **********************************************************************
 */
class RefreshRobotListEvent
