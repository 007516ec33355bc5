/*
 * Thin wrappers that pass a string resource id or text to Toaster.show. JvmStatic lets Java
 * callers use them as static methods. The variants that take a context are marked MainThread, so
 * callers are expected to invoke those from the UI thread.
 */
package com.telvono.and.baselib.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import com.hjq.toast.Toaster

object ToastUtils {

    /**
     * Toast 工具类
     */
    @JvmStatic
    fun showToastResource(@StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toaster.show(res)
    }

    @JvmStatic
    fun showToastMessage(res: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        Toaster.show(res)
    }

    /**
     * 必须运行在UI线程
     */
    @JvmStatic
    @MainThread
    fun showToastResourceIn(context: Context, @StringRes res: Int) {
        Toaster.show(res)
    }

    @JvmStatic
    @MainThread
    fun showToastMessageIn(context: Context, res: CharSequence) {
        Toaster.show(res)
    }

}
