/*
 * ARouter interceptor that gates routes whose postcard extra is 30000 on the current user's
 * permissions. It looks up the path in UserPermissionsManager.verifyPermissionRouteMap and checks
 * the mapped permission with hasPermission. It then either continues or interrupts with an
 * IllegalAccessException that carries a localized message. Every other outcome, including any
 * other extra value, continues.
 */
package com.telvono.and.baselib.router

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.log
import com.telvono.and.baselib.manager.UserPermissionsManager

@Interceptor(name = "PermissionCheckInterceptor", priority = 8)
class PermissionCheckInterceptor : IInterceptor {
    override fun init(context: Context?) {
        // init 方法的调用时机为自动调用, 并在初始化阶段被调用, 如果需要可在此处进行一些资源的初始化的加载
    }

    /**
     * A null postcard means neither onContinue nor onInterrupt is called.
     */
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        postcard?.let {
            if (postcard.extra == 30000) {
                log("需要校验权限", tag = "PermissionCheckInterceptor")
                // Paths missing from verifyPermissionRouteMap are let through.
                if (UserPermissionsManager.verifyPermissionRouteMap.containsKey(postcard.path)) {
                    // 如果需要权限控制, 判断当前用户有无权限访问改path
                    // 这里还是直接使用ARouter跳转的, 可以直接传递postcard给callback
                    UserPermissionsManager.verifyPermissionRouteMap[postcard.path]?.let {
                        if (!UserPermissionsManager.hasPermission(it)) {
                            log("权限校验未通过", tag = "PermissionCheckInterceptor")
                            // onInterrupt stops the navigation, and the message comes from the
                            // operation_not_authorized string resource via getStringFromTop.
                            callback?.onInterrupt(IllegalAccessException(getStringFromTop(R.string.operation_not_authorized)))
                        } else {
                            log("权限校验通过", tag = "PermissionCheckInterceptor")
                            callback?.onContinue(postcard)
                        }
                    } ?: run {
                        // Reached when the path is a key but maps to null, which counts as
                        // passing.
                        log("权限校验通过(权限池未包含该权限)", tag = "PermissionCheckInterceptor")
                        callback?.onContinue(postcard)
                    }

                } else {
                    log("权限校验通过(白名单路由地址)", tag = "PermissionCheckInterceptor")
                    callback?.onContinue(postcard)
                }

            } else {
                callback?.onContinue(postcard)
            }
        }

    }
}
