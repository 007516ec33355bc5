/*
 * Binds each MineRobotData into a robot list row. The row shows a default product picture, grayed
 * when the robot is offline, the name, a colored status line with a dot, the location and a lock
 * icon. Each view is set on both branches, so a recycled row keeps none of the previous robot's
 * state.
 */
package com.syvovo.and.rcm.robot.manager.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.robot.manager.R
import com.telvono.and.baselib.extensions.dpToPxWithContext
import com.telvono.and.baselib.extensions.getColor2
import com.telvono.and.baselib.extensions.getRobotStatusText as getDeviceStateDesc
import com.telvono.and.baselib.extensions.getDrawable2
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.datamodel.MineRobotData
import jp.wasabeef.glide.transformations.GrayscaleTransformation

class MineRobotAdapter : BaseQuickAdapter<MineRobotData, BaseViewHolder>(R.layout.robot_adapter_mine_robot) {

    /**
     * The lint suppression covers the ignored return value of apply on the Glide request.
     */
    @SuppressLint("CheckResult")
    override fun convert(holder: BaseViewHolder, item: MineRobotData) {
        val imageView = holder.getView<ImageView>(R.id.iv_adapter_mine_robot_icon)
        val request = Glide.with(imageView)
                .load(R.drawable.ic_default_product)
        // An offline robot gets the same default drawable, passed through a grayscale transform.
        if (!item.online) {
            request.apply(RequestOptions.bitmapTransform(MultiTransformation(GrayscaleTransformation())))
        }
        request.into(imageView)

        holder.setText(R.id.tv_adapter_mine_robot_name, item.robotName())
        val statusTextView = holder.getView<TextView>(R.id.tv_adapter_mine_robot_status)
        // Online shows the online string, a hyphen and the getDeviceStateDesc text for
        // deviceState, in green with a green dot. Offline shows only the offline string, in red
        // with a red dot.
        if (item.online) {
            statusTextView.text = "${getStringFromTop(R.string.online)}-${getDeviceStateDesc(item.deviceState)}"
            statusTextView.setTextColor(getColor2(R.color.green_dark))
            val startDrawable = getDrawable2(R.drawable.green_dot)
            // setCompoundDrawables draws with the drawable's own bounds, so a 5 dp square is set
            // first; without it the dot would have no size.
            startDrawable.setBounds(0, 0, context.dpToPxWithContext(5f).toInt(), context.dpToPxWithContext(5f).toInt())
            statusTextView.setCompoundDrawables(startDrawable, null, null, null)
        } else {
            statusTextView.text = getStringFromTop(R.string.offline)
            statusTextView.setTextColor(getColor2(R.color.red_dark))
            val startDrawable = getDrawable2(R.drawable.red_dot)
            startDrawable.setBounds(0, 0, context.dpToPxWithContext(5f).toInt(), context.dpToPxWithContext(5f).toInt())
            statusTextView.setCompoundDrawables(startDrawable, null, null, null)
        }

        val locationAddress = item.location ?: "-"
        holder.setText(R.id.tv_adapter_mine_robot_location_address, locationAddress)
        // setGone hides the lock icon when available is true, so the icon shows only for
        // unavailable robots.
        holder.setGone(R.id.iv_adapter_mine_robot_locked, item.available)
    }
}
