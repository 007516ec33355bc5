/*
 * Holds the settings for one loading, empty or error display. Values are copied once from a
 * NiceLoadingConfig when it is built, and every field can be changed afterwards. The container and
 * the four view providers start as null and are not filled from the config.
 * LoadingViewProvider.onBind receives this object so it can read them.
 */
package com.telvono.and.baselib.manager

import android.view.animation.Animation
import android.view.animation.Interpolator
import android.widget.FrameLayout
import androidx.annotation.IdRes

class LoadingOptions(config: NiceLoadingConfig) {

    // The container layout
    var container: FrameLayout? = null

    // Loading view
    var loadingView: LoadingViewProvider? = null

    // Empty view
    var emptyView: LoadingViewProvider? = null

    // Error view
    var errorView: LoadingViewProvider? = null

    // Retry view
    var retryView: LoadingViewProvider? = null

    // Loading view id
    @IdRes
    var loadingId = 0

    // Empty view id
    @IdRes
    var emptyId = 0

    // Error view id
    @IdRes
    var errorId = 0

    // The state
    var state: State

    var style: StateViewProvider? = null

    var maxWidth = 0

    var maxHeight = 0

    var gravity = 0

    var cancelable = false

    var duration: Long = 0

    // The interpolator used in animation.
    var interpolator: Interpolator? = null

    var showProgress = false

    var animation: Animation? = null

    var clickable = false

    var cancelOnTouch = false

    //***************Lifecycle
    var showListener: (() -> Unit)? = null
    /**
     * These callbacks stay null until a caller assigns them, and nothing in this class calls them.
     */
    var hideListener: (() -> Unit)? = null
    var dismissListener: (() -> Unit)? = null


    /**
     * Fields are copied one by one, and some names differ between the two sides: maxWidth,
     * maxHeight and gravity come from loadingDrawable, errorDrawable and emptyDrawable; cancelable
     * comes from enabled, clickable from pending, and cancelOnTouch from visible.
     */
    init {
        this.loadingId = config.loadingId
        this.emptyId = config.emptyId
        this.errorId = config.errorId
        this.state = config.state
        this.style = config.customView
        this.maxWidth = config.loadingDrawable
        this.maxHeight = config.errorDrawable
        this.gravity = config.emptyDrawable
        this.cancelable = config.enabled
        this.duration = config.duration
        this.interpolator = config.interpolator
        this.showProgress = config.showProgress
        this.animation = config.animation
        this.clickable = config.pending
        this.cancelOnTouch = config.visible
    }
}
