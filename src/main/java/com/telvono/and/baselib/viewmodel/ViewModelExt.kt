/*
 * Helpers for getting view models and starting coroutines on a BaseViewModel's viewModelScope.
 * launchWithLoading wraps the block in a Launcher from newLauncher, with a callback that posts
 * loading starts and cancels to loadingChange and errors to errorLiveData. The other four
 * launchers only rename their flags and forward them to it.
 */
package com.telvono.and.baselib.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.telvono.and.baselib.entity.LoadingData
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.extensions.Launcher
import com.telvono.and.baselib.extensions.TaskCallback
import com.telvono.and.baselib.extensions.newLauncher
import kotlinx.coroutines.CoroutineScope

/**
 * 获取ViewModel
 */
inline fun <reified V: ViewModel> ViewModelStoreOwner.obtainViewModel() : V {
    val provider = ViewModelProvider(this)
    // ViewModelProvider returns the instance already kept in this owner's store for V and creates
    // one only on the first request.
    return provider[V::class.java]
}

fun BaseViewModel.launchWithLoading(
    showLoading: Boolean = false,
    loadingVisible: Boolean = false,
    cancelable: Boolean = true,
    hideOnCancel: Boolean = true,
    loadingMsg: String = "",
    showToast: Boolean = true,
    block: suspend CoroutineScope.() -> Unit
) : Launcher {
    return this.viewModelScope.newLauncher(object : TaskCallback{
        override fun onStart() {
            // Posts nothing when both flags are false, so calls left at the defaults show no
            // loading.
            if(loadingVisible || showLoading) {
                loadingChange.showLoading.postValue(
                    LoadingData(
                        showLoading = showLoading,
                        showDialog = loadingVisible,
                        cancelable = cancelable,
                        tip = loadingMsg
                    ))
            }
        }

        override fun onCancel() {
            // Hides only what onStart showed, and only when hideOnCancel is true.
            if((loadingVisible || showLoading) && hideOnCancel) {
                loadingChange.hideLoading.postValue (true)
            }
        }

        override fun onError(exception: AppException) {
            // Errors go to the receiving view model's errorLiveData, which the screen shows as a
            // toast; showToast false keeps them to the caller's onError.
            if (showToast) this@launchWithLoading.errorLiveData.postValue(exception)
        }

        override fun onComplete() {

        }
    }, block)
}

/**
 * Forwards showLoading as showLoading; the dialog flag stays false.
 */
fun BaseViewModel.launch(
    showLoading: Boolean = false,
    loadingMessage: String = "",
    block: suspend CoroutineScope.() -> Unit
): Launcher = launchWithLoading(showLoading, loadingMsg = loadingMessage, block = block)

/**
 * isShowDialog lands in showLoading, not loadingVisible, so LoadingData gets showLoading true and
 * showDialog false.
 */
fun launchRequest(
    viewModel: BaseViewModel,
    isShowDialog: Boolean = false,
    loadingMessage: String = "",
    block: suspend CoroutineScope.() -> Unit
): Launcher = viewModel.launchWithLoading(isShowDialog, loadingMsg = loadingMessage, block = block)

/**
 * Same mapping as launchRequest: isDialog sets showLoading.
 */
fun BaseViewModel.scopeBuilder(
    isDialog: Boolean = false,
    loadingText: String = "",
    block: suspend CoroutineScope.() -> Unit
): Launcher = launchWithLoading(isDialog, loadingMsg = loadingText, block = block)

/**
 * Only wrapper that sets loadingVisible; viewModelLauncher(showDialog = true) posts LoadingData
 * with showDialog true and showLoading false.
 */
fun BaseViewModel.viewModelLauncher(
    showDialog: Boolean = false,
    showLoading: Boolean = false,
    block: suspend CoroutineScope.() -> Unit
): Launcher = launchWithLoading(showLoading, loadingVisible = showDialog, block = block)
