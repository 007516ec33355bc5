/*
 * Binds each fault record into a paged list row of error code, description and trigger time.
 */
package com.syvovo.and.rcm.robot.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.robot.manager.R
import com.telvono.and.datamodel.FaultInfoListData

class RobotFaultInfoListAdapter : BaseQuickAdapter<FaultInfoListData, BaseViewHolder>(R.layout.robot_adapter_robot_fault_info), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FaultInfoListData) {
        // Each field shows "--" when it is null, so a missing value never leaves stale text from a
        // recycled row.
        holder.setText(R.id.tv_adapter_fault_info_error_code, item.errorCode ?: "--")
        holder.setText(R.id.tv_adapter_fault_info_error_desc, item.errorDes ?: "--")
        holder.setText(R.id.tv_adapter_fault_info_error_time, item.triggerTime ?: "--")
    }
}
