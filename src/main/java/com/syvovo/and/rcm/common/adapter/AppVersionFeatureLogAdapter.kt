/*
 * Binds each version log entry to a collapsible row. A full bind fills in the version name, date,
 * HTML description and file size, while a bind with payloads only flips the entry's opened flag
 * and updates the row's expand state. The opened flag lives on the data item, so it survives row
 * recycling and a later full bind shows the same state. Expanded rows show the description block
 * and turn the arrow icon 90 degrees; collapsed rows hide the block and drop the rotation.
 */
package com.syvovo.and.rcm.common.adapter

import android.text.Html
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.common.R
import com.telvono.and.baselib.extensions.formatDate
import com.telvono.and.datamodel.AppVersionFeatureLogData

/**
 * 软件版本更新日志数据兼容器
 */
class AppVersionFeatureLogAdapter :
    BaseQuickAdapter<AppVersionFeatureLogData, BaseViewHolder>(R.layout.common_adapter_app_version_feature_log) {

    override fun convert(holder: BaseViewHolder, item: AppVersionFeatureLogData) {
        holder.setText(
            R.id.tv_adapter_version_feature_log_version_name,
            "RCM ${item.versionName}"
        )
        holder.setText(
            R.id.tv_adapter_version_feature_log_update_time,
            item.time.formatDate("yyyy-MM-dd")
        )
        holder.setText(
            R.id.tv_adapter_version_feature_log_update_desc,
            Html.fromHtml(item.upgradeDesc)
        )
        holder.setText(R.id.tv_adapter_version_feature_log_update_file_size, item.fileSize)
        holder.setGone(R.id.ll_adapter_version_feature_log_desc_root, !item.opened)
        val rightIv = holder.getView<ImageView>(R.id.iv_adapter_version_feature_log_right_icon)
        // Rotates the arrow from 0 to 90 degrees around its own centre over 300 ms, and fillAfter
        // holds it at 90 after the animation ends; clearAnimation in the other branch returns it
        // to its unrotated pose.
        if (item.opened) {
            val rotateAnimation = RotateAnimation(
                0f,
                90f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotateAnimation.interpolator = DecelerateInterpolator()
            rotateAnimation.duration = 300
            rotateAnimation.fillAfter = true
            rightIv.startAnimation(rotateAnimation)
        } else {
            rightIv.clearAnimation()
        }
    }

    /**
     * Every call inverts opened before applying it, so two payload binds in a row leave the entry
     * as it began; the text fields are not rebound here.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: AppVersionFeatureLogData,
        payloads: List<Any>
    ) {
        item.opened = !item.opened
        holder.setGone(R.id.ll_adapter_version_feature_log_desc_root, !item.opened)
        val rightIv = holder.getView<ImageView>(R.id.iv_adapter_version_feature_log_right_icon)
        if (item.opened) {
            val rotateAnimation = RotateAnimation(
                0f,
                90f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotateAnimation.interpolator = DecelerateInterpolator()
            rotateAnimation.duration = 300
            rotateAnimation.fillAfter = true
            rightIv.startAnimation(rotateAnimation)
        } else {
            rightIv.clearAnimation()
        }
    }

}
