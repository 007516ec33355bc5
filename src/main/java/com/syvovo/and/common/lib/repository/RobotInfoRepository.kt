/*
 * Fetches a robot's base info and its realtime task data by robot id, each call going through the
 * inherited request wrapper on an API created lazily on first use.
 */
package com.syvovo.and.common.lib.repository

import app.network.api.RemoteControlService
import com.telvono.and.datamodel.RobotInfoData
import com.telvono.and.datamodel.TaskInfoRealtimeData

class RobotInfoRepository : AppRepository() {

    private val robotApi: RemoteControlService by lazy {
        createApi(RemoteControlService::class.java)
    }

    suspend fun getRobotInfo(rid: String): RobotInfoData =
        request { robotApi.getRobotBaseInfo(rid) }

    suspend fun getRealtimeTaskInfo(rid: String): TaskInfoRealtimeData =
        request { robotApi.getCleanDynamic(rid) }
}
