/*
 * Wraps a lazily created auth service so that login and password changes each pass their arguments
 * through the inherited request helper and return its typed result.
 */
package com.syvovo.and.common.lib.repository

import app.network.api.UserAuthService

class UserRepository : AppRepository() {
    /**
     * The service is created through createApi on first access, not when the repository is
     * constructed.
     */
    private val userApi by lazy {
        createApi(UserAuthService::class.java)
    }

    suspend fun login(
        account: String,
        password: String,
        type: Int
    ): String {
        return request { userApi.login(account, password, type) }
    }

    suspend fun modifyPassword(
        password: String,
        newPassword: String
    ): Boolean {
        return request { userApi.resetPassword(password, newPassword) }
    }
}
