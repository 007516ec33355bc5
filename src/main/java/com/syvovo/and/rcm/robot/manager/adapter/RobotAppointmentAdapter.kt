/*
 * Lists robot appointments with paging from LoadMoreModule. Each row shows formatted name, map,
 * task, period and count lines, a nested four-column grid of start times and a map picture when
 * map details exist.
 */
package com.syvovo.and.rcm.robot.manager.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.robot.manager.R
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.widgets.MaxHeightRecyclerView
import com.telvono.and.datamodel.PeriodDateData
import com.telvono.and.datamodel.RobotAppointmentData

class RobotAppointmentAdapter : BaseQuickAdapter<RobotAppointmentData, BaseViewHolder>(R.layout.robot_adapter_appointment), LoadMoreModule {

    /**
     * Mode 0 reads as a single run; any other value reads as every day.
     */
    private fun execModeText(mode: Int) = getStringFromTop(
            if (mode == 0) R.string.single_time else R.string.every_day
    )

    override fun convert(holder: BaseViewHolder, item: RobotAppointmentData) {
        holder.setText(R.id.tv_adapter_appointment_name, item.name)
        holder.setText(R.id.tv_adapter_appointment_map_name, String.format(getStringFromTop(R.string.map_colon_f), item.mapName))
        // The task line is the task name, a hyphen and its task type's name, placed into the task
        // format string.
        holder.setText(R.id.tv_adapter_appointment_task_name, String.format(getStringFromTop(R.string.task_colon_f),
                item.taskName + "-" + context.getTaskTypeName(item.taskType)))
        holder.setText(R.id.tv_adapter_appointment_execute_period, String.format(getStringFromTop(R.string.execute_period_colon_f),
                execModeText(item.execMode)))
        // repeatCount is turned into a string before formatting, so 3 shows as "3" in the
        // execute-time format.
        holder.setText(R.id.tv_adapter_appointment_execute_count, String.format(getStringFromTop(R.string.execute_time_colon_f),
                item.repeatCount.toString()))
        val recyclerView = holder.getView<MaxHeightRecyclerView>(R.id.rv_adapter_appointment_period_date_list)
        // A fresh StartTimeAdapter gets the item's realPeriodDate on every bind, so a recycled row
        // holds no earlier list.
        recyclerView.setTouchEnabled(false)
        val startTimeAdapter = StartTimeAdapter()
        startTimeAdapter.setList(item.realPeriodDate)
        recyclerView.adapter = startTimeAdapter
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4, GridLayoutManager.VERTICAL, false)
        holder.setText(R.id.tv_adapter_appointment_create_time, String.format(getStringFromTop(R.string.update_time_colon_f), item.createTime))
        val mapView = holder.getView<ImageView>(R.id.iv_adapter_appointment_map_view)
        val mapDetail = item.mapDetail
        if (mapDetail != null) {
            val mapUrl = mapDetail.url
            Glide.with(mapView).asBitmap().load(mapUrl).into(mapView)
        } else {
            // Without map details, any pending Glide load on this view is cleared and the bitmap
            // is set to null, so a recycled row shows no earlier map.
            Glide.with(mapView).clear(mapView)
            mapView.setImageBitmap(null)
        }
    }

    /**
     * Binds one start time into the grid, with the row made not clickable.
     */
    class StartTimeAdapter : BaseQuickAdapter<PeriodDateData, BaseViewHolder>(R.layout.robot_adapter_appointment_period_time) {

        override fun convert(holder: BaseViewHolder, item: PeriodDateData) {
            holder.itemView.isClickable = false
            // The date view is gone when date is null or empty, leaving only the time.
            holder.setGone(R.id.tv_adapter_appointment_list_period_time_date, TextUtils.isEmpty(item.date))
            holder.setText(R.id.tv_adapter_appointment_list_period_time_date, item.date)
            holder.setText(R.id.tv_adapter_appointment_list_period_time, item.time)
        }
    }

}
