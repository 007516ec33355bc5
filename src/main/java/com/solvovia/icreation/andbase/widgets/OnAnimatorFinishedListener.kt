/*
 * Callback fired once the logo's highlight sweep has finished.
 */
package com.solvovia.icreation.andbase.widgets

interface OnAnimatorFinishedListener {
    fun onAnimatorFinished()
}
