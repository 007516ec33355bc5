/*
 * Sends remote commands to a robot through its own RemoteExecuteApi. Both methods pass their
 * arguments unchanged into request and return a Boolean.
 */
package com.syvovo.and.rcm.robot.manager.repository

import app.robot.api.RemoteExecuteApi
import com.syvovo.and.common.lib.repository.AppRepository

class RobotRemoteExecuteRepository : AppRepository() {
    /**
     * Lazy, so createApi runs only when submitTask or autoCharge first needs the API, and later
     * calls reuse that instance.
     */
    private val remoteExecuteApi: RemoteExecuteApi by lazy {
        createApi(RemoteExecuteApi::class.java)
    }

    suspend fun submitTask(rid: String, mapName: String, taskName: String, taskType: String): Boolean =
        request { remoteExecuteApi.submitTask(rid, mapName, taskName, taskType) }

    suspend fun autoCharge(rid: String): Boolean = request { remoteExecuteApi.autoCharge(rid) }
}
