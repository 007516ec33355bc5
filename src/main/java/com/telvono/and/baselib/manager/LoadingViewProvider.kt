package com.telvono.and.baselib.manager

import android.content.Context
import android.view.View

/**
 * createView may return null, so onBind must accept a null view.
 */
abstract class LoadingViewProvider {
    /**
     * Creates the view for the given context.
     */
    abstract fun createView(context: Context): View?

    /**
     * Binds the created view with the given options. Does nothing by default.
     */
    open fun onBind(view: View?, config: LoadingOptions) {}
}
