/*
 * An ActivityFilter whose match result comes straight from NotchUtils.hasOppoNotch for the given
 * activity; it keeps no state of its own.
 */
package app.notch

import android.app.Activity
import com.telvono.and.baselib.manager.ActivityFilter
import com.telvono.and.baselib.utils.NotchUtils

/**
 * Matches when the device declares OPPO's notch system feature.
 */
class OppoNotchChecker : ActivityFilter {
    override fun matches(activity: Activity): Boolean {
        return NotchUtils.hasOppoNotch(activity)
    }
}
