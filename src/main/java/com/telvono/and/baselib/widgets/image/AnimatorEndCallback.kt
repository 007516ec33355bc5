/*
 * Adapts an Animator listener so that one callback runs when an animation either ends or is
 * cancelled; start and repeat events are ignored.
 */
package com.telvono.and.baselib.widgets.image

import android.animation.Animator

internal class AnimatorEndCallback(private val onEndListener: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        onEndListener.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        onEndListener.invoke()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
