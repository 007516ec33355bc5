/*
 * A custom View holding mask, frame, corner and scan-line colours, a scan-line offset, and a
 * rectangle and paint that are each created only on first use.
 */
package com.syvovo.and.common.lib.widgets.qrcode

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class QRCodeScanView : View {
    /**
     * Both shorter constructors chain to the three-argument one, passing null attributes and a
     * zero default style.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var maskColor = Color.parseColor("#50000000")
    private var frameColor = Color.parseColor("#000000")
    private var cornerColor = Color.parseColor("#FF5722")
    private var scanLineColor = Color.parseColor("#FF5722")
    private var scanLineOffset: Int = 0
    private val finderFrameRectF: RectF by lazy {
        RectF()
    }

    /**
     * The colour is copied from scanLineColor on first access, so later changes to that field do
     * not reach this paint.
     */
    private val scanLinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 6f
            style = Paint.Style.FILL
            isDither = true
            color = scanLineColor
        }
    }


}
