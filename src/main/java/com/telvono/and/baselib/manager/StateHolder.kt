/*
 * Keeps one visible child per screen state inside the builder's wrapper FrameLayout, switching
 * between the original content view and lazily created loading, error, empty and no-network views.
 * Each public show call passes isStateChanged and then doShowState. doShowState looks up a view
 * cached by state ordinal, or creates and binds one through the state-specific provider, the
 * generic provider and the defaults provider in that order. It then attaches the view or brings it
 * to the front. The fields state and currentView are shared by these steps and are updated only
 * after a switch goes through, so a skipped switch leaves the previous state in place.
 */
package com.telvono.and.baselib.manager

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout

/**
 * 状态视图持有者，负责管理和切换不同状态的视图
 */
class StateHolder(private val builder: StateBuilder) {

    // 使用SparseArray存储状态对应的视图
    private val stateViews = SparseArray<View>()

    // 当前展示的状态
    private var state: State = builder.config.initialState

    // 当前展示的视图
    private var currentView: View? = builder.contentView

    /**
     * Runs after both fields above are set, since doShowState reads them; firstShow is true here,
     * which suppresses the entry animation.
     */
    init {
        // 初始化展示初始状态
        showCurrentState()
    }

    /**
     * 创建默认的淡入动画
     */
    private fun createFadeInAnimation(): Animation {
        // Fades from fully transparent to opaque over the configured duration; the interpolator is
        // replaced only when one is configured, otherwise the animation keeps its default.
        return AlphaAnimation(0f, 1f).apply {
            duration = builder.config.animationDuration
            builder.config.interpolator?.let {
                interpolator = it
            }
        }
    }

    /**
     * 获取状态对应的视图工厂
     */
    private fun getStateViewFactory(state: State): LoadingViewProvider? {
        // CONTENT and any other state have no specific provider, so callers fall back to the
        // generic providers.
        return when (state) {
            State.LOADING -> builder.config.loadingProvider
            State.ERROR -> builder.config.errorProvider
            State.EMPTY -> builder.config.emptyProvider
            State.NO_NETWORK -> builder.config.noNetworkProvider
            else -> null
        }
    }

    /**
     * 绑定状态视图
     */
    private fun bindStateView(view: View?, state: State) {
        // Null views are ignored. This runs only for freshly created views, and each view is then
        // cached under its ordinal, the same key doShowState reads, so later switches to that
        // state reuse it without binding again or adding click listeners again.
        view?.let {
            // 尝试获取专用视图工厂
            val provider = getStateViewFactory(state)
            if (provider != null) {
                provider.bindView(it, builder.config)
            } else {
                // 回退到通用视图提供者
                builder.config.provider?.let { stateProvider ->
                    stateProvider.onBindState(it, state, builder.config)
                } ?: builder.defaults.defaultViewProvider?.onBindState(it, state, builder.config)
            }
            stateViews.put(state.ordinal, it)
            bindClickListeners(it, state)
        }
    }

    /**
     * 检查状态是否已变更（避免重复设置）
     */
    private fun isStateChanged(state: State): Boolean {
        return this.state != state
    }

    /**
     * 显示当前状态的视图
     */
    private fun showCurrentState() {
        doShowState(state, true)
    }

    /**
     * 检查是否有有效的包装视图
     */
    private fun hasWrapperView(): Boolean = builder.wrapperView != null

    /**
     * 附加状态视图到包装布局
     */
    private fun attachStateView(layout: FrameLayout, view: View?, isInit: Boolean, state: State) {
        // With keepOtherViews off, only the previous view is removed. With it on, every child is
        // removed unless the switch goes from CONTENT to LOADING, which leaves the content under
        // the loading view. A cached view removed here fails the indexOfChild check below and is
        // added again.
        view?.let { newView ->
            currentView?.let {
                // 清除之前的动画
                it.clearAnimation()

                // 根据配置处理旧视图
                if (!builder.config.keepOtherViews) {
                    layout.removeView(it)
                } else if (this.state != State.CONTENT || state != State.LOADING) {
                    layout.removeAllViews()
                }
            }

            // 如果视图已存在，将其置于前端
            if (layout.indexOfChild(newView) >= 0) {
                bringViewToFront(layout, newView)
            } else {
                // 添加新视图
                newView.clearAnimation()
                // MATCH_PARENT is set after addView because addView gives default layout params to
                // a view that has none.
                layout.addView(newView)

                // 设置布局参数
                (newView.layoutParams)?.apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                // 应用动画（如果不是初始化且启用了动画）
                if (!isInit && builder.config.animateEnabled) {
                    // 非内容状态总是应用动画，内容状态仅在未关闭该配置时应用
                    val shouldAnimate = state != State.CONTENT || !builder.config.animateContent
                    if (shouldAnimate) {
                        // A configured custom animation takes precedence over the default fade
                        // built from the duration and interpolator.
                        val animation = builder.config.customAnimation ?: createFadeInAnimation()
                        newView.startAnimation(animation)
                    }
                }
            }
        }
    }

