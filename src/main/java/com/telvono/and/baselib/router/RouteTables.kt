/*
 * Feeds a fixed list of route, provider and interceptor table classes into ARouter's internal
 * registry one by one. It reaches the private register method through reflection.
 */
package com.telvono.and.baselib.router

import com.alibaba.android.arouter.core.LogisticsCenter

/**
 * Registers the generated route tables as ARouter's Gradle plugin does, by injecting
 * LogisticsCenter.register(className) calls into loadRouterMap(). Registered this way, ARouter.init
 * finds its tables without scanning the installed dex files, which a host without them lacks.
 */
object RouteTables {

    /**
     * Simple names only; register adds the routes package in front of each. The escaped dollars
     * leave each name holding a literal $$.
     */
    private val tables = listOf(
        "Root\$\$arouterapi", "Providers\$\$arouterapi",
        "Root\$\$rcm_common", "Root\$\$rcm_web", "Root\$\$mine_center", "Root\$\$product_center",
        "Root\$\$robot_manager", "Root\$\$serve_center", "Root\$\$video_player",
        "Providers\$\$mine_center", "Providers\$\$product_center", "Providers\$\$robot_manager",
        "Providers\$\$serve_center", "Providers\$\$video_player",
        "Interceptors\$\$baselib"
    )

    fun register() {
        // register is looked up as a static method taking a String, so invoke below passes null as
        // the receiver.
        val register = LogisticsCenter::class.java
            .getDeclaredMethod("register", String::class.java)
            .apply { isAccessible = true }
        tables.forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") }
    }
}
