/*
 * Holds display settings for a loading, error, empty or content state view: drawables, view ids,
 * an optional StateViewProvider, an animation with interpolator and duration, the current State
 * and some flags. Instances come only from the companion, either the shared, lazily built default
 * or a fresh one from create. Each builder method writes one field and returns the same object, so
 * calls chain, and any change made through default is seen by every reader of default. Fields are
 * public to read but can be set only through these methods.
 */
package com.telvono.and.baselib.manager

import android.view.animation.Animation
import android.view.animation.Interpolator
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

class NiceLoadingConfig private constructor() {
    /**
     * Zero is not a valid Android resource id, so 0 here means no drawable was set.
     */
    var emptyDrawable: Int = 0
        private set
    var errorDrawable: Int = 0
        private set
    var loadingDrawable: Int = 0
        private set
    var showProgress: Boolean = true
        private set
    var customView: StateViewProvider? = null
        private set
    /**
     * -1 equals View.NO_ID, so an unset id refers to no view.
     */
    var loadingId: Int = -1
        private set
    var errorId: Int = -1
        private set
    var emptyId: Int = -1
        private set
    var contentId: Int = -1
        private set
    var animation: Animation? = null
        private set
    var interpolator: Interpolator? = null
        private set
    var duration: Long = 300
        private set
    var state: State = State.CONTENT
        private set
    var enabled: Boolean = false
        private set
    var visible: Boolean = true
        private set
    var pending: Boolean = false
        private set

    fun withLoadingDrawable(@DrawableRes drawableRes: Int): NiceLoadingConfig {
        this.loadingDrawable = drawableRes
        return this
    }

    fun withErrorDrawable(@DrawableRes drawableRes: Int): NiceLoadingConfig {
        this.errorDrawable = drawableRes
        return this
    }

    fun setEmptyDrawable(@DrawableRes drawableRes: Int): NiceLoadingConfig {
        this.emptyDrawable = drawableRes
        return this
    }

    fun withShowProgress(show: Boolean): NiceLoadingConfig {
        this.showProgress = show
        return this
    }

    fun withLoadingId(@IdRes loadingId: Int): NiceLoadingConfig {
        this.loadingId = loadingId
        return this
    }

    fun withErrorId(@IdRes errorId: Int): NiceLoadingConfig {
        this.errorId = errorId
        return this
    }

    fun setEmptyId(@IdRes emptyId: Int): NiceLoadingConfig {
        this.emptyId = emptyId
        return this
    }

    fun withContentId(@IdRes contentId: Int): NiceLoadingConfig {
        this.contentId = contentId
        return this
    }

    fun withAnimation(animation: Animation): NiceLoadingConfig {
        this.animation = animation
        return this
    }

    fun withInterpolator(interpolator: Interpolator): NiceLoadingConfig {
        this.interpolator = interpolator
        return this
    }

    fun withDuration(duration: Long): NiceLoadingConfig {
        this.duration = duration
        return this
    }

    fun withCustomView(customView: StateViewProvider?): NiceLoadingConfig {
        this.customView = customView
        return this
    }

    fun withState(state: State): NiceLoadingConfig {
        this.state = state
        return this
    }

    fun withEnabled(enabled: Boolean): NiceLoadingConfig {
        this.enabled = enabled
        return this
    }

    /**
     * Returns Unit and so cannot be chained; withVisible wraps it to return this.
     */
    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun withVisible(visible: Boolean): NiceLoadingConfig {
        this.setVisible(visible)
        return this
    }

    companion object {
        /**
         * Built once, on the first read of default, with the synchronized lazy mode, then reused
         * by all callers.
         */
        private val defaultConfig: Lazy<NiceLoadingConfig> = lazy { NiceLoadingConfig() }

        val default: NiceLoadingConfig get() = defaultConfig.value

        /**
         * Each call returns a new independent instance with the field defaults above, unlike
         * default.
         */
        @JvmStatic
        fun create(): NiceLoadingConfig = NiceLoadingConfig()
    }

}
