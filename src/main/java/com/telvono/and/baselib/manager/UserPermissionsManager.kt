/*
 * Keeps one lazily created, process-wide instance that holds a pool mapping permission names to
 * bit values, plus the current permission mask. hasPermission looks up the permission's name in
 * the pool and tests it against the mask. It returns false until replacePermissionPool and
 * updatePermissionMask have supplied data.
 */
package com.telvono.and.baselib.manager

import com.telvono.and.datamodel.enums.ModulePermission
import kotlin.LazyThreadSafetyMode

class UserPermissionsManager private constructor() {
    private var permissionMask: Int = 0

    private val permissionPool:HashMap<String,Int> by lazy { HashMap() }


    companion object {
        private val instances: UserPermissionsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserPermissionsManager()
        }

        private fun getInstance(): UserPermissionsManager {
            return instances
        }

        val verifyPermissionRouteMap : Map<String, ModulePermission> by lazy {
            mapOf()
        }

        @JvmStatic
        fun hasPermission(mp: ModulePermission) : Boolean {
            // Any overlapping bit grants the permission. For example, pool value 4 with mask 6
            // gives 4, so the result is true; with mask 3 it gives 0, so the result is false. A
            // name missing from the pool also gives false.
            return getInstance().permissionPool[mp.name]?.let {
                (it and getInstance().permissionMask) != 0
            }?: false
        }

        @JvmStatic
        fun replacePermissionPool(pool: Map<String,Int>) {
            getInstance().permissionPool.clear()
            getInstance().permissionPool.putAll(pool)
        }

        @JvmStatic
        fun updatePermissionMask(mask: Int) {
            getInstance().permissionMask = mask
        }

    }
}
