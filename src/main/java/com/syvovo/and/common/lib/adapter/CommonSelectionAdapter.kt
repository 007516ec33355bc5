/*
 * Keeps a checkbox list of titled items where one or many can be selected, and tracks how many are
 * selected so a callback can report whether every shown item is. The full list comes in through
 * setOriginData and is kept apart. The shown list is that full list minus items with hidden
 * titles, rebuilt through setList, which recounts the selection. Selection changes flip item
 * flags, redraw the rows, adjust selectedCount and, in single mode, positions, then fire the
 * callback.
 */
package com.syvovo.and.common.lib.adapter

import android.annotation.SuppressLint
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.common.lib.R
import com.telvono.and.datamodel.SelectionItemData

class CommonSelectionAdapter<T>(
    val isMultiSelect: Boolean = true,
    val isCancelable: Boolean = true
) : BaseQuickAdapter<SelectionItemData<T>, BaseViewHolder>(R.layout.com_lib_adapter_common_selection) {

    /**
     * Full item list from setOriginData; the shown data is filtered from it, so hiding titles
     * never drops items for good.
     */
    private val originData: ArrayList<SelectionItemData<T>> by lazy {
        ArrayList()
    }
    /**
     * Called after count changes with true when selectedCount equals the shown item count; on an
     * empty list that is 0 == 0, so it reports true.
     */
    var selectionCallback: ((all: Boolean) -> Unit)? = null

    val isAllSelected: Boolean
        get() = selectedCount == data.size

    /**
     * True only when multi-select is off and exactly one item is counted; the guards that keep a
     * single selection unique rely on it.
     */
    private val isSingleSelect: Boolean
        get() = !isMultiSelect && selectedCount == 1

    /**
     * Titles left out of the shown list; hideTags adds to it and resetHiddenTags replaces it.
     */
    private val hideDataArray: ArrayList<String> by lazy {
        ArrayList()
    }

    private var selectedCount: Int = 0

    // позиция выбранного элемента в режиме одиночного выбора
    private var positions = -1

    private fun getVisibleItems(): MutableList<SelectionItemData<T>> {
        val items: MutableList<SelectionItemData<T>> = mutableListOf()
        if (hideDataArray.isNotEmpty()) {
            originData.forEach {
                if (!hideDataArray.contains(it.title)) {
                    items.add(it)
                }
            }
        } else {
            items.addAll(originData)
        }
        return items
    }

    fun getSelectedData(): List<T> {
        val selectedData: MutableList<T> = mutableListOf()
        if (data.isNotEmpty()) {
            data.forEach {
                if (it.selected) {
                    selectedData.add(it.data)
                }
            }
        }
        return selectedData
    }

    private fun selectionState() {
        if (selectedCount == data.size) {
            selectionCallback?.invoke(true)
        } else {
            selectionCallback?.invoke(false)
        }
    }

    /**
     * Same steps as deselectItem without the cancelable check, so selectItem can drop the previous
     * single selection even where deselectItem would refuse.
     */
    private fun deselectOtherSelectedItems(selectedPosition: Int) {
        if (data.isNotEmpty() && selectedPosition < data.size) {
            if (!data[selectedPosition].selected) {
                return
            }
            data[selectedPosition].selected = false
            notifyItemChanged(selectedPosition, "unselected")
            selectedCount--
            if (selectedCount < 0) {
                selectedCount = 0
            }
            if (!isMultiSelect) {
                positions = -1
            }
            selectionState()
        }
    }

    private fun removeOtherSelectionState() {
        originData.forEach { it.selected = false }
        selectedCount = 0
        positions = -1
    }

    /**
     * In single mode with one item already counted, an incoming item is forced to unselected.
     * Otherwise a selected item raises the count, and if it is the first one in single mode its
     * index becomes positions.
     */
    override fun addData(data: SelectionItemData<T>) {
        if (isSingleSelect) {
            data.selected = false
        }
        super.addData(data)
        if (data.selected) {
            val position = this.data.indexOf(data)
            if (!isMultiSelect && selectedCount == 0) {
                positions = position
            }
            selectedCount++
            selectionState()
        }
    }

    fun hideTags(vararg tag: String) {
        hideDataArray.addAll(tag)
        // Selection on every original item is cleared before the rebuild, so the count starts
        // again from zero.
        removeOtherSelectionState()
        setList(getVisibleItems())
    }

    override fun convert(holder: BaseViewHolder, item: SelectionItemData<T>) {
        val title = item.title
        holder.setText(R.id.tv_common_selection_name, title)
        val checkBox = holder.getView<CheckBox>(R.id.cb_common_selection_select)
        checkBox.isChecked = item.selected
        // The row is disabled only when single-select is on, the item is selected and selection
        // cannot be cancelled.
        if (isMultiSelect || item.selected && isCancelable || !item.selected) {
            holder.itemView.isEnabled = true
        } else {
            holder.itemView.isEnabled = false
        }
    }

    /**
     * Partial bind for notifyItemChanged with a payload: only the checkbox and the enabled state
     * are refreshed, and the title is left as is.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: SelectionItemData<T>,
        payloads: List<Any>
    ) {
        val checkBox = holder.getView<CheckBox>(R.id.cb_common_selection_select)
        checkBox.isChecked = item.selected
        if (isMultiSelect || item.selected && isCancelable || !item.selected) {
            holder.itemView.isEnabled = true
        } else {
            holder.itemView.isEnabled = false
        }
    }

    override fun remove(data: SelectionItemData<T>) {
        // Holds the single-selected item itself so its index can be looked up again after removal
        // shifts later rows; with positions 3 and the row at 1 removed, positions becomes 2.
        val originData = if (positions >= 0 && positions < this.data.size) {
            this.data[positions]
        } else {
            null
        }
        val removePosition = this.data.indexOf(data)
        if (data.selected) {
            if (isSingleSelect && removePosition == positions) {
                positions = -1
            }
            selectedCount--
            selectionState()
        }
        super.remove(data)
        if (originData != null) {
            positions = this.data.indexOf(originData)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAll() {
        selectedCount = 0
        if (data.isEmpty()) {
            selectionState()
            return
        }
        data.forEach {
            it.selected = true
        }
        selectedCount = data.size
        notifyDataSetChanged()
        selectionState()
    }

    /**
     * In single mode, a selected replacement for a row other than positions is cleared; the count
     * then follows the change of flag from the old item to the new one.
     */
    override fun setData(position: Int, data: SelectionItemData<T>) {
        val oldData = this.data[position]
        if (isSingleSelect && positions != position) {
            data.selected = false
        }
        super.setData(position, data)
        if (oldData.selected && !data.selected) {
            selectedCount--
            selectionState()
        } else if (!oldData.selected && data.selected) {
            selectedCount++
            if (!isMultiSelect) {
                positions = position
            }
            selectionState()
        }
    }

    fun resetHiddenTags(vararg tag: String) {
        hideDataArray.clear()
        hideDataArray.addAll(tag)
        removeOtherSelectionState()
        setList(getVisibleItems())
    }

    fun setOriginData(data: MutableCollection<SelectionItemData<T>>?) {
        originData.clear()
        if (data != null) {
            originData.addAll(data.toList())
        }
        setList(getVisibleItems())
    }

    fun toggleItemSelection(selectedPosition: Int) {
        if (data.isEmpty() || selectedPosition >= data.size) return
        if (data[selectedPosition].selected) {
            deselectItem(selectedPosition)
        } else {
            selectItem(selectedPosition)
        }
    }

    fun deselectItem(position: Int) {
        if (data.isEmpty() || position >= data.size) return
        if (!data[position].selected) {
            return
        }
        // A single selection that is not cancelable stays selected here; only selecting another
        // row replaces it.
        if (isSingleSelect && position == positions && !isCancelable) return
        data[position].selected = false
        notifyItemChanged(position, "unselected")
        selectedCount--
        if (selectedCount < 0) {
            selectedCount = 0
        }
        if (!isMultiSelect) {
            positions = -1
        }
        selectionState()
    }

    fun selectItem(position: Int) {
        if (data.isEmpty() || position >= data.size) return
        if (data[position].selected) return
        if (isSingleSelect && position == positions) return
        // Switching the single selection deselects the old row first, so the count goes from 1 to
        // 0 and back to 1, and the callback fires twice.
        if (isSingleSelect && position != positions) {
            deselectOtherSelectedItems(positions)
        }
        data[position].selected = true
        notifyItemChanged(position, "selected")
        selectedCount++
        if (selectedCount > data.size) {
            selectedCount = data.size
        }
        if (!isMultiSelect) {
            positions = position
        }
        selectionState()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deselectAll() {
        selectedCount = 0
        if (data.isEmpty()) {
            selectionState()
            return
        }
        data.forEach {
            it.selected = false
        }
        notifyDataSetChanged()
        selectionState()
        positions = -1
    }

    /**
     * Recounts after the base adapter takes the new list. Once one selected item is counted in
     * single mode, isSingleSelect turns true and later selected items are skipped, so selected
     * rows at 2 and 4 give positions 2 and a count of 1.
     */
    override fun setList(data: Collection<SelectionItemData<T>>?) {
        super.setList(data)
        selectedCount = 0
        if (this.data.isNotEmpty()) {
            this.data.forEachIndexed { index, selectionItemData ->
                if (!isSingleSelect && selectionItemData.selected) {
                    if (!isMultiSelect && selectedCount == 0) {
                        positions = index
                    }
                    selectedCount++
                }
            }
        }
        selectionState()
    }
}
