/*
 * Holds a private key string for saving a hidden state.
 */
package com.telvono.and.baselib.ui

object SaveStateKeys {
    /**
     * 保存隐藏状态的 key
     */
    private const val STATE_IS_HIDDEN_KEY: String = "STATE_SAVE_IS_HIDDEN"
}
