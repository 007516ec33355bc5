/*
 * Dialog that uses the base class's default layout and does nothing when its content is ready.
 */
package com.syvovo.and.rcm.robot.manager.dialog

import android.view.View
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog

class SetRobotDefaultAddressDialog : AppAnimationFragmentDialog() {
    override fun getLayoutRes(): Int {
        return super.getLayoutRes()
    }

    override fun onCustomContentReady(customContentView: View) {
    }
}
