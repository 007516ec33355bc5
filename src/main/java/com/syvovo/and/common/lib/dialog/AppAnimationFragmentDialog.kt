package com.syvovo.and.common.lib.dialog

import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.dialog.BaseFragmentDialog

open class AppAnimationFragmentDialog : BaseFragmentDialog() {

    override fun getAnimationStyle(): Int {
        return R.style.DialogCommonScaleAnimationStyle
    }

    /**
     * Width and height are both scaled to 78.9% of the raw size, e.g. 1000 -> 789.
     */
    override fun getScaledSize(rawSize: Int, isWidthSize: Boolean): Int {
        return (rawSize * 0.789F).toInt()
    }
}
