/*
 * Answers the ActivityFilter check by loading HUAWEI_NOTCH through the activity's class loader and
 * invoking its no-argument hasNotchInScreen().
 */
package app.notch

import android.app.Activity
import com.telvono.and.baselib.manager.ActivityFilter

class HuaweiNotchChecker :ActivityFilter{
    override fun matches(activity: Activity): Boolean {
        var ret = false
        try {
            val cl: ClassLoader = activity.classLoader
            val HwNotchSizeUtil = cl.loadClass(HUAWEI_NOTCH)
            val get = HwNotchSizeUtil.getMethod(FUNCTION_HAS_NOTCH)
            // The Class object is passed as receiver, so this works only if the method is static;
            // any exception is printed and leaves ret false.
            ret = get.invoke(HwNotchSizeUtil) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    companion object {
        private const val HUAWEI_NOTCH = "com.huawei.android.util.HwNotchSizeUtil"
        private const val FUNCTION_HAS_NOTCH = "hasNotchInScreen"
    }
}
