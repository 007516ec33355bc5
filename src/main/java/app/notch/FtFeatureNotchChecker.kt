/*
 * Answers the ActivityFilter check by reflectively loading the class named in CLASSNAME, creating
 * an instance with its no-argument constructor and calling isFtFeatureSupport(int) with
 * FLAG_NOTCH_SUPPORT; the Boolean it returns becomes the result.
 */
package app.notch

import android.annotation.SuppressLint
import android.app.Activity
import com.telvono.and.baselib.manager.ActivityFilter

class FtFeatureNotchChecker :ActivityFilter{
    @SuppressLint("PrivateApi")
    override fun matches(activity: Activity): Boolean {
        var ret = false
        try {
            val FtFeature = Class.forName(CLASSNAME)
            val method =
                FtFeature.getMethod(FUNCTION_IS_SUPPORT, Int::class.javaPrimitiveType)
            ret = method.invoke(FtFeature.newInstance(), FLAG_NOTCH_SUPPORT) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    companion object {
        private const val CLASSNAME = "android.util.FtFeature"
        private const val FUNCTION_IS_SUPPORT = "isFtFeatureSupport"
        private const val FLAG_NOTCH_SUPPORT = 0x00000020
    }
}
