/*
 * Reads device facts for the caller: the OS release, brand, model and other Build fields, the
 * Android ID from secure settings, and the battery percentage. Battery level takes one of two
 * paths by API level: the BatteryManager capacity property or the sticky battery broadcast. Root
 * status is a heuristic that ORs a build-tag check, a scan of known su file paths and a run of
 * which su, so a true result means root is likely, not proven.
 */
package com.telvono.and.baselib.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import com.telvono.and.baselib.extensions.getBatteryManager
import com.telvono.and.baselib.extensions.getAppContext
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

public object DeviceUtils {

  @JvmStatic
  val os_version: String
    /**
     * SDK版本 Android 版本 版本名
     */
    get() = Build.VERSION.RELEASE

  /**
   * On API 21 and above the level comes from BatteryManager; on older versions it is computed from
   * the last battery broadcast.
   */
  @JvmStatic
  val battery_level: Int
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      batteryLevelFromManager else {
      // Passing a null receiver registers nothing and only returns the last sticky
      // ACTION_BATTERY_CHANGED intent.
      val batteryStatus = getAppContext().applicationContext
        .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

      // Integer percentage: level 3 on scale 5 gives 3 * 100 / 5 = 60.
      batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 /
          batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
    }

  @JvmStatic
  val brand: String
    /**
     * 制造商
     */
    get() = Build.BRAND

  val build_id: String
    /**
     * 版本识别
     */
    get() = Build.ID

  val device: String
    get() = Build.DEVICE

  val product: String
    get() = Build.PRODUCT

  /**
   * 设备型号
   */
  @JvmStatic
  val model: String
    get() = Build.MODEL

  @JvmStatic
  val supportedAbis: String
    get() {
      for (abi in Build.SUPPORTED_ABIS) {
      }
      return ""
    }

  @JvmStatic
  val androidId: String
    /**
     * 用来标识 Android 设备的一个 64 - bit 数字（表示为一个十六进制字符串）。
     */
    @SuppressLint("HardwareIds")
    get() {
      return Settings.Secure.getString(
        getAppContext().contentResolver,
        Settings.Secure.ANDROID_ID
      )
    }

  /**
   * 是否可能 Root
   */
  @JvmStatic
  val isRooted: Boolean
    get() = checkTestKeys() || checkSuBinaries() || checkSuCommand()

  /**
   * 设备cpu的指令集
   */
  private val abis: Array<String>
    get() {
      var supportAbis: Array<String>? = null
      try {
        supportAbis = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
          Build.SUPPORTED_ABIS
        else
          null
      } catch (e: Exception) {
        e.printStackTrace()
      }

      return supportAbis ?: arrayOf()
    }

  /**
   * 设备cpu的指令集
   */
  private val cpuAbi: String
    get() {
      var cpuAbi = ""
      try {
        cpuAbi = Build.CPU_ABI
      } catch (e: Exception) {
        e.printStackTrace()
      }

      return cpuAbi
    }

  /**
   * Yields 0 when no BatteryManager is available.
   */
  private val batteryLevelFromManager: Int
    get() = getAppContext().getBatteryManager()?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0

  /**
   * 是否是测试环境
   */
  private fun checkTestKeys(): Boolean {
    val buildTags = Build.TAGS
    return buildTags != null && buildTags.contains("test-keys")
  }

  /**
   * 检查是否存在su文件
   */
  private fun checkSuBinaries(): Boolean {
    val paths = arrayOf(
      "/system/app/Superuser.apk", "/sbin/su",
      "/system/bin/su", "/system/xbin/su",
      "/data/local/xbin/su", "/data/local/bin/su",
      "/system/sd/xbin/su", "/system/bin/failsafe/su",
      "/data/local/su", "/su/bin/su"
    )
    for (path in paths) {
      if (File(path).exists()) {
        return true
      }
    }
    return false
  }

  /**
   * 是否能够执行su命令
   */
  private fun checkSuCommand(): Boolean {
    // Runs last in isRooted because the OR short-circuits, so a process is spawned only when both
    // cheaper checks fail.
    var process: Process? = null
    try {
      val command = arrayOf("/system/xbin/which", "su")
      process = Runtime.getRuntime().exec(command)
      val `is` = if (process != null)
        process.inputStream
      else
        null
      val `in` = BufferedReader(InputStreamReader(`is`))
      // Any output line means which found su on the path; no output means it did not, and any
      // thrown error also counts as not rooted.
      `in`.readLine() ?: return false
      return true
    } catch (e: Throwable) {
      return false
    } finally {
      // The process is destroyed on every exit path, including the early returns.
      process?.destroy()
    }
  }

}
