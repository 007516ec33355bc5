/*
 * Picks CylinderView's fill colours from curValue on every draw, then lets CylinderView draw with
 * them.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

class WaterBox3DView @JvmOverloads constructor(
    context : Context, attrs : AttributeSet ?= null, defStyleAttr : Int = 0
) : CylinderView(context, attrs, defStyleAttr) {

    public override fun onDraw(canvas : Canvas) {
        // The thresholds are inclusive: 20 or less uses the error colours, above 20 up to 40 the
        // warning colours (e.g. 30), and anything above 40 the normal colours.
        if(curValue <= 20f){
            progressColor = defaultErrorProgressColor
            progressOvalColor = defaultErrorProgressOvalColor
        }else if (curValue <= 40f){
            progressColor = defaultWarningProgressColor
            progressOvalColor = defaultWarningProgressOvalColor
        }else{
            progressColor = defaultNormalProgressColor
            progressOvalColor = defaultNormalProgressOvalColor
        }
        super.onDraw(canvas)
    }
}
