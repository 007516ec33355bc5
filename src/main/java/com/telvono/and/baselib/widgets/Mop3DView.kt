/*
 * Shows a capacity reading out of 15 on the inherited cylinder drawing, coloured by level and
 * labelled "cur/max" in whole numbers. onDraw sets the progress and oval colours before the parent
 * draw runs, and drawText places the label.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.telvono.and.baselib.extensions.halfFloat
import com.telvono.and.baselib.extensions.spToPxWithContext

class Mop3DView
@JvmOverloads
internal constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CylinderView(context, attrs, defStyleAttr) {
    init {
        maxValue = 15f
        curValue = 0f
        textProgressSize = context.spToPxWithContext(27f)
    }

    private var textWidth: Float = 0f
    // Centres the label horizontally on currentProgressTopRectF; vertically it moves near the
    // centre of mainRectF once the fill passes 80%, e.g. 13/15 ≈ 0.87, and otherwise sits at the
    // centre of currentProgressTopRectF, e.g. 12/15 = 0.8.
    override fun drawText(canvas: Canvas) {
        textWidth = textPaint.measureText(getValueFormatString())
        val tX = currentProgressTopRectF.centerX() - textWidth.halfFloat()
        textBaseLine = getTextMaxHeight().halfFloat() - getTextBaseLineDistance()

        val tY = if (curValue / maxValue > 0.8f) {
            mainRectF.centerY() + textBaseLine
        } else {
            currentProgressTopRectF.centerY()
        }
        canvas.drawText(getValueFormatString(), tX, tY, textPaint)
    }

    // Truncates both values, so 12.7 of 15 shows as 12/15.
    override fun getValueFormatString() = "${curValue.toInt()}/${maxValue.toInt()}"

    override fun onDraw(canvas: Canvas) {
        when {
            // A value of 0 or less uses the error colours, above 0 up to 4 the warning colours,
            // anything higher the normal ones.
            curValue <= 0f -> {
                progressColor = defaultErrorProgressColor
                progressOvalColor = defaultErrorProgressOvalColor
            }
            curValue <= 4f -> {
                progressColor = defaultWarningProgressColor
                progressOvalColor = defaultWarningProgressOvalColor
            }
            else -> {
                progressColor = defaultNormalProgressColor
                progressOvalColor = defaultNormalProgressOvalColor
            }
        }
        super.onDraw(canvas)
    }

}
