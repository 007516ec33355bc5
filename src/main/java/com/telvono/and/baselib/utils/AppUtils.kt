/*
 * Exposes the app's version code and version name, each read from the package once on first
 * request and then cached for the rest of the process.
 */
package com.telvono.and.baselib.utils

import com.telvono.and.baselib.AndLib
import com.telvono.and.baselib.extensions.getPackageVersionCode
import com.telvono.and.baselib.extensions.getPackageVersionName

class AppUtils private constructor() {
  companion object {

    private val appVersionCodeLazy: Lazy<Int> = lazy {
      AndLib.context.getPackageVersionCode()
    }
    fun getAppVersionCode(): Int {
      return appVersionCodeLazy.value
    }

    private val appVersionNameLazy: Lazy<String> = lazy {
      AndLib.context.getPackageVersionName()
    }
    fun getAppVersionName(): String {
      return appVersionNameLazy.value
    }

    /**
     * Appends a fixed suffix, so a version name of 1.2.0 yields 1.2.0-R.
     */
    private val appAllVersionNameLazy: Lazy<String> = lazy {
      "${AndLib.context.getPackageVersionName()}-R"
    }
    fun getAppAllVersionName(): String {
      return appAllVersionNameLazy.value
    }

  }
}
