/*
 * RecyclerView item decoration that keeps the given adapter and a nullable sticky view.
 */
package com.telvono.and.baselib.widgets

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LinearStickyDecoration(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.ItemDecoration() {
    private var stickyView: View? = null
}
