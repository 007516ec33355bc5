package com.syvovo.and.common.lib.repository

import app.network.api.MapRegistrationService

class RobotShortRepository : AppRepository() {
    /**
     * Lazy, so the service is built once per repository, on first call.
     */
    private val robotShortApi by lazy {
        createApi(MapRegistrationService::class.java)
    }

    /**
     * Overrides the inherited base URL, so only this repository's service reaches this host. The
     * system property rcm.robot.url points it at another host.
     */
    override fun getBaseUrl(): String = System.getProperty("rcm.robot.url") ?: "http://10.10.1.2:8890/"

    suspend fun registerRobotRID(rid: String): Boolean? {
        return requestShort { robotShortApi.registerRid(rid) }
    }
}
