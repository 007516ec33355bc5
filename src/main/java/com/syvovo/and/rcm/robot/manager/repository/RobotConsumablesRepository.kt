/*
 * Fetches one robot's consumables list by rid through the inherited request wrapper.
 */
package com.syvovo.and.rcm.robot.manager.repository

class RobotConsumablesRepository : RobotRepository() {

    // 获取机器耗材列表
    suspend fun getConsumablesList(rid: String) = request { robotMainApi.getConsumables(rid) }
}
