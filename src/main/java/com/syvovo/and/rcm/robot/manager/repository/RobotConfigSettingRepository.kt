/*
 * Wraps robot settings calls, namely the lease lookup and the alias, default location and lease
 * period updates, each in the inherited request block and keyed by robot id rid.
 */
package com.syvovo.and.rcm.robot.manager.repository

/**
 * Every method is a suspend function, so it must be called from a coroutine.
 */
class RobotConfigSettingRepository : RobotRepository() {

    // 查询机器租赁时间
    suspend fun getRobotLeaseInfo(rid: String) = request { robotMainApi.getLeaseInfo(rid) }

    // 修改机器别名
    suspend fun updateRobotAlias(rid: String, alias: String) =
        request { robotMainApi.updateRobotName(rid, alias) }

    // 修改机器默认地址
    suspend fun updateRobotDefaultAddress(rid: String, lat: Double, lng: Double, address: String, desc: String) =
        request { robotMainApi.updateLocation(rid, lat, lng, address, desc) }

    // 设置机器租赁时间
    suspend fun updateRobotLeaseTime(rid: String, beginDate: String, endDate: String) =
        request { robotMainApi.updateLeaseTime(rid, beginDate, endDate) }
}
