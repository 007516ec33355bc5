/*
 * A popup window built on the BasePopupWindow library that inflates the error-tip layout. When its
 * content view is created, it fills the content text with a fixed message and looks up the arrow
 * image.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telvono.and.baselib.R
import razerdp.basepopup.BasePopupWindow

class ErrorTipPop(context: Context) : BasePopupWindow(context) {

    private lateinit var arrowView: ImageView

    init {
        contentView = createPopupById(R.layout.base_lib_pop_layout_error_tip)
    }


    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        super.onPopupLayout(popupRect, anchorRect)
    }

    override fun onViewCreated(contentView: View) {
        val contentTextView = contentView.findViewById<TextView>(R.id.tv_pop_error_tip_content)
        contentTextView?.text = "警告：碰撞急停，请紧急处理！！！"

        // The `!!` throws if the popup layout lacks this id.
        arrowView = contentView.findViewById<ImageView>(R.id.iv_pop_error_tip_arrow)!!
    }

}
