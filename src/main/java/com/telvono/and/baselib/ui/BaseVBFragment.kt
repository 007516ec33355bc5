package com.telvono.and.baselib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseVBFragment<VB : ViewBinding> : BaseFragment() {

    lateinit var viewBinding: VB

    /**
     * 子类必须实现，用于创建 ViewBinding
     */
    abstract fun createViewBinding(): VB

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is created once, and later view creations reuse the cached root.
        if (contentView == null) {
            viewBinding = createViewBinding()
            contentView = viewBinding.root
        } else {
            // This detaches only this view from its old parent, if it still has one, so the root can be
            // attached again.
            val view = contentView!!
            (view.parent as? ViewGroup)?.removeView(view)
        }
        return contentView
    }

    // VB 填充模式不需要 layoutId，统一返回 -1
    override fun getLayoutId(): Int = -1
}
