/*
 * Ties start and stop of the inherited animation to the view's lifecycle. Attaching and every
 * visibility change re-check whether the view is attached and shown, and detaching always stops
 * it.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 加载中动画View（LoadingDialog、WebRTCPlayer使用），只在附着到窗口且可见时运行动画
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialLoadingView(context, attrs, defStyleAttr) {

    /** 停止时是否播放结束动画，为false时停止后直接隐藏 */
    private var showOverAnim = true

    fun setShowOverAnim(show: Boolean) {
        showOverAnim = show
    }

    /** 按当前是否可见刷新动画状态 */
    fun refreshAnimState() {
        // isShown is false when this view or any ancestor is not visible, so hiding a parent also
        // stops the animation.
        if (isAttachedToWindow && isShown) start() else stop()
    }

    /** 停止动画 */
    fun release() {
        stop()
        if (!showOverAnim) visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshAnimState()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        refreshAnimState()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
