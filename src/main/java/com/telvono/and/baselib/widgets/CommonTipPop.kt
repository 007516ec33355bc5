/*
 * Shows a popup built from a tip layout whose text view displays tipText. The text can be set
 * before or after the views are bound: onViewCreated looks up the text and arrow views and copies
 * in whatever tipText holds, and later assignments go straight to the bound view.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telvono.and.baselib.R
import razerdp.basepopup.BasePopupWindow

class CommonTipPop(context: Context) : BasePopupWindow(context) {
    
    private var contentText: TextView? = null
    private var arrowImage: ImageView? = null
    
    var tipText: String = ""
        set(value) {
            field = value
            // contentText is still null before binding, so the value is only stored here and
            // applied later in onViewCreated.
            contentText?.text = value
        }
    
    init {
        setContentView(createPopupById(R.layout.base_lib_pop_layout_common_tip))
    }
    
    override fun onViewCreated(contentView: View) {
        contentText = contentView.findViewById(R.id.tv_pop_common_tip_content)
        // Copies in any text that was set before binding.
        contentText?.text = tipText
        arrowImage = contentView.findViewById(R.id.iv_pop_common_tip_arrow)
    }
    
    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        
    }
    
}
