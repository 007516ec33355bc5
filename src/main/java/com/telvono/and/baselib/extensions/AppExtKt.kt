/*
 * Top-level Kotlin helpers for an Android app: number halving and doubling, dp and sp to pixel
 * conversion, screen and status bar sizes, clipboard, bitmap, intent launching (links, maps,
 * phone, SMS, email, APK install), preferences, cache size and deletion, JSON, version info and
 * process restart. The preference helpers fall into two groups: getAppSp caches one
 * SharedPreferences in defaultPrefs, while getSpByName opens a file by name on every call. Link,
 * map and email helpers check resolveActivity before launching and add FLAG_ACTIVITY_NEW_TASK when
 * the context may not be an Activity. Several string and navigation helpers read
 * ActManager.getTopActivity(), so they need an activity on screen.
 */
package com.telvono.and.baselib.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.text.format.Formatter
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telvono.and.baselib.AndLib
import com.telvono.and.baselib.R
import com.telvono.and.baselib.manager.ActManager
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.baselib.utils.AppUtils
import com.telvono.and.baselib.utils.RandomIdUtils
import com.telvono.and.baselib.utils.ToastUtils.showToastMessage
import java.io.File
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.system.exitProcess

/*************Share*************/
private var defaultPrefs: SharedPreferences? = null
/**
 * Default file name for getSpByName, putStringPrefIn and getStringPref.
 */
private const val newSpName = "NewSharedPreferencesConfig"
/**
 * Default file name for getAppSp, which is separate from newSpName, so keys written through one
 * group are not read by the other.
 */
private const val appSpName = "AppSharedPreferencesConfig"
/*************Share*************/

private const val clipLabel = "VandLib"

/**
 * Process-wide flag that changes only through setNightTheme. It is never derived from the system
 * configuration that isDarkMode reads.
 */
private var nightTheme = false

/*************Other************/
val isNightTheme
    get() = nightTheme
/*************Other************/

fun <T> ifNotNull(any: T, notNullAction: (T) -> Unit) {
    // T may be a nullable type, so this check is what keeps a null from reaching the action.
    if (any != null) {
        notNullAction(any)
    }
}

fun halfDouble(double: Double): Double {
    return double / 2
}

fun halfFloat(float: Float): Float {
    return float / 2
}

fun timesTwo(double: Double): Double {
    return double * 2
}

fun timesTwo(int: Int): Int {
    // Int arithmetic wraps on overflow: Int.MAX_VALUE gives -2.
    return int * 2
}

fun timesTwo(float: Float): Float {
    return float * 2
}

fun half(int: Int): Int {
    // Integer division truncates toward zero: 7 gives 3, -7 gives -3.
    return int / 2
}

val Number.halfFloat: Float get() = toFloat() / 2

fun Number.halfFloat(): Float = toFloat() / 2

/**
 * Unlike half(int), these keep the fraction: 7.half = 3.5f.
 */
val Int.half: Float get() = this / 2f

/**
 * A plain extension fun Int.half() would compile to the JVM signature half(int), which clashes
 * with the top-level half(int: Int). The JvmName avoids that clash.
 */
@JvmName("halfOf")
fun Int.half(): Float = this / 2f

val Double.halfDouble: Double get() = this / 2

/**
 * Renamed for the same reason as halfOf: without it this function and halfDouble(double: Double)
 * share one JVM signature.
 */
@JvmName("halfDoubleOf")
fun Double.halfDouble(): Double = this / 2

val Float.timesTwo: Float get() = this * 2

/**
 * 取第6个字符对应的数字
 */
fun String.charToInt(): Int {
    // Throws if the string has fewer than six characters, or if that character is not a decimal
    // digit.
    return this[5].digitToInt()
}

/**
 * 计算两点之间的角度 point1当做坐标原点
 * @param point1 坐标系第一个点
 * @param point2 坐标系第二个点
 * @return 两点和x轴的角度, (弧度)
 */
