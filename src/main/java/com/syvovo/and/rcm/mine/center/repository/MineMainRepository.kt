package com.syvovo.and.rcm.mine.center.repository

import app.auth.api.LogoutApi
import com.syvovo.and.common.lib.repository.AppRepository

class MineMainRepository : AppRepository() {

    private val mineMainApi: LogoutApi by lazy {
        createApi(LogoutApi::class.java)
    }

    /**
     * Returns the Boolean that request yields for the logout call.
     */
    suspend fun requestUserExit(): Boolean {
        return request {
            mineMainApi.logout()
        }
    }

}
