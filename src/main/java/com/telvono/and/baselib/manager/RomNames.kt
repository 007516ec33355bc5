/*
 * Lowercase manufacturer names that getRomImpl compares against Build.MANUFACTURER.
 */
package com.telvono.and.baselib.manager

object RomNames {
    const val HUAWEI = "huawei"
    const val XIAOMI = "xiaomi"
    const val OPPO = "oppo"
    const val VIVO = "vivo"
}
