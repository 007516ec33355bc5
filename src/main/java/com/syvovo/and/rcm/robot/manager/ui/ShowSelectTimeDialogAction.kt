/*
 * Each invocation calls dismissAllowingStateLoss on the time picker dialog passed to the
 * constructor.
 */
package com.syvovo.and.rcm.robot.manager.ui

import com.syvovo.and.common.lib.dialog.MyTimePickerDialog

class ShowSelectTimeDialogAction(
    private val timePickerDialog: MyTimePickerDialog,
) : () -> Unit by {
    timePickerDialog.dismissAllowingStateLoss()
}
