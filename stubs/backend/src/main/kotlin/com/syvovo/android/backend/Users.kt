// Stand-in for the app's cloud server, for runs and tests: accounts, login tokens, user info,
// password change and logout (user-service paths).
package com.syvovo.android.backend

import java.util.UUID

class User(
    val id: String,
    val userName: String,
    var password: String,
    var phone: String = "",
    var email: String = "",
    var orgId: String = "org-1",
    var orgName: String = "Demo Cleaning Co.",
    var orgCode: String = "ORG001",
    var companyName: String = "Demo Cleaning Co.",
    var businessCode: String = "BIZ001",
    var level: Int = 1,
    var roleLevel: Int = 1,
    val createTime: Long = System.currentTimeMillis(),
) {
    internal fun info() = mapOf(
        "businessCode" to businessCode, "phone" to phone, "level" to level, "orgCode" to orgCode,
        "id" to id, "roleLevel" to roleLevel, "userName" to userName, "companyName" to companyName,
        "orgName" to orgName, "orgId" to orgId, "createTime" to createTime, "email" to email,
    )
}

/** Adds an account; its robots are those of the same organisation. */
fun BackendServer.addUser(userName: String, password: String, orgId: String = "org-1", orgName: String = "Demo Cleaning Co."): User =
    edit {
        User("u${users.size + 1}", userName, password, phone = "1380000%04d".format(users.size + 1),
            email = "$userName@mail.example", orgId = orgId, orgName = orgName, companyName = orgName)
            .also { users[userName] = it }
    }

/** Signs a user in as the login path does and returns the token. */
fun BackendServer.login(userName: String, password: String): String = edit {
    val user = users[userName]?.takeIf { it.password == password } ?: throw ApiError(1001, "incorrect account or password")
    UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.userName }
}

/** Ends every session of a user (the next REST call answers code 10000). */
fun BackendServer.expireSessions(userName: String) = edit { tokens.values.removeAll { it == userName } }

internal fun BackendServer.userRoutes() {
    post("user-service/login/app/login", auth = false) { login(p("userName"), p("passWord")) }

    get("user-service/user/userinfo/getDetail") { user.info() }

    post("user-service/api/remote/auth/resetPassword") {
        if (p("password") != user.password) throw ApiError(1002, "the old password is wrong")
        user.password = p("newPassword")
        // Other devices lose their session; this one stays signed in.
        val current = header("Authorization")
        tokens.entries.removeAll { it.value == user.userName && it.key != current }
        true
    }

    get("user-service/api/remote/auth/logout") { tokens.remove(header("Authorization")) != null }
}
