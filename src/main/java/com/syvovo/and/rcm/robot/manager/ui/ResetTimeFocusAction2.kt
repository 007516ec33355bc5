package com.syvovo.and.rcm.robot.manager.ui

import android.view.View

class ResetTimeFocusAction2(private val activity: RobotAddAppointmentActivity) : () -> Unit by {
    activity.getBinding().s.fullScroll(View.FOCUS_DOWN)
    activity.getBinding().g.clearFocus()
    activity.getBinding().f.clearFocus()
}
