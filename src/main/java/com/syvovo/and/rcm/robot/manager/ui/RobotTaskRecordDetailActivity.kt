/*
 * Shows one executed robot task record. The launch arguments give the robot id, the robot name and
 * the record id. If the record id is empty, a blocking dialog closes the screen. Otherwise the
 * view model is asked for the record, and each value on its LiveData loads the map image with a
 * progress overlay and fills the text fields. The fields set in onArgumentsParsed are read later
 * by onReady, showRecordDetail and initViews, so arguments must be parsed first.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityTaskRecordDetailBinding
import com.syvovo.and.rcm.robot.manager.model.RobotExecuteTaskViewModel
import com.telvono.and.baselib.extensions.d
import com.telvono.and.baselib.extensions.fadeIn
import com.telvono.and.baselib.extensions.fadeOut
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.extensions.toDateTimeMinStr
import com.telvono.and.baselib.glide.ProgressGlide
import com.telvono.and.baselib.glide.UiProgressListener
import com.telvono.and.baselib.glide.loadWithProgress
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.widgets.image.InSampleTransformation
import com.telvono.and.datamodel.TaskExecuteRecordDetailData
import com.bumptech.glide.signature.ObjectKey

/**
 * Registered with ARouter under this path so other modules can open the screen by path.
 */
