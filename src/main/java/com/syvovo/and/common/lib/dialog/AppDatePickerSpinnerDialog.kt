/*
 * Shows a DatePicker in a dialog whose bounds and starting date derive from a base time, which is
 * the current moment by default. Setters store the base and the limits; onCustomContentReady finds
 * the picker, and setupPicker fills unset bounds and loads the base date. One Calendar serves all
 * date math and is reset to the base time after use. On API 26 and later a change listener keeps
 * year, month and day current, while earlier releases read the picker when a value is asked for.
 */
package com.syvovo.and.common.lib.dialog

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.DatePicker
import com.syvovo.and.common.lib.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AppDatePickerSpinnerDialog : AppAnimationFragmentDialog() {

    /**
     * setOnDateChangedListener exists only from API 26, so this flag chooses between
     * listener-tracked fields and reading the picker directly.
     */
    private val canListenerChange: Boolean by lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private var datePicker: DatePicker? = null

    /**
     * Zero in either bound means unset; setupPicker then fills it from the base time or from a
     * 20-year window.
     */
    private var minDateMillis: Long = 0

    private var maxDateMillis: Long = 0

    private var hasMinDate = false
    private var hasMaxDate = false

    private val calendar: Calendar by lazy {
        Calendar.getInstance()
    }

    private var baseTimeMillis: Long = calendar.timeInMillis
    private var selectedTimeMillis: Long = baseTimeMillis

    @SuppressLint("NewApi")
    private fun setupPicker() {
        // 初始化数据
        if (minDateMillis == 0L) {
            // If the base falls in year N and no flags are set, the bounds become the same day and
            // time of day in N−20 and N+20.
            if (hasMinDate) {
                minDateMillis = baseTimeMillis
            } else {
                resetCalendar()
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 20)
                minDateMillis = calendar.timeInMillis
                resetCalendar()
            }
        }

        if (maxDateMillis == 0L) {
            if (hasMaxDate) {
                maxDateMillis = baseTimeMillis
            } else {
                resetCalendar()
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 20)
                maxDateMillis = calendar.timeInMillis
                resetCalendar()
            }
        }

        // The starting selection is the base date; Calendar.MONTH is zero-based, so the sixth
        // month is stored as 5.
        resetCalendar()
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH]
        day = calendar[Calendar.DAY_OF_MONTH]

        // 初始化日期选择
        datePicker?.run {
            // 时间设置
            minDate = minDateMillis
            maxDate = maxDateMillis
            init(
                this@AppDatePickerSpinnerDialog.year,
                this@AppDatePickerSpinnerDialog.month,
                this@AppDatePickerSpinnerDialog.day,
                null
            )
            if (canListenerChange) {
                setOnDateChangedListener { _, year, month, day ->
                    this@AppDatePickerSpinnerDialog.year = year
                    this@AppDatePickerSpinnerDialog.month = month
                    this@AppDatePickerSpinnerDialog.day = day
                }
            }
        }
    }

    private fun resetCalendar() {
        this.calendar.timeInMillis = baseTimeMillis
    }

    /**
     * The calendar was reset to the base before set(year, month, day), so the result keeps the
     * base's time of day. The pattern uses SimpleDateFormat's default locale.
     */
    fun formatSelectedDate(format: String = "yyyy-MM-dd"): String {
        if (canListenerChange) {
            calendar.set(year, month, day)
        } else {
            datePicker?.run {
                this@AppDatePickerSpinnerDialog.year = this.year
                this@AppDatePickerSpinnerDialog.month = this.month
                this@AppDatePickerSpinnerDialog.day = this.dayOfMonth
            }

            calendar.set(year, month, day)
        }

        this.selectedTimeMillis = calendar.timeInMillis
        resetCalendar()
        return SimpleDateFormat(format).format(Date(selectedTimeMillis))
    }

    /**
     * 获取选择的时间戳
     * @return Long
     */
    fun getSelectedDateMillis(): Long {
        if (canListenerChange) {
            calendar.set(year, month, day)
        } else {
            datePicker?.run {
                this@AppDatePickerSpinnerDialog.year = this.year
                this@AppDatePickerSpinnerDialog.month = this.month
                this@AppDatePickerSpinnerDialog.day = this.dayOfMonth
            }

            calendar.set(year, month, day)
        }

        this.selectedTimeMillis = calendar.timeInMillis
        resetCalendar()
        return this.selectedTimeMillis
    }

    fun getSelectedDay(): Int {
        return if (canListenerChange) {
            day
        } else {
            datePicker?.dayOfMonth ?: day
        }
    }

    /**
     * Adds one to turn the picker's zero-based month into a calendar month, so a stored 5 returns
     * 6.
     */
    fun getSelectedMonth(): Int {
        return if (canListenerChange) {
            month + 1
        } else {
            (datePicker?.month ?: month) + 1
        }
    }

    fun getSelectedYear(): Int {
        return if (canListenerChange) {
            year
        } else {
            datePicker?.year ?: year
        }
    }

    /**
     * The bound is computed from the base time at the moment of the call, so call
     * setBaseTimeMillis first. True pins the maximum to the base date, false uses base year plus
     * 20, and an existing picker is updated at once.
     */
    fun setHasMaxDate(maxDate: Boolean): AppDatePickerSpinnerDialog {
        hasMaxDate = maxDate
        if (hasMaxDate) {
            maxDateMillis = baseTimeMillis
        } else {
            resetCalendar()
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 20)
            maxDateMillis = calendar.timeInMillis
            resetCalendar()
        }
        datePicker?.maxDate = maxDateMillis
        return this
    }

    /**
     * This is the lower-bound counterpart of setHasMaxDate: true pins the minimum to the base
     * date, false uses base year minus 20.
     */
    fun setHasMinDate(minDate: Boolean): AppDatePickerSpinnerDialog {
        hasMinDate = minDate
        if (hasMinDate) {
            minDateMillis = baseTimeMillis
        } else {
            resetCalendar()
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 20)
            minDateMillis = calendar.timeInMillis
            resetCalendar()
        }
        datePicker?.minDate = minDateMillis
        return this
    }

    /**
     * 设置时间选择最大的限制
     * @param max Long
     */
    fun setMaxDateMillis(max: Long): AppDatePickerSpinnerDialog {
        // The value is only stored; setupPicker passes it to the picker, so a call after the view
        // is built does not move the picker's limit.
        maxDateMillis = max
        return this
    }

    /**
     * 设置时间选择最小的限制
     * @param min Long
     */
    fun setMinDateMillis(min: Long): AppDatePickerSpinnerDialog {
        minDateMillis = min
        return this
    }


    override fun onCustomContentReady(customContentView: View) {
        datePicker = customContentView.findViewById(R.id.dp_com_lib_dialog_date_picker)
        setupPicker()
    }

    override fun getLayoutRes(): Int {
        return R.layout.com_lib_dialog_date_picker
    }

    /**
     * Bounds already set and a picker already initialized keep their values. The new base is used
     * only by later calculations, such as unset bounds in setupPicker and the time of day in
     * getSelectedDateMillis.
     */
    fun setBaseTimeMillis(baseTimeMillis: Long): AppDatePickerSpinnerDialog {
        this.baseTimeMillis = baseTimeMillis
        if (datePicker != null) {
            resetCalendar()
        }
        return this
    }
}
