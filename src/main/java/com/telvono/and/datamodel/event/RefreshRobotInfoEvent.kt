package com.telvono.and.datamodel.event

/**
 **********************************************************************
 * Description     : 刷新机器人信息事件
 **********************************************************************
 */
class RefreshRobotInfoEvent
