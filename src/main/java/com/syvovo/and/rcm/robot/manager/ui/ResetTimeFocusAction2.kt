package com.syvovo.and.rcm.robot.manager.ui

import android.view.View

class ResetTimeFocusAction2(private val activity: RobotAddAppointmentActivity) : () -> Unit by {
    activity.viewBinding.nsvAddAppointmentPreviewInfoRoot.fullScroll(View.FOCUS_DOWN)
    activity.viewBinding.edtAddAppointmentPreviewAppointmentName.clearFocus()
    activity.viewBinding.edtAddAppointmentPreviewAppointmentExecuteCount.clearFocus()
}