fun angleBetween(point1: PointF, point2: PointF): Float {
    // yDiff is flipped (point1.y minus point2.y) because screen y grows downward.
    val xDiff = point2.x - point1.x
    val yDiff = point1.y - point2.y
    // acos only returns 0..π, so the sign is restored on the next line. When the points coincide,
    // 0/0 yields NaN.
    val angleUsingArc = acos(xDiff.toDouble() / sqrt(xDiff.toDouble().pow(2) + yDiff.toDouble().pow(2)))
    // Worked example with point1 at (0,0): point2 (1,1) gives acos(1/√2) = π/4 and stays positive.
    // Point2 (1,-1) lies above on screen, so it returns -π/4. The result lies in -π..π.
    return if (point2.y < point1.y) (-angleUsingArc).toFloat() else angleUsingArc.toFloat()
}

/**
 * 屏幕高度
 */
fun Context.screenHeight(): Int {
    val dm = resources.displayMetrics
    return dm.heightPixels
}

/**
 * 屏幕宽度
 */
fun Context.screenWidth(): Int {
    val dm = resources.displayMetrics
    return dm.widthPixels
}

/**
 * 状态栏高度
 *  px
 */
fun Resources.statusBarHeight(): Int {
    // 获得状态栏高度
    val resourceId = getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the system dimen is not found, and then 0 is returned instead
    // of throwing.
    return if (resourceId > 0) getDimensionPixelSize(resourceId) else 0
}

/**
 * dp转成px
 */
val Float.px: Float
    get() {
        // Uses the system display metrics rather than an app context's, so per-app configuration
        // overrides are ignored. At density 2.0, 8f.px gives 16f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
    }

/**
 * dp转成px
 */
val Double.px: Float
    get() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
    }

/**
 * dp转成px
 */
val Int.px: Float
    get() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)
    }

/**
 * sp转成px
 */
val Float.sp: Float
    get() {
        // Unlike dp, sp also multiplies by the user's font scale: density 2.0 with font scale 1.5
        // turns 10f into 30f.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this,
            Resources.getSystem().displayMetrics
        )
    }

/**
 * sp转成px
 */
val Double.sp: Float
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        )
    }


/**
 * sp转成px
 */
val Int.sp: Float
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        )
    }


fun Context.spToPxWithContext(sp: Float): Float {
    // Reads the receiver's metrics, so an overridden configuration on this context is honoured,
    // unlike the sp extensions.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)
}

