/*
 * Binds each executed task record into a paged list row showing the map name, the task name with
 * its type, the completion rate and the begin time.
 */
package com.syvovo.and.rcm.robot.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.robot.manager.R
import com.telvono.and.baselib.extensions.formatDateTime
import com.telvono.and.baselib.extensions.getAppContext
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.datamodel.TaskExecuteRecordListData

class RobotTaskExecutedRecordListAdapter : BaseQuickAdapter<TaskExecuteRecordListData, BaseViewHolder>(R.layout.robot_adapter_task_executed_record), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TaskExecuteRecordListData) {
        holder.setText(R.id.tv_adapter_task_executed_record_map_name, String.format(getStringFromTop(R.string.map_colon_f), item.mapName))
        // The type name is looked up on the application context, giving "name(type)"; for example,
        // task A with type name T shows "A(T)" inside the task format.
        holder.setText(R.id.tv_adapter_task_executed_record_task_name, String.format(getStringFromTop(R.string.task_colon_f),
                item.taskName + "(" + getAppContext().getTaskTypeName(item.taskType) + ")"))
        // The label is a literal, not a string resource, and completionRate is followed by a
        // percent sign.
        holder.setText(R.id.tv_adapter_task_executed_record_complete_rate, "完成率: ${item.completionRate}%")
        holder.setText(R.id.tv_adapter_task_executed_record_time, formatDateTime(item.beginTime))
    }
}
