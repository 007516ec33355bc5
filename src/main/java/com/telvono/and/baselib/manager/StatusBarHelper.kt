/*
 * Pads a container view so its content clears a display cutout. On API 28 and above, a
 * window-insets listener adds the cutout's safe insets. Below that, a notch checker chosen by
 * manufacturer decides whether to pad by the status bar height. The view's first paddings are
 * cached under R.id.ltrb_tag, so later inset callbacks start from those values and do not add up.
 * All entry points live in the companion, because the constructor is private.
 */
package com.telvono.and.baselib.manager

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import com.telvono.and.baselib.R
import app.notch.FtFeatureNotchChecker
import app.notch.HuaweiNotchChecker
import app.notch.MiuiNotchChecker
import app.notch.OppoNotchChecker
import java.util.Locale

class StatusBarHelper private constructor() {

    companion object {
        /**
         * 状态栏高度
         */
        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            // Looks up the platform's status_bar_height dimension by name. If it is missing, the
            // id is 0 and the height is returned as 0.
            val stateBarId = context.resources.getIdentifier(
                "status_bar_height",
                "dimen", "android"
            );
            return if (stateBarId > 0) context.resources.getDimensionPixelSize(stateBarId) else 0
        }

        @JvmStatic
        fun getRomImpl(): ActivityFilter? {
            // Below API 26 this always returns null, so hasNotch is false there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Lowercasing with Locale.ROOT keeps the match from depending on the device
                // language.
                when (Build.MANUFACTURER.lowercase(Locale.ROOT)) {
                    RomNames.HUAWEI -> return HuaweiNotchChecker()
                    RomNames.VIVO -> return FtFeatureNotchChecker()
                    RomNames.XIAOMI -> return MiuiNotchChecker()
                    RomNames.OPPO -> return OppoNotchChecker()
                    else -> {}
                }
            }
            return null
        }

        @JvmStatic
        fun hasNotch(activity: Activity): Boolean {
            // A device with no matching checker is treated as having no notch.
            return getRomImpl()?.matches(activity) ?: false
        }

        /**
         * 设置刘海屏状态栏高度
         */
        fun applyNotchPadding(
            activity: Activity,
            containerView: View,
            hideLeft: Boolean = false,
            keepPadding: Boolean = false,
            left: Int = 0,
            top: Int = 0,
            right: Int = 0,
            bottom: Int = 0,
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                containerView.setOnApplyWindowInsetsListener { _, insets ->
                    val displayCutout = insets.displayCutout
                    if (displayCutout != null) {
                        // If the cutout has no bounding rects, the padding is left as it is.
                        if (displayCutout.boundingRects.size > 0) {
                            // Original paddings, remembered on the view the first time
                            var ltrb = containerView.getTag(R.id.ltrb_tag) as IntArray?
                            if (ltrb == null) {
                                ltrb = intArrayOf(
                                    containerView.paddingLeft,
                                    containerView.paddingTop,
                                    containerView.paddingRight,
                                    containerView.paddingBottom
                                )
                                containerView.setTag(R.id.ltrb_tag, ltrb)
                            }
                            // Example: safeInsetLeft 80, keepPadding true, left 10 and a cached
                            // left of 16 give 106. With keepPadding false the result is just 80.
                            val safeLeft =
                                displayCutout.safeInsetLeft + if (keepPadding) left + ltrb!![0] else 0
                            val safeTop =
                                displayCutout.safeInsetTop + if (keepPadding) top + ltrb!![1] else 0
                            val safeRight =
                                displayCutout.safeInsetRight + if (keepPadding) right + ltrb!![2] else 0
                            val safeBottom =
                                displayCutout.safeInsetBottom + if (keepPadding) bottom + ltrb!![3] else 0
                            // When hideLeft is set, the left side is 0 whatever the inset or kept
                            // padding.
                            containerView.setPadding(
                                if (hideLeft) 0 else safeLeft,
                                safeTop,
                                safeRight,
                                safeBottom
                            )
                        }
                    }
                    // The insets are returned unchanged. The listener takes the place of the
                    // view's own onApplyWindowInsets handling.
                    insets
                }
            } else if (hasNotch(activity)) {
                // This branch runs once, right away, and only from API 26 to 27, since getRomImpl
                // returns null below that.
                val statusBarHeight = getStatusBarHeight(activity)
                // Only the left side gets the status bar height. Top, right and bottom become 0
                // unless keepPadding keeps their current values. Example: height 72, keepPadding
                // true and paddingLeft 8 give a left padding of 80.
                containerView.setPadding(
                    if (hideLeft) 0 else statusBarHeight + if (keepPadding) containerView.paddingLeft else 0,
                    if (keepPadding) containerView.paddingTop else 0, if (keepPadding) containerView.paddingRight else 0,
                    if (keepPadding) containerView.paddingBottom else 0
                )
            }
        }
    }

}
