/*
 * Binds a robot row. A selected row gets a highlighted background, shows the live status icon and
 * disables the name, while an unselected row has a transparent background and a hidden icon. In
 * both cases a green or red dot shows whether the robot is online.
 */
package com.syvovo.and.common.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.common.lib.R
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.SelectionItemData

class MineRobotEdgeListAdapter(
    private val itemEnableBgColor: Int = -1
) : BaseQuickAdapter<SelectionItemData<MineRobotData>, BaseViewHolder>(R.layout.com_lib_adapter_mine_robot_edge) {
    override fun convert(holder: BaseViewHolder, item: SelectionItemData<MineRobotData>) {
        if (item.selected) {
            holder.setBackgroundResource(R.id.cl_adapter_mine_robot_edge_item_bg, R.drawable.bg_corner_primary_5)
            holder.setGone(R.id.iv_adapter_mine_robot_edge_live_status, false)
            holder.setEnabled(R.id.tv_adapter_mine_robot_edge_name, false)
            // -1 is the default and adds no extra background; any other value is used as a
            // drawable resource for the live status icon.
            if (itemEnableBgColor != -1) {
                holder.setBackgroundResource(R.id.iv_adapter_mine_robot_edge_live_status, itemEnableBgColor)
            }
        } else {
            holder.setEnabled(R.id.tv_adapter_mine_robot_edge_name, true)
            holder.setBackgroundColor(R.id.cl_adapter_mine_robot_edge_item_bg, 0)
            holder.setGone(R.id.iv_adapter_mine_robot_edge_live_status, true)
        }
        holder.setText(R.id.tv_adapter_mine_robot_edge_name, item.title)
        val resId = if (item.data.online) {
            R.drawable.green_dot
        } else {
            R.drawable.red_dot
        }
        holder.setBackgroundResource(R.id.iv_adapter_mine_robot_edge_online_status, resId)
    }
}
