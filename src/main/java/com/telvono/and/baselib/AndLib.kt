/*
 * Holds one application Context in a lazily created singleton. init() must run before any read of
 * context, which otherwise throws IllegalStateException.
 */
package com.telvono.and.baselib

import android.app.Application
import android.content.Context

class AndLib private constructor() {

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AndLib()
        }

        @JvmStatic
        val context: Context
            get() = instance.context ?: throw IllegalStateException("Andlib must be initialized with call method init()")

        @JvmStatic
        fun init(applicationContext: Application) {
            instance.apply {
                // Stores the application-level context, not the Application instance passed in.
                this.context = applicationContext.applicationContext
            }
        }
    }

    private var context: Context? = null
}
