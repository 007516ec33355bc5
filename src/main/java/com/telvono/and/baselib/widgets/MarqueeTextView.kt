/*
 * Sets up a single-line text view that scrolls its text endlessly. It reports itself as focused,
 * since a TextView marquee only runs on a focused or selected view.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 单行跑马灯文本，始终视为获得焦点以保持滚动
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // A limit of -1 makes the marquee repeat without end.
        marqueeRepeatLimit = -1
    }

    override fun isFocused(): Boolean = true

    /** 文本变化时才重新设置，避免跑马灯重新开始 */
    fun setTextIfChanged(value: CharSequence?) {
        if (text.toString() != value?.toString()) {
            text = value
        }
    }
}
