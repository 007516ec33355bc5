/*
 * Adds a lazily created view model to AppBaseActivity. The first access to viewModel calls
 * createViewModel, registers the model as a lifecycle observer and connects its loading and error
 * LiveData to showLoading, dismissLoading and toast. setupContentView then calls initData after
 * the parent's setup.
 */
package com.telvono.and.baselib.ui

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.telvono.and.baselib.viewmodel.BaseViewModel

/**
 * 封装activity vm基类
 * @param VM
 * @param VB
 */
abstract class AppBaseVMActivity<VM : BaseViewModel, VB : ViewBinding> : AppBaseActivity<VB>() {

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
            // This happens only on first access, so an activity that never reads viewModel
            // registers none of these observers.
            lifecycle.addObserver(this)
            loadingChange.showLoading.observe(this@AppBaseVMActivity) {
                showLoading(it.tip, it.cancelable)
            }
            loadingChange.hideLoading.observe(this@AppBaseVMActivity) {
                dismissLoading()
            }
            errorLiveData.observe(this@AppBaseVMActivity) {
                // Checked for each error, so an override can turn toasts on or off at any time.
                if (shouldShowError()) {
                    toast(it.error)
                }
            }
        }
    }

    override fun setupContentView(savedInstanceState: Bundle?) {
        super.setupContentView(savedInstanceState)
        // initData runs only after super.setupContentView has returned.
        initData()
    }

    /**
     * 初始化数据
     */
    abstract fun initData()
}
