/*
 * The fragment version of AppBaseVMActivity: viewModel is created lazily and observed by this
 * fragment for loading and error events, and initData runs from AppBaseFragment's onViewReady
 * hook.
 */
package com.telvono.and.baselib.ui

import androidx.viewbinding.ViewBinding
import com.telvono.and.baselib.viewmodel.BaseViewModel

abstract class AppBaseVMFragment<VM : BaseViewModel, VB : ViewBinding> : AppBaseFragment<VB>() {

    /**
     * 是否显示错误提示，默认显示
     */
    open fun shouldShowError(): Boolean = true

    /**
     * 子类需要自己实现初始化ViewModel
     */
    abstract fun createViewModel(): VM

    /**
     * 创建一个viewmodel
     */
    val viewModel: VM by lazy {
        createViewModel().apply {
            // The observers are tied to the fragment's own lifecycle, not its view lifecycle, so
            // they stay registered across view recreation.
            lifecycle.addObserver(this)
            loadingChange.showLoading.observe(this@AppBaseVMFragment) {
                showLoading(it.tip, it.cancelable)
            }
            loadingChange.hideLoading.observe(this@AppBaseVMFragment) {
                dismissLoading()
            }
            errorLiveData.observe(this@AppBaseVMFragment) {
                if (shouldShowError()) {
                    toast(it.error)
                }
            }
        }
    }

    override fun onViewReady() {
        // Runs on each view creation, after AppBaseFragment's view setup has finished.
        initData()
    }

    /**
     * 初始化数据
     */
    abstract fun initData()
}