@Route(path = "/robot/task/record/detail/activity")
class RobotTaskRecordDetailActivity :
    AppBaseVMActivity<RobotExecuteTaskViewModel, RobotActivityTaskRecordDetailBinding>() {

    /**
     * All three default to empty, so later code tests isEmpty rather than null.
     */
    private var robotId = ""
    private var robotName = ""
    private var recordId = ""

    override fun onArgumentsParsed(args: Bundle?) {
        super.onArgumentsParsed(args)
        // A missing bundle or a missing key both yield an empty string. The record id key uses the
        // EXTRA_ prefix, unlike the other two keys, so callers must use these exact names.
        robotId = args?.getString("EXT_KEY_RID", "") ?: ""
        robotName = args?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
        recordId = args?.getString("EXTRA_KEY_RECORD_ID", "") ?: ""
    }

    override fun onReady() {
        when {
            // An empty record id is never sent to the view model. The dialog ends the activity
            // instead.
            recordId.isEmpty() -> showInvalidRecordDialog()
            else -> getBRecordDetail()
        }
    }

    override fun initData() {
        // Every emission re-renders the whole screen, including a fresh map request.
        viewModel.robotTaskExecutedRecordDetailLiveData.observe(this) {
            showRecordDetail(it)
        }
    }

    override fun initViews() {
        showRobotName()
        animateToTopInScrollView()
    }

    private fun getBRecordDetail() {
        // The result comes back through robotTaskExecutedRecordDetailLiveData, observed in
        // initData, not as a return value.
        viewModel.getRobotTaskExecutedRecordDetail(recordId, true)
    }

    private fun animateToTopInScrollView() {
        // post defers the animation until after layout, when the title's height is known. With
        // height 0 the start offset would also be 0 and nothing would visibly slide.
        viewBinding.tvRobotTaskDetailRobotNameTitle.post(this::startSlideInAnimation)
    }

    private fun startSlideInAnimation() {
        // Animates the absolute y from minus three quarters of the height to 0. For example, a 40
        // px title starts at -30 and settles at the parent's top.
        ObjectAnimator.ofFloat(
            viewBinding.tvRobotTaskDetailRobotNameTitle, "y",
            -viewBinding.tvRobotTaskDetailRobotNameTitle.height * 0.75F, 0F
        ).apply {
            duration = 600
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showRecordDetail(it: TaskExecuteRecordDetailData) {
        // A change in any of these record fields gives a new Glide signature, so the same map URL
        // is re-fetched for a different record rather than served from an older cache entry.
        val cacheKey = robotId + it.mapName + it.taskName + it.taskType + it.endTime

        // The disk cache stores only the final resource, keyed with cacheKey. Int.MIN_VALUE is
        // Glide's original-size value, so the image is not sized to the view before
        // InSampleTransformation runs.
        ProgressGlide.getRequestManagerForView(viewBinding.amvRobotTaskRecordDetailMapView)
            .asBitmap()
            .loadWithProgress(it.mapUrl, object : UiProgressListener {
                override fun onUiProgress(
                    bytesRead: Long,
                    contentLength: Long,
                    percent: Int,
                    done: Boolean
                ) {
                    "地图加载进度:$percent".d("progress")
                    viewBinding.mapLoadingView.fadeIn()
                    // The 0.98 scale keeps the overlay below full during download. For example,
                    // 100 percent shows 98, and only onResourceReady sets 100.
                    viewBinding.mapLoadingView.curPercent = 0.98F * percent
                }

                override fun onUiError(throwable: Throwable) {
                }
            })
            .addListener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A load served without progress callbacks never showed the overlay, so there
                    // is nothing to hide.
                    if (viewBinding.mapLoadingView.isShown) {
                        viewBinding.mapLoadingView.curPercent = 100F
                        viewBinding.mapLoadingView.fadeOut()
                    }
                    // Returning false lets Glide still put the bitmap into the map view itself.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide's normal path.
                    return false
                }
            })
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey(cacheKey))
            .override(Int.MIN_VALUE)
            .apply(RequestOptions.bitmapTransform(InSampleTransformation()))
            .into(viewBinding.amvRobotTaskRecordDetailMapView)

        // The text fields are filled at once, without waiting for the image to finish.
        updateRecord(it)
    }

    private fun showRobotName() {
        viewBinding.tvRobotTaskDetailRobotNameTitle.text = robotName
    }

    @SuppressLint("SetTextI18n")
    private fun updateRecord(it: TaskExecuteRecordDetailData) {
        viewBinding.tvTaskRecordDetailMapName.text = it.mapName
        // The task name is followed by its type name in parentheses, for example "name(type)".
        viewBinding.tvTaskRecordDetailTaskName.text = "${it.taskName}(${getTaskTypeName(it.taskType)})"
        viewBinding.tvTaskRecordDetailTotalArea.text = "${it.totalArea} ㎡"
        viewBinding.tvTaskRecordDetailTotalCleanArea.text = "${it.cleanArea} ㎡"
        // For example, a completionRate of 85 is shown as "85%".
        viewBinding.tvTaskRecordDetailCleanPercent.text = "${it.completionRate}%"
        viewBinding.tvTaskRecordDetailTotalCleanTime.text = "${it.cleanTime} min"
        // Only the begin time is shown, formatted down to the minute. endTime is used only in the
        // image cache key.
        viewBinding.tvTaskRecordDetailStartCleanDate.text = it.beginTime.toDateTimeMinStr()
    }

    private fun showInvalidRecordDialog() {
        // The dialog cannot be cancelled and has no cancel button, so confirming is the only way
        // out.
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain("无效记录ID!")
            .setCancelHiddenChain(true)
            .setCancelableChain(false)
            .setCanceledOnTouchOutsideChain(false)
            .setConfirmTextChain(getString(R.string.got_it))
            .setConfirmActionChain {
                finish()
            }
            .showInManager(supportFragmentManager)
    }

    override fun getTitleRes(): Int = R.string.task_record_detail

    override fun createViewModel(): RobotExecuteTaskViewModel {
        // Scoping the view model to this activity keeps its LiveData across configuration changes.
        return ViewModelProvider(this)[RobotExecuteTaskViewModel::class.java]
    }

    /**
     * invoke is called with a null receiver because the generated inflate is static.
     */
    override fun createViewBinding(): RobotActivityTaskRecordDetailBinding {
        // The binding's inflate method is resolved reflectively by its name
        return RobotActivityTaskRecordDetailBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityTaskRecordDetailBinding
    }
}
