/*
 * Handles ARouter navigation events for a BaseFragment. Each callback logs the postcard under the
 * shared fragment tag. On arrival, it finishes the host activity when finishCurrent is set, so the
 * fragment must still be attached then. An interrupt whose extra is 30000 shows the no-permission
 * toast through the fragment. The fragment is held strongly until navigation completes.
 */
package com.telvono.and.baselib.ui

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.log

/**
 * Fragment 内部的导航跳转回调封装，用于判断是否 finish，并在被拦截时提示。
 *
 * @param finishCurrent 是否在跳转成功后 finish 当前的 Activity
 * @param fragment 用于获取文案并执行 finish 的 Fragment
 */
internal class NavigationHandler(
    private val finishCurrent: Boolean,
    private val fragment: BaseFragment
) : NavigationCallback {

    override fun onFound(postcard: Postcard?) {
        postcard?.toString()?.log(FragmentConstants.TAG)
    }

    override fun onLost(postcard: Postcard?) {
        postcard?.toString()?.log(FragmentConstants.TAG)
    }

    override fun onArrival(postcard: Postcard?) {
        postcard?.toString()?.log(FragmentConstants.TAG)
        if (finishCurrent) {
            fragment.requireActivity().finish()
        }
    }

    override fun onInterrupt(postcard: Postcard?) {
        postcard?.toString()?.log(FragmentConstants.TAG)
        if (postcard != null && postcard.extra == 30000) {
            fragment.toast(
                fragment.getString(R.string.no_operation_permission)
            )
        }
    }
}
