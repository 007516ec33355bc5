/*
 * Points the library's load-more footer at this module's layout. getRootView inflates
 * base_lib_my_simple_load_more_view for the footer item, and each state getter returns the child
 * with the matching id from that holder, so the base class can switch between the loading,
 * complete, end and fail views. The layout therefore needs all four ids.
 */
package com.telvono.and.baselib.widgets

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvono.and.baselib.R

class LoadMoreViewProvider : BaseLoadMoreView() {
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.base_lib_my_simple_load_more_view)
    }
}
