/*
 * Lets the user pick an hour and a minute on two wheels, starting at 9:00 unless setHour or
 * setMinute changed it earlier. The hour and minute fields hold the current choice. They are
 * seeded into the wheels when the view is ready and updated by the wheels' selection listeners.
 * Confirm passes both fields to onConfirm, and cancel runs params.cancelAction. setHour and
 * setMinute only store a value and do not move wheels that are already built.
 */
package com.syvovo.and.common.lib.dialog

import android.view.View
import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.extensions.appendZero
import com.telvono.and.baselib.extensions.onClick
import com.telvono.and.baselib.widgets.wheelview.WheelAdapter
import com.telvono.and.baselib.widgets.wheelview.WheelView

/**
 * 通用时间选择弹窗
 */
class MyTimePickerDialog : AppAnimationFragmentDialog() {

    private var minute = 0
    private var hour = 9

    private var hourWheel: WheelView? = null
    private var minuteWheel: WheelView? = null
    private var hourAdapter: NumericWheelAdapter? = null
    private var minuteAdapter: NumericWheelAdapter? = null
    var onConfirm: ((hour: Int , minute: Int) -> Unit)? = null

    fun setHour(hour: Int): MyTimePickerDialog {
        this.hour = hour
        return this
    }

    fun setMinute(minute: Int): MyTimePickerDialog {
        this.minute = minute
        return this
    }


    init {
        // Tapping outside the dialog closes it.
        params.cancelableOnTouchOutside = true
    }

    override fun onCustomContentReady(customContentView: View) {
        hourWheel = customContentView.findViewById(R.id.wv_dialog_hour_wheel_view)
        minuteWheel = customContentView.findViewById(R.id.wv_dialog_minute_wheel_view)
        customContentView.findViewById<View>(R.id.tv_dialog_my_time_picker_cancel)?.onClick {
            params.cancelAction?.invoke()
        }
        customContentView.findViewById<View>(R.id.tv_dialog_my_time_picker_confirm)
            ?.onClick { onConfirm?.invoke(hour, minute) }
        initWheels()
    }

    /**
     * 初始化滚轮，使用数字样式的adapter
     */
    private fun initWheels() {
        // Adapters are created once per instance; the wheels, rebuilt with each view, are set up
        // on every onCustomContentReady.
        if (hourAdapter == null) {

            hourAdapter = NumericWheelAdapter(0, 23)
        }
        hourWheel?.run {
            adapter = hourAdapter
            // The adapters start at 0, so a wheel index equals the time value. For example, hour 9
            // selects index 9.
            currentItem = hour
            // The listener gets an index, which is stored as the hour directly. This only works
            // because index and value are the same.
            setOnItemSelectedListener { hour = it }
        }
        if (minuteAdapter == null) {
            minuteAdapter = NumericWheelAdapter(0, 59)
        }
        minuteWheel?.run {
            adapter = minuteAdapter
            currentItem = minute
            // The minute wheel uses the same index-equals-value rule, with 60 items for 0 to 59.
            setOnItemSelectedListener { minute = it }
        }

    }

    override fun getLayoutRes(): Int = R.layout.common_dialog_my_time_picker

    class NumericWheelAdapter : WheelAdapter<String> {

        // Ranges
        /**
         * 设置滚轮范围
         */
        constructor(minValue: Int, maxValue: Int) {
            // Each value in the inclusive range becomes one item formatted by appendZero, so (0,
            // 23) gives 24 items.
            for (i in minValue..maxValue) {
                items.add(appendZero(i))
            }
        }

        /**
         * Property initializers run before a secondary constructor's body, so this list already
         * exists when the loop above adds to it.
         */
        private val items: MutableList<String> = ArrayList()
        override fun indexOf(item: String?): Int {
            // Returns -1 when the item is not in the list.
            return items.indexOf(item)

        }

        override fun getItemsCount(): Int {
            return items.size

        }

        override fun getItem(index: Int): String {
            // An index outside 0 until items.size throws from the list.
            return items[index]

        }
    }
}
