/*
 * Matches only when the system property ro.miui.notch, read through reflective
 * SystemProperties.getInt with default 0, equals exactly 1; reflection errors are printed and
 * yield false.
 */
package app.notch

import android.annotation.SuppressLint
import android.app.Activity
import com.telvono.and.baselib.manager.ActivityFilter

class MiuiNotchChecker :ActivityFilter{
    @SuppressLint("PrivateApi")
    override fun matches(activity: Activity): Boolean {
        try {
            val cl = Class.forName("android.os.SystemProperties")
            val method = cl.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            // A null receiver works because getInt is static, and an absent property returns the
            // default 0, which does not match.
            val notch = method.invoke(null, "ro.miui.notch", 0) as Int
            if (notch == 1) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
