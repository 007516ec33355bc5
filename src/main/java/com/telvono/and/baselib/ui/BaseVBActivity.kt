/*
 * Activity base that builds its content from a ViewBinding made by the subclass instead of a
 * layout resource; viewBinding is usable only after setupContentView.
 */
package com.telvono.and.baselib.ui

import android.os.Bundle
import androidx.viewbinding.ViewBinding

abstract class BaseVBActivity<VB : ViewBinding> : BaseActivity() {

    lateinit var viewBinding: VB

    /**
     * 子类实现：负责创建 VB
     */
    abstract fun createViewBinding(): VB

    override fun setupContentView(savedInstanceState: Bundle?) {
        // 初始化 ViewBinding
        viewBinding = createViewBinding()
        setContentView(viewBinding.root)
    }

    // VB 模式下不返回 layout 资源
    override fun getLayoutId(): Int = -1
}
