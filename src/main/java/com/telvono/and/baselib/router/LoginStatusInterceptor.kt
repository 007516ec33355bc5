/*
 * ARouter interceptor that passes every non-null postcard on unchanged; a null postcard leaves the
 * callback uncalled.
 */
package com.telvono.and.baselib.router

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

class LoginStatusInterceptor: IInterceptor {
    private var context: Context? = null
    override fun init(context: Context?) {
        // init 方法的调用时机为自动调用, 并在初始化阶段被调用, 如果需要可在此处进行一些资源的初始化的加载
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        postcard?.let {
            // Both branches call onContinue, so an extra of 100 routes the same as any other
            // value.
            if (postcard.extra == 100) {
                // 这里还是直接使用ARouter跳转的, 可以直接传递postcard给callback
                callback?.onContinue(postcard)
            } else {
                callback?.onContinue(postcard)
            }
        }

    }
}
