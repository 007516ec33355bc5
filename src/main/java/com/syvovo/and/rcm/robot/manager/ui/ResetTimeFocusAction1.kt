package com.syvovo.and.rcm.robot.manager.ui

import android.view.View

/**
 * Scrolls s to the bottom and clears focus on g and f, the same steps as ResetTimeFocusAction2.
 */
class ResetTimeFocusAction1(private val activity: RobotAddAppointmentActivity) : () -> Unit by {
    activity.getBinding().s.fullScroll(View.FOCUS_DOWN)
    activity.getBinding().g.clearFocus()
    activity.getBinding().f.clearFocus()
}
