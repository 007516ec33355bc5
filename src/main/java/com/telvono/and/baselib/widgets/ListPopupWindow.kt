/*
 * Shows a list of SelectionItemData titles in a popup and keeps track of one selected position.
 * setData copies the items into a list that the adapter reads directly, then records which item is
 * flagged as selected. Every show overload first smooth-scrolls that item to the centre of the
 * list. Clicks toggle an item, clear the previous selection and report either the new position or
 * -1 through selectCallback. recyclerView is lateinit and is assigned only in onViewCreated, so
 * touching it before then throws.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.telvono.and.baselib.R
import com.telvono.and.datamodel.SelectionItemData
import razerdp.basepopup.BasePopupWindow

class ListPopupWindow<T>(context: Context) : BasePopupWindow(context) {
    private lateinit var recyclerView: RecyclerView
    private var items: ArrayList<SelectionItemData<T>>? = null
    private var adapter: TextAdapter? = null
    private var selectCallback: ((position: Int) -> Unit)? = null
    /**
     * -1 means nothing is selected. setData, scrollToSelected and the click handler all read and
     * write this field.
     */
    private var selectedPosition = -1

    init {
        setContentView(createPopupById(R.layout.basel_lib_layout_popup_window_list))
    }

    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        super.onPopupLayout(popupRect, anchorRect)
    }

    override fun showPopupWindow(width: Int, height: Int) {
        scrollToSelected()
        super.showPopupWindow(width, height)
    }

    override fun showPopupWindow() {
        scrollToSelected()
        super.showPopupWindow()
    }

    override fun showPopupWindow(v: View?) {
        scrollToSelected()
        super.showPopupWindow(v)
    }

    fun scrollToSelected() {
        // With no selection the popup opens at its current scroll offset.
        if (selectedPosition >= 0) {
            val scroller = CenterSmoothScroller(context)
            scroller.targetPosition = selectedPosition
            recyclerView.layoutManager?.startSmoothScroll(scroller)
        }
    }

    override fun onViewCreated(contentView: View) {
        recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_base_lib_layout_pop_list)!!
    }

    fun getSelectCallback(): ((position: Int) -> Unit)? = selectCallback

    fun setSelectCallback(action: ((position: Int) -> Unit)?) {
        selectCallback = action
    }

    fun setData(data: List<SelectionItemData<T>>) {
        // An empty list returns early and leaves the previous items and selection in place.
        if (data.isEmpty()) {
            return
        }
        if (adapter == null) {
            adapter = TextAdapter(context)
            recyclerView?.let { rv ->
                rv.adapter = adapter
                rv.layoutManager = LinearLayoutManager(context)
                rv.addItemDecoration(RVItemDecoration(context))
            }
        }
        adapter?.let { adapter ->
            items?.clear()
            if (items == null) {
                items = ArrayList(data.size)
            }
            items?.addAll(data)
            adapter.notifyDataSetChanged()
            selectedPosition = -1
            // Every flagged item fires the callback, and the last one wins. With flags at 1 and 3,
            // the callback gets 1 and then 3, and selectedPosition ends at 3.
            items?.forEachIndexed { index, itemData ->
                if (itemData.selected) {
                    selectedPosition = index
                    selectCallback?.invoke(index)
                }
            }
        }
    }

    // Scrolls so that the target item ends up centered in the list.
    inner class CenterSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int,
        ): Int {
            // Returns the distance between the box centre and the view centre, ignoring
            // snapPreference. For a box of 0..1000 and a view of 100..200, this gives 500 - 150 =
            // 350.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_base_lib_adapter_pop_list_title)!!
    }

    inner class TextAdapter(context: Context) : RecyclerView.Adapter<TextViewHolder>() {
        private var lastClickedPosition = -1

        private val layoutInflater by lazy {
            LayoutInflater.from(context)
        }


        override fun getItemCount() = items?.size ?: 0

        override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
            items?.get(position)?.let {
                holder.titleView.text = it.title
                // The selected row is drawn disabled.
                holder.titleView.isEnabled = !it.selected
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
            val inflater = layoutInflater
            val view = inflater.inflate(
                R.layout.base_lib_layout_popup_window_item_list,
                parent,
                false
            )
            val textVH = TextViewHolder(view)
            textVH.itemView.setOnClickListener {
                val position = textVH.run { adapterPosition }
                val item = items?.get(position)
                // A click toggles the item. Selecting it also clears the previously selected item,
                // then reports the new position.
                item?.selected = !(item?.selected == true)
                // A click on the already selected item turns it off and goes to the else branch.
                if (item?.selected == true) {
                    if (selectedPosition >= 0) {
                        // getOrNull tolerates a stale index after the list has shrunk.
                        items?.getOrNull(selectedPosition)?.selected = false
                    }
                    selectCallback?.invoke(position)
                    lastClickedPosition = position
                    selectedPosition = lastClickedPosition
                } else {
                    lastClickedPosition = -1
                    selectedPosition = lastClickedPosition
                    // Deselecting reports -1 as the position.
                    selectCallback?.invoke(lastClickedPosition)
                }
                // A full rebind is used because both the old row and the new row change their
                // enabled state.
                notifyDataSetChanged()
            }
            return textVH
        }
    }
}
