/*
 * A URLSpan that hands its URL to clickedListener instead of opening it, and paints the link with
 * linkColor and the chosen underline setting; the default listener does nothing.
 */
package com.telvono.and.baselib.widgets

import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class ClickedURLSpan(
    url: String,
    private val linkColor: Int = Color.BLACK,
    private val underlineText: Boolean = true,
    private val clickedListener: (String) -> Unit = {}
) : URLSpan(url) {

    /**
     * 点击时将链接交给监听处理
     */
    override fun onClick(widget: View) {
        clickedListener(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = underlineText
    }
}
