/*
 * Hands out Glide request managers for a context, view or fragment, calling ProgressManager.init
 * first so loads through them use the progress-reporting HTTP client.
 */
package com.telvono.and.baselib.glide

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

open class ProgressGlide private constructor() {
    companion object {
        @JvmStatic
        fun getRequestManager(context: Context): RequestManager {
            // This must run before Glide.with so the loader swap is already in place.
            ProgressManager.init(context)
            return Glide.with(context)
        }

        @JvmStatic
        fun getRequestManagerForView(view: View): RequestManager {
            return getRequestManager(view.context)
        }

        @JvmStatic
        fun getRequestManagerForFragment(fragment: Fragment): RequestManager {
            return getRequestManager(fragment.requireContext())
        }
    }
}
