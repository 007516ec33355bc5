/*
 * Two extensions start an ARouter navigation with a callback that logs found and lost routes under
 * the ARoute tag. They also show the no-operation-permission toast when an interceptor interrupts
 * with extra equal to 30000. On arrival, navigate runs the optional block, while navigateAndFinish
 * runs the block or, without one, finishes the context when it is an Activity.
 */
package com.telvono.and.baselib.extensions

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.telvono.and.baselib.R
import com.telvono.and.baselib.utils.ToastUtils

fun Postcard.navigate(context: Context, block: (() -> Unit)? = null) {
    navigation(context, object : NavigationCallback {
        override fun onFound(postcard: Postcard?) {
            postcard?.toString()?.let {
                log(it, "ARoute")
            }
        }

        override fun onLost(postcard: Postcard?) {
            postcard?.toString()?.let {
                log(it, "ARoute")
            }
        }

        override fun onArrival(postcard: Postcard?) {
            block?.invoke()
        }

        override fun onInterrupt(postcard: Postcard?) {
            // Interrupts with any other extra value, or a null postcard, are dropped without
            // feedback.
            if (postcard != null && postcard.extra == 30000) {
                ToastUtils.showToastMessage(getStringFromTop(R.string.no_operation_permission))
            }
        }
    })
}

fun Postcard.navigateAndFinish(context: Context, block: (() -> Unit)? = null) {
    navigation(context, object : NavigationCallback {
        override fun onFound(postcard: Postcard?) {
            postcard?.toString()?.let {
                log(it, "ARoute")
            }
        }

        override fun onLost(postcard: Postcard?) {
            postcard?.toString()?.let {
                log(it, "ARoute")
            }
        }

        override fun onArrival(postcard: Postcard?) {
            // A non-null block returns Unit, so the elvis branch runs only when block is null; a
            // context that is not an Activity is then left open.
            block?.invoke() ?: ((context as? Activity)?.finish())
        }

        override fun onInterrupt(postcard: Postcard?) {
            if (postcard != null && postcard.extra == 30000) {
                ToastUtils.showToastMessage(getStringFromTop(R.string.no_operation_permission))
            }
        }
    })
}
