/*
 * Lists executed appointment records with load-more paging, turning numeric state and result codes
 * into localized text.
 */
package com.syvovo.and.rcm.robot.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.robot.manager.R
import com.telvono.and.baselib.extensions.formatDecimal
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.toMinutes
import com.telvono.and.datamodel.AppointmentExecutedRecordData

class RobotAppointmentExecutedRecordAdapter : BaseQuickAdapter<AppointmentExecutedRecordData, BaseViewHolder>(R.layout.robot_adapter_appointment_executed_record), LoadMoreModule {

    /**
     * 1 means completed and 2 means expired; any other value, 0 included, shows the
     * waiting-or-executing text.
     */
    private fun taskStateText(state: Int) = when (state) {
        1 -> getStringFromTop(R.string.execute_completed)
        2 -> getStringFromTop(R.string.expired)
        else -> getStringFromTop(R.string.wait_execute_or_executing)
    }

    override fun convert(holder: BaseViewHolder, item: AppointmentExecutedRecordData) {
        holder.setText(R.id.tv_adapter_appointment_execute_record_start_time, item.executedTime)
        holder.setText(R.id.tv_adapter_appointment_execute_record_execute_count, item.executeCount.toString())
        // executeTotalTime goes through toMinutes with argument 1, then through formatDecimal, and
        // gets a "min" suffix.
        holder.setText(R.id.tv_adapter_appointment_execute_record_time_consume, toMinutes(item.executeTotalTime, 1).formatDecimal() + "min")
        holder.setText(R.id.tv_adapter_appointment_execute_record_state, taskStateText(item.taskState))
        // Only resultCode 0 counts as success; any other code shows failed.
        holder.setText(R.id.tv_adapter_appointment_execute_record_result,
                getStringFromTop(if (item.resultCode == 0) R.string.success else R.string.failed)
        )
    }

}
