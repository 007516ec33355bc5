/*
 * Collects the app's shared keys, limits, flags and colors as top-level declarations, plus a few
 * mutable top-level variables that act as process-wide state. The screensaver interval is read
 * from an in-memory cache and falls back to the ScreensaverConfig preferences. AppConstants
 * re-exposes these values, and the speed and brightness levels, through getters and setters that
 * read and write the same top-level variables.
 */
package com.telvono.and.baselib.constant

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.extensions.getSpByName
import com.telvono.and.baselib.extensions.log

/**
 * 应用配置常量
 *
 */
const val LAYOUT_MODE_TWO: Int = 2
const val LAYOUT_MODE_THREE: Int = 3
const val LAYOUT_MODE_FOUR: Int = 4
const val EXT_KEY_ANY_BABY: String = "EXTRA_KEY_ANY_DATA"
const val EXT_KEY_ROBOT_RECORD: String = "EXTRA_KEY_RECORD_ID"
const val EXT_KEY_MINE_ROBOT_LEFT_ICON: String = "EXTRA_KEY_MINE_ROBOT_LEFT_ICON"
const val EXT_KEY_APP_VERSION: String = "EXTRA_KEY_APP_VERSION"
const val HELP_DOC_URL: String = "https://docs.qq.com/doc/DTXdUZHhMSG5DZlVx"
const val USER_GUIDE_URL: String = "https://docs.qq.com/doc/DTXVVa3ZlVm5OdHRN"
const val EXT_KEY_ROUTE_RELATIVE_URL: String = "ExtraData:RoutePath"
const val EXT_KEY_CURRENT_MAP_NAME: String = "ExtraData:MapName"
const val EXT_KEY_CURRENT_MAP_SIGNATURE: String = "ExtraData:MapSignature"
const val EXT_KEY_TASK_NAME: String = "ExtraData:TaskName"
const val EXT_KEY_TASK_TYPE: String = "ExtraData:TaskType"
const val EXT_KEY_TASK_CHECK: String = "ExtraData:CheckAccount"
const val EXT_KEY_EDIT_FUNCTION_TYPE: String = "ExtraData:FunctionType"
const val EXT_KEY_EDIT_MODE: String = "ExtraData:EditMode"
const val EXT_KEY_VIRTUAL_WALL: String = "ExtraData:VirtualWallName"
const val EXT_KEY_TASK_RECORD_DETAILS: String = "ExtraData:TaskRecord:Detail"
const val EXT_KEY_QR_CODE: String = "ExtraData:QRCode:No"
const val LOW_POWER_RETURN_KEY: String = "key:low:power:start:system"
const val CRASH_LOG_ID_KEY: String = "CrashLogID"
const val CACHE_ACCOUNT_INFO_KEY: String = "key:Cache:Account:Info"
const val REMOTE_LOGIN_TOKEN_KEY: String = "key:remote:login:token"
const val USER_PUSH_REGISTRATION_ID: String = "key:user:push:registration:id"
const val SP_NAME_PUSH_REGISTRATION_ID: String = "SPName:push:registration:id"
const val SHORT_MENU_ORDER_KEY: String = "key:short:menu:order"
const val DEBUG_IP_KEY: String = "key:app:inner:debug:ip"
const val DEBUG_PORT_KEY: String = "key:app:inner:debug:port"
/**
 * Mutable, unlike DEFAULT_SPEED_RATE, so the lower speed bound can be changed at runtime and every
 * reader sees the latest assignment.
 */
var minSpeedRate: Float = 0.1f
const val DEFAULT_SPEED_RATE: Float = 0.5f
const val SCREENSAVER_FRAME_DELAY: Int = 300
const val DEFAULT_SCREENSAVER_FRAME_DELAY: Int = 30000

const val ENABLE_FEAT_ENABLE_PLATFORM: Boolean = true

/**
 * Starts at ENABLE_FEAT_ENABLE_PLATFORM but, being a var, can be switched at runtime while the
 * constant keeps the default.
 */
var isFeatEnablePlatform: Boolean = ENABLE_FEAT_ENABLE_PLATFORM

const val CRASH_LOG_KEY: String = "crashLog"
const val CRASH_LOG_TIME_KEY: String = "crashLogTime"
/**
 * Three days in milliseconds: 1000 × 60 × 60 × 24 × 3 = 259,200,000, which fits in Int (max about
 * 2.1 billion), so the product does not overflow.
 */
const val THREE_DAYS_MILLIS_RANGE: Int = 1000 * 60 * 60 * 24 * 3

// 未设置时从屏保配置中读取
var screensaverTime: Int
    get() {
        // A positive cached value wins; zero or negative counts as unset, so the getter reads
        // ScreensaverConfig's time entry, defaulting to DEFAULT_SCREENSAVER_FRAME_DELAY. Example:
        // after setting 60000 the getter returns 60000; after setting 0 it returns the stored
        // entry, or 30000 if there is none.
        var time: Int = screensaverTimeCache
        if (time <= 0) {
            val spUtils = getAppContext().getSpByName(SCREENSAVER_CONFIG_NAME)
            time = spUtils.getInt(RECORD_TIME_KEY, DEFAULT_SCREENSAVER_FRAME_DELAY)
        }
        return time
    }
    set(screensaverInterval) {
        log("屏保设置时间: $screensaverInterval", "TIME")
        // Only the in-memory cache changes; the preference file is not written, so the value lasts
        // only for this process.
        screensaverTimeCache = screensaverInterval
    }

/**
 * Starts at 0, so until the setter runs every read goes to the preference file.
 */
private var screensaverTimeCache = 0

/**
 * Volatile, so a dialog assigned on one thread is seen at once by readers on other threads.
 */
