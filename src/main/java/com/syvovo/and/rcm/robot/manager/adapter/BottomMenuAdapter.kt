/*
 * Binds each MenuEntity of a bottom menu into one row of the given layout, showing its title as
 * text and its icon.
 */
package com.syvovo.and.rcm.robot.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.robot.manager.R
import com.telvono.and.baselib.entity.MenuEntity

class BottomMenuAdapter : BaseQuickAdapter<MenuEntity, BaseViewHolder>(R.layout.robot_adapter_robot_detail_bottom_menu) {

    override fun convert(holder: BaseViewHolder, item: MenuEntity) {
        holder.setText(R.id.tv_adapter_bottom_menu_title, item.title)
        // The icon id is set as a background resource, not as an image source.
        holder.setBackgroundResource(R.id.iv_adapter_bottom_menu_icon, item.iconId)
    }
}