    /**
     * 绑定点击事件监听器
     */
    private fun bindClickListeners(view: View, state: State) {
        // 设置视图是否可点击
        view.isClickable = !builder.config.disableClickable

        // 绑定特定状态的点击事件
        when (state) {
            // When a retry id is set, only that child gets a listener, and the listener reads
            // errorRetryAction at click time; a missing child gets nothing. Otherwise the whole
            // view gets a listener that captures the action present at bind time, and no listener
            // is set when there is none.
            State.ERROR -> {
                // 错误视图重试按钮
                if (builder.config.errorRetryId != View.NO_ID) {
                    view.findViewById<View>(builder.config.errorRetryId)?.setOnClickListener { onErrorRetry(it) }
                } else {
                    builder.config.errorRetryAction?.let { action ->
                        view.setOnClickListener { onErrorAction(action, it) }
                    }
                }
            }
            // Same pattern as ERROR, using the empty-specific id and action.
            State.EMPTY -> {
                // 空视图重试按钮
                if (builder.config.emptyRetryId != View.NO_ID) {
                    view.findViewById<View>(builder.config.emptyRetryId)?.setOnClickListener { onEmptyRetry(it) }
                } else {
                    builder.config.emptyRetryAction?.let { action ->
                        view.setOnClickListener { onEmptyAction(action, it) }
                    }
                }
            }
            // Same pattern as ERROR, using the no-network id and action.
            State.NO_NETWORK -> {
                // 无网络视图重试按钮
                if (builder.config.noNetworkRetryId != View.NO_ID) {
                    view.findViewById<View>(builder.config.noNetworkRetryId)?.setOnClickListener { onNoNetworkRetry(it) }
                } else {
                    builder.config.noNetworkRetryAction?.let { action ->
                        view.setOnClickListener { onNoNetworkAction(action, it) }
                    }
                }
            }
            else -> {
                // 其他状态暂不处理点击事件
            }
        }
    }

    // 以下是事件处理方法
    private fun onEmptyRetry(view: View) {
        // The action is read at click time, so a null action makes the click do nothing.
        builder.config.emptyRetryAction?.invoke()
    }

    private fun onEmptyAction(action: () -> Unit, view: View) {
        action.invoke()
    }

    private fun onNoNetworkRetry(view: View) {
        builder.config.noNetworkRetryAction?.invoke()
    }

    private fun onNoNetworkAction(action: () -> Unit, view: View) {
        action.invoke()
    }

    private fun onErrorRetry(view: View) {
        builder.config.errorRetryAction?.invoke()
    }

    private fun onErrorAction(action: () -> Unit, view: View) {
        action.invoke()
    }

    /**
     * 将视图前置显示
     */
    private fun bringViewToFront(layout: FrameLayout, view: View?) {
        // In a FrameLayout the last child is drawn on top, so nothing happens when the view
        // already is the last child.
        if (layout.indexOfChild(view) != layout.childCount - 1 && view != null) {
            view.bringToFront()
        }
    }

    /**
     * 为状态创建视图
     */
    private fun createViewForState(state: State): View? {
        // Tries the state-specific provider, then the generic provider, then the defaults
        // provider; a null result from one moves on to the next, and null from all three returns
        // null. The wrapper's context is used for creation, and doShowState has already checked
        // that the wrapper exists.
        val provider = getStateViewFactory(state)
        if (provider != null) {
            val createdView = provider.createView(builder.wrapperView!!.context)
            if (createdView != null) {
                return createdView
            }
        }

        // 尝试通过通用视图提供者创建
        builder.config.provider?.createView(builder.wrapperView!!.context, state)?.let {
            return it
        }

        return builder.defaults.defaultViewProvider?.createView(builder.wrapperView!!.context, state)
    }

    /**
     * 显示指定状态的视图
     * @param firstShow 是否为首次显示
     */
    private fun doShowState(state: State, firstShow: Boolean = false) {
        // Without a wrapper there is nowhere to attach, so the call is ignored and state and
        // currentView stay unchanged.
        if (!hasWrapperView()) return

        safeRun {
            // 尝试获取已缓存的视图
            var view = stateViews[state.ordinal]

            // CONTENT is never created or cached. If no provider yields a view for another state,
            // the switch is abandoned and the previous state stays current.
            if (view == null && state != State.CONTENT) {
                // 创建新视图
                view = createViewForState(state)
                if (view == null) {
                    return@safeRun
                }
                // 绑定视图
                bindStateView(view, state)
            }

            // 如果是内容状态或视图未找到，使用原始内容视图
            if (view == null) {
                view = builder.contentView
            }

            // 附加并显示视图，已是当前视图时只需前置
            val layout = builder.wrapperView!!
            // Showing the view that is already current only reorders it, which skips removal and
            // animation.
            if (currentView == view) {
                bringViewToFront(layout, view)
            } else {
                attachStateView(layout, view, firstShow, state)
            }
            // Updated last because attachStateView reads the old state to decide which children to
            // remove.
            currentView = view
            this@StateHolder.state = state
        }
    }

    // 公共状态切换方法
    fun showContent() {
        // Example: while ERROR is showing, showContent passes the check and switches; a second
        // call finds CONTENT equal to state and returns at once.
        if (isStateChanged(State.CONTENT)) {
            doShowState(State.CONTENT, false)
        }
    }

    fun showEmpty() {
        if (isStateChanged(State.EMPTY)) {
            doShowState(State.EMPTY, false)
        }
    }

    fun showError() {
        if (isStateChanged(State.ERROR)) {
            doShowState(State.ERROR, false)
        }
    }

    fun showLoading() {
        if (isStateChanged(State.LOADING)) {
            doShowState(State.LOADING, false)
        }
    }

    fun showNoNetwork() {
        if (isStateChanged(State.NO_NETWORK)) {
            doShowState(State.NO_NETWORK, false)
        }
    }
}
