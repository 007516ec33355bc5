/*
 * Shows a lease's start and end dates and lets the user change only the end date through a date
 * picker. The caller first passes both values to setTimes, which stores the millisecond values and
 * their yyyy-MM-dd text. Once the layout is inflated, onCustomContentReady copies the stored text
 * into the views, so setTimes may run before or after the views exist. A confirmed pick goes
 * through setEndTime, which updates the end value, its text and the changed flag; the caller reads
 * these back through isEndTimeChanged and the getters.
 */
package com.syvovo.and.rcm.robot.manager.dialog

import android.view.View
import android.widget.TextView
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.dialog.AppDatePickerSpinnerDialog
import com.syvovo.and.rcm.robot.manager.R
import com.telvono.and.baselib.extensions.formatDate
import com.telvono.and.baselib.extensions.onClick

class RobotLeaseTimeEditDialog : AppAnimationFragmentDialog() {
    /**
     * 开始时间
     */
    private var startMillis: Long = 0
    private var endMillis: Long = 0
    /**
     * Snapshot of the end value from the last setTimes call. Picking X and then the original value
     * again leaves endTimeChanged false.
     */
    private var originalEndMillis: Long = 0
    private var startTimeView: TextView? = null
    private var endTimeView: TextView? = null
    private var endTimeEditView: TextView? = null
    private var endTimeChanged = false

    /**
     * Display text is kept apart from the views so it survives until they are bound; "-" shows
     * when setTimes was never called.
     */
    private var mStartTimeText: String = "-"
    private var mEndTimeText: String = "-"

    override fun getLayoutRes(): Int {
        return R.layout.robot_dialog_lease_time_setting
    }

    override fun onCustomContentReady(customContentView: View) {
        startTimeView = customContentView.findViewById(R.id.tv_dialog_robot_lease_start_time)
        endTimeView = customContentView.findViewById(R.id.tv_dialog_robot_lease_end_time)
        endTimeEditView = customContentView.findViewById(R.id.tv_dialog_robot_lease_end_time_edit)
        startTimeView?.text = mStartTimeText
        endTimeView?.text = mEndTimeText
        endTimeEditView?.onClick {
            showEndTimePicker()
        }
    }

    private fun showEndTimePicker() {
        val datePickerDialog = AppDatePickerSpinnerDialog()
        datePickerDialog.setTitleChain("选择日期")
        datePickerDialog.setConfirmActionChain {
            setEndTime(datePickerDialog.getSelectedDateMillis())
        }
        // The picker starts from the current end value, which after an earlier pick is that pick
        // rather than the setTimes value.
        datePickerDialog.setBaseTimeMillis(endMillis)
        datePickerDialog.setHasMinDate(true)
        datePickerDialog.showInFragment(this)
    }

    private fun setEndTime(selectedMillis: Long) {
        // This compares against the end value passed to setTimes, not the value just before
        // this pick.
        endTimeChanged = selectedMillis != originalEndMillis
        endMillis = selectedMillis
        mEndTimeText = formatDate(endMillis, "yyyy-MM-dd")
        endTimeView?.text = mEndTimeText
    }

    fun isEndTimeChanged(): Boolean {
        return endTimeChanged
    }


    val startTimeText: String
        get() {
            return mStartTimeText
        }
    val endTimeText: String
        get() {
            return mEndTimeText
        }


    fun getStartMillis(): Long {
        return startMillis
    }

    fun getEndMillis(): Long {
        return endMillis
    }

    fun setTimes(startMillis: Long, endMillis: Long): RobotLeaseTimeEditDialog {
        this.startMillis = startMillis
        this.endMillis = endMillis
        this.originalEndMillis = endMillis
        setTimeTexts(
            formatDate(this.startMillis, "yyyy-MM-dd"),
            formatDate(this.endMillis, "yyyy-MM-dd")
        )
        return this
    }

    private fun setTimeTexts(startTime: String, endTime: String): RobotLeaseTimeEditDialog {
        this.mStartTimeText = startTime
        this.mEndTimeText = endTime
        startTimeView?.text = mStartTimeText
        endTimeView?.text = mEndTimeText
        return this
    }
}
