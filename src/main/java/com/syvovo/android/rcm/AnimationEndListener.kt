/*
 * Implements the animator-finished callback with an empty body, so finishing triggers nothing.
 */
package com.syvovo.android.rcm

import com.solvovia.icreation.andbase.widgets.OnAnimatorFinishedListener

class AnimationEndListener : OnAnimatorFinishedListener {

    override fun onAnimatorFinished() {

    }

}
