/*
 * Detects a display notch through two vendor-specific routes: a reflective call into a vendor
 * utility class, and a vendor system-feature flag.
 */
package com.telvono.and.baselib.utils

import android.content.Context

class NotchUtils private constructor() {

  companion object {

    @JvmStatic
    fun hasHuaweiNotch(context: Context): Boolean {
      var result = false
      try {
        val cl = context.classLoader
        // On devices lacking this class the load throws, and the catch turns that into false.
        val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
        result = get.invoke(hwNotchSizeUtil) as Boolean
      } catch (e: Throwable) {
        result = false
      }
      return result
    }

    @JvmStatic
    fun hasOppoNotch(context: Context): Boolean {
      return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }
  }

}
