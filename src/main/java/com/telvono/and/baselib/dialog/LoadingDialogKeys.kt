/*
 * Holds the Bundle keys that LoadingDialog uses to pass cancelable, message and theme through its
 * arguments, plus the tag it is added under, each returned by a getter function.
 */
package com.telvono.and.baselib.dialog

/*
 * 纯粹用于存储一些需要的变量,提供get方法,供外部查询
 */
private const val CANCELABLE_KEY = ":Key_cancelable"
private const val THEME_KEY = ":Key_theme"
private const val MSG_KEY = ":Key_msg"
private const val FRAGMENT_TAG = "LoadingDialogFragment"

fun getCancelableKey(): String {
    return CANCELABLE_KEY
}

fun getThemeKey(): String {
    return THEME_KEY
}

fun getMsgKey(): String {
    return MSG_KEY
}

fun getFragmentTag(): String {
    return FRAGMENT_TAG
}
