/*
 * A global layout listener on the first child of the activity's content frame calls resizeContent
 * on each layout pass. resizeContent compares the visible window height with the last one seen and
 * pins or restores that child's height. startListening and stopListening can be paired repeatedly.
 * release also drops the activity, after which startListening finds no view.
 */
package com.telvono.and.baselib.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Keeps an activity's content above the soft keyboard: while listening and the keyboard is shown,
 * the content view's height follows the visible window frame, which adjustResize does not do for
 * full-screen layouts. With [fromScreenTop] the height is measured from the top of the screen
 * (content under the status bar).
 */
class KeyboardHeightHelper private constructor(
    private var activity: Activity?,
    private val fromScreenTop: Boolean
) {
    private var contentView: View? = null
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private var usableHeight = 0
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { resizeContent() }

    fun startListening() {
        // Already listening; returning here keeps the listener from being added twice.
        if (contentView != null) return
        contentView = activity?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun stopListening() {
        contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        contentView = null
    }

    fun release() {
        stopListening()
        activity = null
    }

    private fun resizeContent() {
        val view = contentView ?: return
        val frame = Rect()
        view.getWindowVisibleDisplayFrame(frame)
        // Example: with an 80 px status bar and a visible frame ending at 1500, the value is 1500
        // from the screen top but 1420 as a height.
        val visibleHeight = if (fromScreenTop) frame.bottom else frame.height()
        // Only a changed height is applied, so the relayout it triggers does not loop.
        if (visibleHeight == usableHeight) return
        usableHeight = visibleHeight
        val screenHeight = view.rootView.height
        // The keyboard counts as shown when it covers more than a quarter of the screen.
        val keyboardShown = screenHeight - visibleHeight > screenHeight / 4
        view.layoutParams?.let {
            // Example: on a 2400 px screen, a visible height of 1500 leaves 900 covered, more than
            // 600, so the child is pinned to 1500.
            it.height = if (keyboardShown) visibleHeight else ViewGroup.LayoutParams.MATCH_PARENT
            view.requestLayout()
        }
    }

    companion object {
        fun create(activity: Activity, fromScreenTop: Boolean): KeyboardHeightHelper {
            return KeyboardHeightHelper(activity, fromScreenTop)
        }
    }
}
