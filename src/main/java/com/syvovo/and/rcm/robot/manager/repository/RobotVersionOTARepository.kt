/*
 * Starts an over-the-air update for a robot and reads its upgrade progress through the inherited
 * robotMainApi. The methods keep no shared state, so call order is left to callers.
 */
package com.syvovo.and.rcm.robot.manager.repository

import com.telvono.and.datamodel.RobotOTAStatusData

class RobotVersionOTARepository : RobotRepository() {


    suspend fun issueRobotOTA(rid: String): Boolean? {
        return request {
            robotMainApi.sendOta(rid)
        }
    }

    suspend fun refreshOTAStatus(rid: String): RobotOTAStatusData? {
        return request {
            robotMainApi.getUpgradeProgress(rid)
        }
    }


}
