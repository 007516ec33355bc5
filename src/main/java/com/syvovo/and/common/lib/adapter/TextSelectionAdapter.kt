/*
 * Shows a list of titled, draggable text items with single or multiple choice. Clicks arrive in
 * setOnItemClick, which flips the selected flags, refreshes the rows and forwards the click to the
 * base listener. selectedPosition and previousPosition are also set whenever a selected item is
 * bound, and clearAllSelected resets them.
 */
package com.syvovo.and.common.lib.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.annotation.CallSuper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.common.lib.R
import com.telvono.and.baselib.extensions.dpToPx
import com.telvono.and.datamodel.SelectionItemData

open class TextSelectionAdapter<T>(
    list: MutableList<SelectionItemData<T>>? = null,
    private val singleChoice: Boolean = true,
    private val allowDeselect: Boolean = false,
    private val lastItemPadding: Boolean = true,
) : BaseQuickAdapter<SelectionItemData<T>, BaseViewHolder>(R.layout.com_lib_adapter_selection_string, list), DraggableModule {

    private var selectedPosition: Int = -1
    private var previousPosition: Int = -1

    /**
     * Only the last row gets 10 dp of bottom padding; other rows are reset to 0 because a recycled
     * view may still carry padding from an earlier last-row bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (lastItemPadding) {
            if (position == data.size - 1) {
                holder.itemView.setPadding(0, 0, 0, 10.dpToPx().toInt())
            } else {
                holder.itemView.setPadding(0, 0, 0, 0)
            }
        }
        super.onBindViewHolder(holder, position)
    }

    fun isOtherPosition(position: Int) = position != selectedPosition

    @SuppressLint("NotifyDataSetChanged")
    fun clearAllSelected() {
        data.forEach {
            it.selected = false
        }
        notifyDataSetChanged()
        resetPositions()
    }

    /**
     * Subclasses must call this so the title, the disabled look of selected rows and the tracked
     * positions stay set.
     */
    @CallSuper
    override fun convert(holder: BaseViewHolder, item: SelectionItemData<T>) {
        if (item.selected) {
            selectedPosition = data.indexOf(item)
            previousPosition = selectedPosition
        }
        holder.getView<View>(R.id.tv_com_lib_adapter_selection_title).isEnabled = !item.selected
        holder.setText(R.id.tv_com_lib_adapter_selection_title, item.title)
    }

    fun getSelectedItems(): MutableList<SelectionItemData<T>> {
        val selectedData: MutableList<SelectionItemData<T>> = mutableListOf()
        data.forEach {
            if (it.selected) {
                selectedData.add(it)
            }
        }
        return selectedData
    }

    fun resetPositions() {
        previousPosition = -1
        selectedPosition = -1
    }

    fun clearSelection() {
        clearAllSelected()
    }

    /**
     * Marks one item selected and redraws it without clearing any other item.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
        previousPosition = position
        getItem(position).selected = true
        notifyItemChanged(position)
    }

    override fun removeAt(position: Int) {
        super.removeAt(position)
        // indexOfFirst gives -1 when no selected item remains.
        selectedPosition = data.indexOfFirst { it.selected }
        previousPosition = selectedPosition
    }

    @Synchronized
    override fun setOnItemClick(v: View, position: Int) {
        // With single choice, an unselected row becomes the only selected one and the whole list
        // is refreshed. Clicking the selected row clears it only when allowDeselect is set;
        // otherwise the click does nothing and is not forwarded.
        if (singleChoice) {
            if (!getItem(position).selected) {
                selectedPosition = position
                getItem(position).selected = true
                data.forEachIndexed { index, item -> if (index != position) item.selected = false }
                this.notifyDataSetChanged()
                previousPosition = selectedPosition
                super.setOnItemClick(v, position)
            } else if (allowDeselect) {
                getItem(position).selected = false
                this.notifyItemChanged(position)
                super.setOnItemClick(v, position)
                selectedPosition = -1
                previousPosition = -1
            }
        } else {
            // Multiple choice toggles only the clicked row.
            getItem(position).selected = !getItem(position).selected
            notifyItemChanged(position)
            super.setOnItemClick(v, position)
        }
    }
}
