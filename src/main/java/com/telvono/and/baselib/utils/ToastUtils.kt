package com.telvono.and.baselib.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import com.hjq.toast.n_2

object ToastUtils {

    /**
     * Toast 工具类
     */
    @JvmStatic
    fun showToastResource(@StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) {
        n_2.y(res)
    }

    @JvmStatic
    fun showToastMessage(res: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        n_2.A(res)
    }

    /**
     * 必须运行在UI线程
     */
    @JvmStatic
    @MainThread
    fun showToastResourceIn(context: Context, @StringRes res: Int) {
        n_2.y(res)
    }

    @JvmStatic
    @MainThread
    fun showToastMessageIn(context: Context, res: CharSequence) {
        n_2.A(res)
    }

}
