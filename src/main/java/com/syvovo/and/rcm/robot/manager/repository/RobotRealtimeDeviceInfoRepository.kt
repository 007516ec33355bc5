/*
 * Fetches live data for one robot, keyed by rid, by calling the inherited robotMainApi inside the
 * inherited request helper and returning its result as a nullable value.
 */
package com.syvovo.and.rcm.robot.manager.repository

import com.telvono.and.datamodel.RobotOtherInfoData
import com.telvono.and.datamodel.SIMInfoData

class RobotRealtimeDeviceInfoRepository : RobotRepository() {

    /**
     * 获取其它实时信息
     */
    suspend fun getRobotOtherInfo(
        rid: String,
        type: Int,
    ): RobotOtherInfoData? {
        return request {
            robotMainApi.getRealtimeInfo(rid, type)
        }
    }

    /**
     * Takes only rid, unlike getRobotOtherInfo, which also passes a type selector through
     * unchanged.
     */
    suspend fun getSIMInfo(rid: String): SIMInfoData? {
        return request {
            robotMainApi.getSimInfo(rid)
        }
    }
}
