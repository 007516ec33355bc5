/*
 * Invoking an instance runs the delegated lambda, which reads the activity's view binding on each
 * call, not once at construction.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.view.View

/**
 * Scrolls the preview to the bottom and clears focus on the name and execute-count inputs.
 */
class ResetTimeFocusAction(private val activity: RobotAddAppointmentActivity) : () -> Unit by {
    activity.viewBinding.nsvAddAppointmentPreviewInfoRoot.fullScroll(View.FOCUS_DOWN)
    activity.viewBinding.edtAddAppointmentPreviewAppointmentName.clearFocus()
    activity.viewBinding.edtAddAppointmentPreviewAppointmentExecuteCount.clearFocus()
}
