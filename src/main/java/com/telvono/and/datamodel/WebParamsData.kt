/*
 * Holds the options for showing a web page as one Parcelable value: the address to load, status
 * bar and immersive layout flags, toolbar visibility and title, which toolbar buttons appear,
 * colours given as strings, the loading styles for the first and later loads, and the result code
 * used when the page closes.
 */
package com.telvono.and.datamodel

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parcel code from the primary-constructor properties, so every option here
 * is carried when the value is parcelled. Only url must be passed; every other option falls back
 * to the default shown.
 */
@Parcelize
data class WebParamsData(
    // 参数：地址
    val url: String,

    // 参数：全屏显示
    val contentImmersive: Boolean = false,

    // 参数：状态栏透明
    val translateStatusBar: Boolean = false,

    // 参数：是否显示标题栏
    val showToolbar: Boolean = true,

    // 参数：标题名
    val title: String? = null,

    // 参数：标题字符串资源id
    @StringRes
    val titleRes: Int = -1,

    // 参数：是否自动获取网页标题
    val autoTitle: Boolean = false,

    // 参数：右侧分享按钮
    val showRightShare: Boolean = false,

    // 参数：显示关闭按钮
    val showCloseIcon: Boolean = false,

    val showRightRefreshIcon:Boolean = false,

    val statusBarBgColor: String? = null,

    // 参数：工具栏背景色
    val toolbarBgColor: String? = null,

    // 参数：状态栏内容的亮色模式
    val statusBarLightMode: Boolean = false,

    // 参数：loading 状态模式
    @WebLoadingStyle val firstLoadingStyle: Int = WebLoadingStyle.STYLE_CENTER,
    @WebLoadingStyle val loadingStyle: Int = WebLoadingStyle.STYLE_TOP,
    // 参数：关闭页面时的结果码
    val closePageResultCode: Int = 100,

) : Parcelable