fun Context.dpToPxWithContext(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

/**
 * 随机数字Id
 */
fun randomNumericId(): String {
    // Builds a 12-character string from the ten decimal digits using RandomIdUtils' secureRandom.
    return RandomIdUtils.randomNanoId(
        RandomIdUtils.secureRandom,
        "0123456789".toCharArray(), 12
    )
}


fun Context.getClipboardText(position: Int = 0): String {
    val primaryClip = getClipboardManager()?.primaryClip
    // Falls back to "" when there is no primary clip or position is past the last item.
    if (primaryClip != null && primaryClip.itemCount > position) {
        return primaryClip.getItemAt(position).text.toString()
    }
    return ""
}

fun Context.decodeBitmapResource(@DrawableRes resource: Int): Bitmap? {
    return try {
        // An exception here is logged and turned into null. decodeResource can itself return null
        // for resources that are not bitmaps.
        BitmapFactory.decodeResource(resources, resource)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}


/**
 * 转换drawable to bitmap
 */
fun Context.drawableToBitmap(@DrawableRes resourceId: Int): Bitmap? {
    val opt = BitmapFactory.Options()
    opt.inPreferredConfig = Bitmap.Config.ARGB_8888
    // The bitmap is sized from the drawable's intrinsic width and minimum height, then the
    // drawable is drawn stretched over the whole canvas.
    val drawable = getDrawable(resourceId) ?: return null
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth,
        drawable.minimumHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

fun Context.openUrlChooser(url: String) {
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    val chooser = Intent.createChooser(intent, "打开方式")
    // The check is made on the inner VIEW intent, not the chooser. With no handler, a toast is
    // shown instead, which needs a top activity for stringFromTop.
    if (intent.resolveActivity(packageManager) != null) {
        // NEW_TASK lets this start from a non-Activity context such as the application.
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(chooser)
    } else {
        showToastMessage(stringFromTop(R.string.not_support_scheme))
    }
}

/**
 * see [sendSms]
 * @param phone 手机号
 */
fun Context.dialPhone(phone: String) {
    // ACTION_DIAL only fills in the dialer and does not place the call. No NEW_TASK flag is added
    // here, so callers pass an Activity context.
    val intent = Intent(Intent.ACTION_DIAL)
    val data = "tel:$phone"
    intent.data = Uri.parse(data)
    startActivity(intent)

}

/**
 * @param phone 手机号
 * @param smsBody 短信内容
 * @uses 使用系统能力发送短信
 */
fun Context.sendSms(phone: String, smsBody: String) {
    val uri = Uri.parse("smsto:$phone")
    val intent = Intent(Intent.ACTION_SENDTO, uri)
    // "sms_body" is the extra that messaging apps read to prefill the text.
    intent.putExtra("sms_body", smsBody)
    startActivity(intent)
}

/**
 * Each read delegates to AppUtils again; nothing is cached here.
 */
val appVersionCode get() = AppUtils.getAppVersionCode()

val appVersionName get() = AppUtils.getAppVersionName()

val appAllVersionName get() = AppUtils.getAppAllVersionName()


fun Context.goHome() {
    val home = Intent(Intent.ACTION_MAIN)
    home.addCategory(Intent.CATEGORY_HOME)
    startActivity(home)
}


fun Context.installApk(apkPath: String) {
    // An empty path returns early. A missing file makes getFileUri return null, so the intent gets
    // no data.
    if (TextUtils.isEmpty(apkPath)) return
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.setDataAndType(getFileUri(this, apkPath), "application/vnd.android.package-archive")
    startActivity(intent)
}

fun getFileUri(context: Context, filePath: String): Uri? {
    if (TextUtils.isEmpty(filePath)) return null
    val file = File(filePath)
    if (!file.exists()) return null
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(context, context.packageName + ".yjFileProvider", file)
    } else {
        Uri.fromFile(file)
    }

}

/**
 * 首次调用时创建并缓存，之后一直返回缓存的实例
 */
fun Context.getAppSp(spName: String = appSpName): SharedPreferences {
    // The spName of the first call in the process decides the file; later calls get the cached
    // instance whatever name they pass.
    if (defaultPrefs == null) {
        defaultPrefs = applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }
    return defaultPrefs!!
}

/**
 * The label is only metadata shown by some clipboard UIs; the copied content is saveString.
 */
fun Context.copyToClipboard(saveString: String, label: String = clipLabel) {
    val data = ClipData.newPlainText(label, saveString)
    getClipboardManager()?.setPrimaryClip(data)
}

fun Context.clearCache(): Boolean {
    // Deletes the cache directory itself as well as its contents, and returns false as soon as any
    // entry fails to delete.
    return deleteRecursively(cacheDir)
}


fun Context.getPackageVersionName(): String {
    return try {
        val packInfo = packageManager.getPackageInfo(packageName, 0)
        // versionName may be null in the package info, so it becomes "". Lookup failures also
        // yield "".
        packInfo.versionName ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}


fun Context.getPackageVersionCode(): Int {
    var versionCode = 0
    try {
        // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
        versionCode = packageManager
            .getPackageInfo(packageName, 0).versionCode
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Stays 0 when the lookup throws. It reads the deprecated int versionCode field.
    return versionCode
}


/*************地图定位开始*************/
/**
 * @param longitude 经度
 * @param latitude 纬度
 */
@SuppressLint("QueryPermissionsNeeded")
fun Context.openMapLocation(longitude: Double, latitude: Double) {
    // A geo URI lists latitude first, the reverse of this method's parameter order. z=11 sets the
    // zoom level.
    val mapUri = Uri.parse("geo:$latitude,$longitude?z=11")
    val mapIntent = Intent(Intent.ACTION_VIEW)
    val chooser = Intent.createChooser(mapIntent, "选择地图")
    mapIntent.data = mapUri
    if (mapIntent.resolveActivity(packageManager) != null) {
        // An Activity context can start the chooser in its own task. Other contexts need NEW_TASK.
        // When no map app resolves, nothing happens.
        if (this is Activity) startActivity(chooser) else {
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(chooser)
        }
    }
}
/**
 * @param address 待定位的info
 */
@SuppressLint("QueryPermissionsNeeded")
fun Context.openMapAddress(address: String) {
    // geo:0,0 with q= asks the map app to search for the encoded address text.
    val mapUri = Uri.parse("geo:0,0?q=${Uri.encode(address)}")
    val mapIntent = Intent(Intent.ACTION_VIEW)
    val chooser = Intent.createChooser(mapIntent, "选择地图")
    mapIntent.data = mapUri
    if (mapIntent.resolveActivity(packageManager) != null) {
        if (this is Activity) startActivity(chooser) else {
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(chooser)
        }
    } else {
        // 没有可用的地图应用时，打开网页版地图
        openUrlChooser("https://api.map.baidu.com/marker?location=30.000000,120.000000&title=示例公司&content=示例大厦&output=html&src=webapp.baidu.openAPIdemo")
    }
}
/*************地图定位结束*************/

/**
 * 发送邮件
 */
@SuppressLint("QueryPermissionsNeeded")
fun Context.sendEmail(email: String) {
    val intent: Intent
    val uri = Uri.parse("mailto:$email")
    intent = Intent(Intent.ACTION_SENDTO, uri)
    val chooser = Intent.createChooser(intent, "选择邮箱")
    // The subject is a fixed string. When no mail app resolves, the method silently does nothing.
    intent.putExtra(Intent.EXTRA_SUBJECT, "示例公司")
    if (intent.resolveActivity(packageManager) != null) {
        if (this is Activity) startActivity(chooser) else {
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(chooser)
        }
    }
}

/**
 * 获取新版本的 sharedPreference
 */
fun Context.getSpByName(spName: String = newSpName): SharedPreferences {
    // Opens the named file on every call with no caching; applicationContext avoids holding an
    // activity.
    return this.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE)
}

fun Context.putStringPref(key: String, value: String): Boolean {
    getAppSp().edit().let {
        // commit writes synchronously and returns whether it succeeded, so the caller can check
        // the Boolean.
        return it.putString(key, value).commit()
    }
}

fun Context.getAppStringPref(key: String, defValue: String = ""): String {
    // The elvis covers a stored null, so callers always get a non-null String.
    return getAppSp().getString(key, defValue) ?: defValue
}


fun Any.runSafely(block: () -> Unit) {
    try {
        // Only Exception is caught; Errors such as OutOfMemoryError still propagate.
        block()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Any.safeRun(block: () -> Unit, exception: (e: Exception) -> Unit = {}) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
        // The callback runs after the stack trace is printed; by default it does nothing.
        exception(e)
    }
}

fun Context.putStringPrefIn(key: String, value: String, spName: String = newSpName): Boolean {
    return getSpByName(spName).edit().putString(key, value).commit()
}

fun Context.getStringPref(key: String, spName: String = newSpName, defValue: String = ""): String {
    return getSpByName(spName).getString(key, defValue) ?: defValue
}


inline fun getAppContext(): Context {
    return AndLib.context
}

fun Context.getCacheSizeText(): String {
    val cacheDir = cacheDir
    // formatFileSize turns the byte count into a localized text such as "1.20 MB".
    return Formatter.formatFileSize(this, calcDirSize(cacheDir))
}

fun calcDirSize(file: File): Long {
    var size = 0L
    // listFiles returns null for plain files and unreadable directories, so those add 0. Passing a
    // single file therefore yields 0, not its length.
    file.listFiles()?.forEach {
        size += if (it.isDirectory) {
            calcDirSize(it)
        } else {
            it.length()
        }
    }
    return size
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T> getObjectClass(): Class<T> {
    return T::class.java
}


/*************************打开链接开始***************************/
@SuppressLint("QueryPermissionsNeeded")
fun Context.openLink(url: String) {
    val uri = Uri.parse(url)
    val intent = Intent(
        Intent.ACTION_VIEW, uri
    )
    if (intent.resolveActivity(packageManager) != null) {
        // Always sets NEW_TASK, replacing any flags, so it works from non-Activity contexts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    } else {
        showToastMessage(stringFromTop(R.string.not_support_scheme))
    }
}

@SuppressLint("QueryPermissionsNeeded")
fun openUrl(context: Context, url: String) {
    val uri = Uri.parse(url)
    val intent = Intent(
        Intent.ACTION_VIEW, uri
    )
    if (intent.resolveActivity(context.packageManager) != null) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    } else {
        // The toast text comes from the top activity's resources, not from the passed context.
        showToastMessage(stringFromTop(R.string.not_support_scheme))
    }
}
/*************************打开链接结束***************************/

fun DialogFragment.isDialogShowing(): Boolean {
    // Returns false when the dialog does not exist, for example before onCreateDialog or after it
    // is destroyed.
    return dialog?.isShowing ?: false
}

fun stringFromTop(@StringRes id: Int): String {
    // Resolving through the top activity makes the text follow that activity's locale
    // configuration.
    return ActManager.getTopActivity().resources.getString(id)

}

fun getStringFromTop(@StringRes id: Int): String = stringFromTop(id)

@JvmName("stringOfTop")
fun @receiver:StringRes Int.getStringFromTop(): String = stringFromTop(this)

@ColorInt
fun getColor2(@ColorRes colorRes: Int): Int {
    // Uses the deprecated theme-less Resources.getColor, so theme attributes are not applied.
    return getAppContext().resources.getColor(colorRes)
}

fun getDrawable2(@DrawableRes id: Int): Drawable {
    return getAppContext().resources.getDrawable(id)
}
fun isValidStatus(status: Int): Boolean {
    // Accepts exactly 0 and 2; any other value, including 1, returns false.
    return status == 0 || status == 2
}

fun setNightTheme(value: Boolean) {
    nightTheme = value
}


fun Context.isDarkMode(): Boolean {
    // Masking keeps only the night bits of uiMode. UI_MODE_NIGHT_UNDEFINED counts as not dark.
    val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return when (currentNightMode) {
        Configuration.UI_MODE_NIGHT_YES -> true
        else -> false
    }
}

fun killProcess() {
    // killProcess on the own pid normally ends execution here. exitProcess is the follow-up if the
    // process is still running.
    Process.killProcess(Process.myPid())
    exitProcess(10)
}

fun Context.restartApp() {
    // The !! throws if the package has no launcher intent.
    val intent: Intent = packageManager.getLaunchIntentForPackage(applicationContext.packageName)!!
    // CLEAR_TASK removes the old activities from the task the launcher intent starts in, so the
    // restart opens on a clean stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    startActivity(intent)
    if (this is Activity) {
        finish()
    }
    // The process is killed last, so the relaunched activity comes up in a fresh process with no
    // in-memory state.
    killProcess()
}

fun deleteRecursively(file: File): Boolean {
    if (file.isDirectory) {
        file.list()?.forEach {
            // Children are deleted first because File.delete fails on a non-empty directory. The
            // first failure aborts and leaves the remaining entries.
            if (!deleteRecursively(File(file, it))) {
                return false
            }
        }
    }
    return file.delete()
}

inline fun <reified T> String.fromJson(): T {
    // Type arguments are erased, so fromJson<List<Foo>>() gets List and Gson fills it with its own
    // map objects, not Foo.
    return Gson().fromJson(this, T::class.java)
}

fun Any.toJson(): String {
    return GsonBuilder()
        .disableHtmlEscaping()
        .create()
        .toJson(this)
}

fun navigateToLogin() {
    // The session is cleared before navigating, so it is gone even if the route is never found.
    logout()
    ARouter.getInstance().build("/common/login/main/activity").navigation(
        ActManager.getTopActivity(),
        object : NavigationCallback {
            override fun onFound(postcard: Postcard?) {

            }

            override fun onLost(postcard: Postcard?) {

            }

            override fun onArrival(postcard: Postcard?) {
                // Other activities are finished only after the login screen arrives, so the user
                // is never left without a visible activity. The remaining callbacks do nothing.
                ActManager.finishAllExcludeAliases("LoginActivity")

            }

            override fun onInterrupt(postcard: Postcard?) {

            }

        })

}

fun logout() {
    UserManager.clearSession()
}
