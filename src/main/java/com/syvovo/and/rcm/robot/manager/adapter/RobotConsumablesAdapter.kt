/*
 * Binds each ConsumablesData into a row. The row shows the name, the count, total and used life in
 * the item's unit, an animated circular gauge of remaining life and the update time.
 */
package com.syvovo.and.rcm.robot.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.robot.manager.R
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.telvono.and.baselib.extensions.formatTime
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.datamodel.ConsumablesData

class RobotConsumablesAdapter : BaseQuickAdapter<ConsumablesData, BaseViewHolder>(R.layout.robot_adapter_consumables) {

    override fun convert(holder: BaseViewHolder, item: ConsumablesData) {
        holder.setText(R.id.tv_adapter_consumable_name, item.codeDesc)
        holder.setText(R.id.tv_adapter_consumable_count, String.format(getStringFromTop(R.string.consumable_unit_f), item.count))
        holder.setText(R.id.tv_adapter_consumable_total_life, String.format(getStringFromTop(R.string.total_life_colon_f), item.lifeSpan, item.unit))
        holder.setText(R.id.tv_adapter_consumable_residual_life_title, String.format(getStringFromTop(R.string.use_life_colon_f), item.usedTime, item.unit))
        // Remaining life as a percentage: lifeSpan 200 and usedTime 50 give 150 / 200 * 100 = 75.
        // The division is done in Float, so a lifeSpan of 0 gives NaN or Infinity instead of
        // throwing.
        val residualLife = (item.lifeSpan - item.usedTime).toFloat() / item.lifeSpan * 100f
        val progressBar = holder.getView<CircularProgressBar>(R.id.cpb_adapter_consumable_residual_life)
        // The gauge animates to the new value over 500 ms.
        progressBar.setProgressWithAnimation(residualLife, 500L)
        // toInt truncates, so 66.7 shows as 66.
        holder.setText(R.id.tv_adapter_consumable_residual_life, String.format(getStringFromTop(R.string.residual_percent_f), residualLife.toInt().toString()))
        holder.setText(R.id.tv_adapter_consumable_update_time,
                String.format(getStringFromTop(R.string.update_time_colon_f), formatTime(item.updateTime, "yyyy-MM-dd HH:mm"))
        )
    }

}
