/*
 * Two wheel pickers, one for linear speed and one for angular speed, each filled by
 * IntRangeWheelAdapter(0, 10). Picking an item divides its integer by 10, passes the result to
 * linearSpeedAction or angleSpeedAction, and writes it with its unit into the matching label.
 * Listeners are attached before items 3 and 2 are preselected, but both actions are still null
 * during construction, so callers receive values only for selections made after they assign them.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.widgets.wheelview.WheelView

class SpeedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var linearSpeedAction: ((Float) -> Unit)? = null
    var angleSpeedAction: ((Float) -> Unit)? = null

    private lateinit var speedWheelView: WheelView
    private lateinit var angleWheelView: WheelView

    init {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.base_lib_layout_speed_view, this, true)
        // findViewById with !! throws if the inflated layout lacks any of these ids.
        speedWheelView = view.findViewById(R.id.wv_base_layout_speed_wheel_view)!!
        angleWheelView = view.findViewById(R.id.wv_base_layout_angle_wheel_view)!!

        val speedUnitText: TextView = view.findViewById(R.id.tv_base_layout_speed_unit_text)!!
        val angleUnitText: TextView = view.findViewById(R.id.tv_base_layout_angle_unit_text)!!

        speedWheelView.setAdapter(IntRangeWheelAdapter(0, 10))
        speedWheelView.setOnItemSelectedListener {
            onLinearSpeedSelected(
                this,
                speedUnitText,
                it
            )
        }
        speedWheelView.setCurrentItem(3)

        angleWheelView.setAdapter(IntRangeWheelAdapter(0, 10))
        angleWheelView.setOnItemSelectedListener {
            onAngleSpeedSelected(
                this,
                angleUnitText,
                it
            )
        }
        angleWheelView.setCurrentItem(2)
    }

    private fun onLinearSpeedSelected(
        speedView: SpeedView, unitTextView: TextView, position: Int
    ) {
        // The cast expects Int items; an item value of 5 gives 0.5, which is passed to
        // linearSpeedAction and shown as 0.5m/s.
        val speed = speedView.speedWheelView.adapter.getItem(position) as Int
        val floatSpeed = speed / 10F
        this.linearSpeedAction?.invoke(floatSpeed)
        unitTextView.text = "${floatSpeed}m/s"
    }

    /**
     * Same scaling as linear speed; an item value of 10 shows as 1.0rad/s.
     */
    private fun onAngleSpeedSelected(speedView: SpeedView, angleView: TextView, position: Int) {
        val angle = speedView.angleWheelView.adapter.getItem(position) as Int
        val floatAngle = angle / 10F
        this.angleSpeedAction?.invoke(floatAngle)
        angleView.text = "${floatAngle}rad/s"
    }
}
