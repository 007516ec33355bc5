/*
 * Base view model that doubles as a lifecycle observer and hands screens a loading-state holder
 * and an error stream. Its lifecycle overrides only call the default no-op handlers, so subclasses
 * react by overriding them. Both holders are built lazily on first read.
 */
package com.telvono.and.baselib.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.telvono.and.baselib.entity.LoadingData
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.livedata.BooleanLiveData
import com.telvono.and.baselib.livedata.NonNullLiveData

/**
 * desc   : ViewModel 基类
 */
open class BaseViewModel : ViewModel(), DefaultLifecycleObserver{

    /**
     * Inner class instance, so it is tied to this view model; created only when loadingChange is
     * first read.
     */
    private val loadingState by lazy { LoadingChange() }

    val loadingChange get() = loadingState

    /**
     * Receives errors posted by launchWithLoading when its showToast flag is true.
     */
    val errorLiveData : NonNullLiveData<AppException> by lazy {
        NonNullLiveData<AppException>()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    /**
     * 加载数据过程中变化状态；显示加载，隐藏加载
     */
    inner class LoadingChange {
        val showLoading by lazy { NonNullLiveData<LoadingData>() }
        val hideLoading by lazy { BooleanLiveData() }
        val errorEvent by lazy { BooleanLiveData() }
    }
}
