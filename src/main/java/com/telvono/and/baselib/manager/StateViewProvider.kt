package com.telvono.and.baselib.manager

import android.content.Context
import android.view.View

/**
 * 状态视图提供者：负责创建各状态对应的视图
 */
abstract class StateViewProvider{
    /**
     * 状态绑定回调，默认不做处理。
     * @param view 由 [createView] 创建的视图。
     * @param state 当前状态对象
     * @param config 配置选项
     */
    open fun onBindState(view: View?, state: State, config: LoadingOptions) {}

    /**
     * [必须重写] 创建状态视图。
     */
    abstract fun createView(context: Context, state: State): View?
}
