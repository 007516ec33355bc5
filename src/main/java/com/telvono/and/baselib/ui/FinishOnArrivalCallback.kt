/*
 * Navigation callback that openActivity creates for each ARouter route. Every event's postcard is
 * logged under the tag BaseActivity, and the given activity is finished on arrival when
 * finishOnArrival is set. An interruption carrying extra 30000 shows the no-permission toast
 * through the activity's toast helper.
 */
package com.telvono.and.baselib.ui

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.log

/**
 * ARouter 跳转回调封装。
 *
 * 各回调均记录 [Postcard] 信息；
 * [finishOnArrival] 为真时，在目标页面到达后自动关闭当前页面；
 * 中断且 extra 为 30000 时提示无操作权限。
 */
class FinishOnArrivalCallback(
    private val finishOnArrival: Boolean,
    private val activity: BaseActivity
) : NavigationCallback {

    override fun onFound(postcard: Postcard?) {
        postcard?.toString()?.log("BaseActivity")
    }

    override fun onLost(postcard: Postcard?) {
        postcard?.toString()?.log("BaseActivity")
    }

    override fun onArrival(postcard: Postcard?) {
        postcard?.toString()?.log("BaseActivity")
        // Finishing waits for arrival, so a lost or interrupted route leaves the current page
        // open.
        if (finishOnArrival) {
            activity.finish()
        }
    }

    override fun onInterrupt(postcard: Postcard?) {
        postcard?.toString()?.log("BaseActivity")
        // 拦截时 extra 为 30000 表示没有操作权限。
        if (postcard?.extra == 30000) {
            activity.toast(activity.getString(R.string.no_operation_permission))
        }
    }
}
