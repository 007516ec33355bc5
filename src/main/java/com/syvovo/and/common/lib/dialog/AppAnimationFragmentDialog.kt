/*
 * Gives app dialogs a shared scale-animation theme and sizes each one to 78.9% of the screen in
 * both directions.
 */
package com.syvovo.and.common.lib.dialog

import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.dialog.BaseFragmentDialog

open class AppAnimationFragmentDialog : BaseFragmentDialog() {

    override fun getThemeRes(): Int {
        return R.style.DialogCommonScaleAnimationStyle
    }

    override fun widthPixels(allScreenWidth: Int, matchWidth: Boolean): Int {
        // matchWidth is ignored; a 1080-pixel screen gives 852 pixels.
        return (allScreenWidth * 0.789F).toInt()
    }

    override fun heightPixels(allScreenHeight: Int, matchHeight: Boolean): Int {
        return (allScreenHeight * 0.789F).toInt()
    }
}