@Volatile
var screensaverDialog: Dialog? = null

var screensaverActive: Boolean = false

const val SCREENSAVER_CONFIG_NAME = "ScreensaverConfig"
const val RECORD_TIME_KEY = "time"
const val CORE_PAGER_SIZE: Int = 12

const val MAX_PAGE_SIZE: Int = 20

const val LAYOUT_MODE_ONE: Int = 1

const val ROUTE_TYPE_FIRST: Int = 1

const val ROUTE_TYPE_SECOND: Int = 2

const val ROUTE_TYPE_THIRD: Int = 3

const val ROUTE_TYPE_FOURTH: Int = 4

const val ROUTE_TYPE_FIFTH: Int = 5

const val ROUTE_TYPE_SIXTH: Int = 6

const val ROUTE_UN_STARTED: Int = 0

const val ROUTE_START_COLLECT: Int = 1

const val ROUTE_PAUSE_COLLECT: Int = 2

const val MAX_RETRY_COUNT: Int = 5

const val DEFAULT_RETRY_COUNT: Int = 4

const val CHDIR_SCAN: Int = 0
const val CHDIR_TASK: Int = 1

const val REMOTE_TOKEN_KEY: String = "remote:token"

const val HEADER: String = "Authorization"

// 检测设备是否为rk3288
val isRk3288Device: Boolean
    get() = "rockchip_rk3288" == Build.MANUFACTURER + "_" + Build.PRODUCT

const val VERSION: String = "version"
const val CLIENT: String = "client"
const val TIMESTAMP: String = "timestamp"
const val BRAND: String = "brand"
const val ID: String = "rid"
const val LANGUAGE: String = "language"
const val OS_VERSION: String = "osVersion"

const val USER_INFO: String = "userInfo"
const val SIGN: String = "sign"

const val DEFAULT_ACCOUNT: String = "123456"
const val RESULT: String = "result"

/**
 * ARGB hex: alpha 0x50 (80 of 255, about 31% opaque) over magenta. Color.parseColor computes it at
 * load time, so it is a val, not a const.
 */
val NORMAL_ROBOT_EVENT_HIGHLIGHT_BG_COLOR: Int = Color.parseColor("#50FF00FF")

const val PASSWORD_KEY: String = "password"

var speedLevel: Int = 0

var brightnessLevel: Int = 0

/**
 * Evaluates to about 20 (2.0f / 0.1f in float arithmetic).
 */
val P2M_RATE: Float = 2.0f / 0.1f
const val MOUNT_MAP_INFO: Int = 0
const val EXIT_MAP_INFO: Int = 1
const val DELETE_MAP_NAME: Int = 2
const val MOUNT_APP_WALL_INFO: Int = 3
const val EXIT_APP_WALL_INFO: Int = 4

const val LOGIN_ACTIVITY: String = "LoginActivity"

const val SCREENSAVER_ACTIVITY: String = "ScreensaverActivity" //屏幕保护

const val MINE_ROBOT_ACTIVITY: String = "MineRobotActivity"

const val DEFAULT_DEVICE_MODEL: String = "SIMULATION-130A-00300"

const val EXT_KEY_RID: String = "EXT_KEY_RID"
const val EXT_KEY_ROBOT_NAME: String = "EXT_KEY_ROBOT_NAME"
const val EXT_KEY_FROM_DETAILS: String = "EXTRA_KEY_FROM_DETAILS"
const val EXT_KEY_ROBOT_MAP_NAME: String = "EXTRA_KEY_ROBOT_MAP_NAME"
const val EXT_KEY_ROBOT_MAP_URL: String = "EXTRA_KEY_ROBOT_MAP_URL"
const val EXT_KEY_V_DIRECTION: String = "EXT_KEY_V_DIRECTION"
const val EXT_KEY_V_URL: String = "EXT_KEY_V_URL"
const val EXT_KEY_VIDEO_ALTERNATE_URL: String = "EXTRA_KEY_VIDEO_ALTERNATE_URL"

val defaultAreaColor: Int get() = NORMAL_ROBOT_EVENT_HIGHLIGHT_BG_COLOR

fun isScreensaverActive(): Boolean = screensaverActive

/**
 * The values above under the accessor names their callers use.
 */
object AppConstants {
    /**
     * Fully qualified so it reads the top-level screensaverTime, including its preference
     * fallback; an unqualified name would resolve to this property and call itself.
     */
    val screensaverTime: Int get() = com.telvono.and.baselib.constant.screensaverTime
    val highlightColor: Int get() = NORMAL_ROBOT_EVENT_HIGHLIGHT_BG_COLOR
    val speedFactor: Float get() = DEFAULT_SPEED_RATE
    /**
     * Re-checks the device on every call by joining manufacturer and product with an underscore
     * and comparing the result to a fixed name.
     */
    fun isRk3288Device(): Boolean = com.telvono.and.baselib.constant.isRk3288Device
    fun isScreensaverActive(): Boolean = screensaverActive
    /**
     * Writes the same top-level flag that both isScreensaverActive functions read, so the object
     * and top-level callers share one state.
     */
    fun setScreensaverActive(active: Boolean) { screensaverActive = active }
    fun getSpeedLevel(): Int = speedLevel
    /**
     * These setters assign the top-level vars directly with no range checks, so any Int is stored
     * as given.
     */
    fun setSpeedLevel(level: Int) { speedLevel = level }
    fun getBrightnessLevel(): Int = brightnessLevel
    fun setBrightnessLevel(level: Int) { brightnessLevel = level }
    /** The root height MainActivity stores with setBrightnessLevel. */
    fun getPageValidationHeight(): Int = brightnessLevel
}
