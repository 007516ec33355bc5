/*
 * Shows the details of one robot appointment: its task fields, a map image with the start point
 * and the task route, and a paged list of execution records. onArgumentsParsed fills robotId,
 * robotName and appointmentData from the arguments. bindAppointmentData then draws the map,
 * requests the task path from mapViewModel and requests the first page of records. Record results
 * come back through LiveData observed in initData: the first page goes to replaceRecords and later
 * pages go to appendRecords. The page counter is shared by reloadRecords, loadMoreRecords and the
 * error observer, which rolls it back when a load-more request fails.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.RobotAppointmentAdapter
import com.syvovo.and.rcm.robot.manager.adapter.RobotAppointmentExecutedRecordAdapter
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityAppointmentDetailBinding
import com.syvovo.and.rcm.robot.manager.model.RobotMapViewModel
import com.telvono.and.baselib.entity.LoadingData
import com.telvono.and.baselib.exception.AppException
import com.telvono.and.baselib.extensions.getTaskTypeName
import com.telvono.and.baselib.extensions.isCombinedType
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.hideView
import com.telvono.and.baselib.extensions.logInfo
import com.telvono.and.baselib.extensions.showView
import com.telvono.and.baselib.glide.ProgressGlide
import com.telvono.and.baselib.glide.UiProgressListener
import com.telvono.and.baselib.glide.loadWithProgress
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.widgets.RVItemDecoration
import com.telvono.and.baselib.widgets.image.InSampleTransformation
import com.telvono.and.datamodel.AppointmentExecutedRecordData
import com.telvono.and.datamodel.MapDetailData
import com.telvono.and.datamodel.PeriodDateData
import com.telvono.and.datamodel.RobotAppointmentData
import com.telvono.and.datamodel.TaskDataInfo
import com.telvono.and.datamodel.TaskPathDetailData
import com.telvono.and.datamodel.YJPoint
import com.syvovo.and.rcm.robot.manager.model.RobotAppointmentViewModel
import java.util.ArrayList

@Route(path = "/robot/appointment/detail/activity")
class RobotAppointmentDetailActivity : AppBaseVMActivity<RobotAppointmentViewModel, RobotActivityAppointmentDetailBinding>() {

	/**
	 * Stays null until the first page of records arrives and initRecordAdapter runs, so
	 * appendRecords and the error observer do nothing before then.
	 */
	private var executedRecordAdapter: RobotAppointmentExecutedRecordAdapter? = null
	/**
	 * Lazy, so it is first built in onReady, which also registers it as a lifecycle observer.
	 */
	private val mapViewModel by lazy {
		ViewModelProvider(this).get(RobotMapViewModel::class.java)
	}

	private var appointmentData: RobotAppointmentData? = null
	private var robotId = ""
	private var robotName = ""

	/**
	 * The 1-based index of the last page requested. reloadRecords resets it to 1, loadMoreRecords
	 * raises it before each request, and the error observer lowers it again.
	 */
	private var page = 1
	/**
	 * Any page returned with fewer than this many items is treated as the last page.
	 */
	private val pageSize = 20

	override fun onArgumentsParsed(arguments: Bundle?) {
		// Missing keys give empty strings. A missing parcel leaves appointmentData null, which
		// initViews handles by closing the screen.
		robotId = arguments?.getString("EXT_KEY_RID", "") ?: ""
		robotName = arguments?.getString("EXT_KEY_ROBOT_NAME", "") ?: ""
		appointmentData = arguments?.getParcelable("EXTRA_KEY_ANY_DATA")
	}

	override fun onReady() {
		lifecycle.addObserver(mapViewModel)
		// mapViewModel is a second view model, so its loading and error streams are routed here to
		// the same loading dialog and error toast.
		mapViewModel.run {
			loadingChange.showLoading.observe(this@RobotAppointmentDetailActivity, Observer {
				showLoading(it)
			})
			loadingChange.hideLoading.observe(this@RobotAppointmentDetailActivity, Observer<Boolean> {
				handleLoadingFlag(it)
			})
			errorLiveData.observe(this@RobotAppointmentDetailActivity, Observer {
				showError(it)
			})
		}
		bindAppointmentData()
	}

	override fun initViews() {
		showRobotName()
		playSlideInAnimation()
		// The robot name and animation are set up first, then the screen closes when there is no
		// appointment to show.
		if (appointmentData == null) {
			toast("无效数据!")
			finish()
		}
	}

	override fun getTitleRes(): Int = R.string.appointment_detail

	override fun initData() {
		viewModel.mapInfoLiveData.observe(this, Observer {
			onMapDetailChanged(it)
		})
		mapViewModel.taskPathDetailLiveData.observe(this, Observer {
			onTaskPathChanged(it)
		})
		viewModel.appointmentExecutedRecordLiveData.observe(this, Observer {
			onFirstPageLoaded(it)
		})
		viewModel.appointmentExecutedRecordLoadMoreLiveData.observe(this, Observer {
			onNextPageLoaded(it)
		})
		viewModel.appointmentDataErrorLiveData.observe(this, Observer {
			// The rollback happens only while a load-more is in progress. If the page 3 request
			// fails, page returns to 2 and the next scroll asks for page 3 again. A failed first
			// page leaves page at 1.
			executedRecordAdapter?.loadMoreModule?.let { module ->
				if (module.isLoading) {
					page--
					module.loadMoreFail()
				}
			}
		})
	}

	private fun onFirstPageLoaded(list: List<AppointmentExecutedRecordData>) {
		replaceRecords(list)
	}

	private fun onNextPageLoaded(list: List<AppointmentExecutedRecordData>) {
		appendRecords(list)
	}

	private fun initRecordAdapter() {
		// Builds the adapter once and attaches it to executeListView, so the list appears only
		// after the first page result.
		if (executedRecordAdapter == null) {
			executedRecordAdapter = RobotAppointmentExecutedRecordAdapter().let {
				it.loadMoreModule.run {
					it.setEmptyView(R.layout.com_lib_layout_empty_view)
					setOnLoadMoreListener {
						onLoadMoreRequested()
					}
					isEnableLoadMore = true
					// With this false, load-more is not triggered while the items do not fill the
					// list.
					isEnableLoadMoreIfNotFullPage = false
				}
				viewBinding.executeListView.run {
					adapter = it
					layoutManager = LinearLayoutManager(this@RobotAppointmentDetailActivity)
					addItemDecoration(RVItemDecoration(this@RobotAppointmentDetailActivity))
				}
				it
			}
		}
	}

	private fun onLoadMoreRequested() {
		loadMoreRecords()
	}

	private fun playSlideInAnimation() {
		// Posted so the title has its measured height. For a 40px title, y animates from -30 to 0
		// over 600 ms.
		viewBinding.robotNameTitle.post {
			runSlideAnimation()
		}
	}

	private fun runSlideAnimation() {
		val slideIn = ObjectAnimator.ofFloat(
			viewBinding.robotNameTitle,
			"y",
			-viewBinding.robotNameTitle.height * 0.75f,
			0f
		)
		slideIn.duration = 600
		slideIn.interpolator = DecelerateInterpolator()
		slideIn.start()

	}

	private fun showLoading(loadingData: LoadingData) {
		showLoading(loadingData.tip, loadingData.cancelable)
	}

	/**
	 * The flag is ignored, so any hide signal dismisses the loading dialog.
	 */
	private fun handleLoadingFlag(flag: Boolean?) {
		dismissLoading()
	}

	private fun showError(e: AppException) {
		if (shouldShowError()) {
			toast(e.error)
		}
	}

	private fun showRobotName() {
		viewBinding.robotNameTitle.text = robotName
	}

	private fun bindAppointmentData() {
		// Applies the cached map detail first, then the start point and the text fields, then
		// requests the task path and the first page of records.
		appointmentData?.let {
			it.mapDetail?.let { map -> applyMap(map) }
			applyStartPoint(it.realStartPoint)
			showDetails(it)
			requestMapData(robotId, it.mapName, it.taskName, it.taskType)
			reloadRecords()
		}
	}

	private fun onTaskPathChanged(it: TaskPathDetailData) {
		showTaskPaths(it)
	}

	private fun onMapDetailChanged(it: MapDetailData) {
		applyMap(it)
	}

	private fun showDetails(it: RobotAppointmentData) = viewBinding.run {
		taskName.text = it.name
		mapName.text = String.format(getString(R.string.map_colon_f), it.mapName)
		name.text = String.format(
			getString(R.string.task_colon_f),
			it.taskName + "-" + this@RobotAppointmentDetailActivity.getTaskTypeName(it.taskType)
		)
		executePeriod.text =
			String.format(getStringFromTop(R.string.execute_period_colon_f), describeExecMode(it.execMode))
		executeCount.text = String.format(getStringFromTop(R.string.execute_time_colon_f), it.repeatCount.toString())

		// 启动时间
		periodDateList.let { recyclerView ->
			recyclerView.setTouchEnabled(false)
			recyclerView.adapter = RobotAppointmentAdapter.StartTimeAdapter().also { adapter ->
				adapter.setList(it.realPeriodDate)
			}
			recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4, RecyclerView.VERTICAL, false)
		}
	}

	private fun describeExecMode(execMode: Int): String {
		// execMode 0 means a single run; every other value is shown as daily.
		return if (execMode == 0) {
			getString(R.string.single_time)
		} else {
			getString(R.string.every_day)
		}
	}

	private fun applyMap(it: MapDetailData) {
		viewBinding.mapView.setMapInfo(it.mapInfo)
		// The cache signature joins robotId, map name and map time. For example, "R1" + "floor" +
		// "100" gives "R1floor100", so a change to any of the three misses the cached image.
		loadMapImage(it.url, robotId + it.name + it.time)
		appointmentData?.let { detail ->
			requestMapData(robotId, detail.mapName, detail.taskName, detail.taskType)
		}
	}

	private fun requestMapData(robotId: String, mapName: String, taskName: String, taskType: Int) {
		mapViewModel.getRobotTaskPathDetailData(robotId, mapName, taskName, taskType)
	}

	private fun applyStartPoint(startPoint: YJPoint?) {
		if (startPoint == null) {
			clearStartPoint()
			return
		}
		viewBinding.mapView.updateRobotPosition(
			startPoint.x,
			startPoint.y,
			startPoint.angle
		)
	}

	private fun resetMapView() {
		// Clears the old points and bitmap, so the previous map does not stay visible while the
		// new one loads.
		viewBinding.mapView.clearCustomPoints()
		viewBinding.mapView.mapView.setImageBitmap(null)
	}

	private fun loadMapImage(url: String, signatureKey: String) {
		resetMapView()

		ProgressGlide.getRequestManagerForView(viewBinding.mapView.mapView)
			.asBitmap()
			.loadWithProgress(url, object : UiProgressListener {
				override fun onUiProgress(totalBytes: Long, remainingBytes: Long, percent: Int, done: Boolean) {
					logInfo("地图加载进度:$percent", "progress")
					viewBinding.mapView.mapLoadingView.showView()
					// Progress is scaled to 98%, so 50% shows as 49. The bar reaches 100 only in
					// onResourceReady, after the bitmap is ready.
					viewBinding.mapView.mapLoadingView.curPercent = percent.toFloat() * 0.98f
				}

				override fun onUiError(e: Throwable) {
				}
			}).addListener(object : RequestListener<Bitmap> {
				override fun onLoadFailed(
					e: GlideException?,
					model: Any?,
					target: Target<Bitmap>?,
					isFirstResource: Boolean
				): Boolean {
					// Returning false leaves failure handling to Glide's normal path.
					return false
				}

				override fun onResourceReady(
					resource: Bitmap?,
					model: Any?,
					target: Target<Bitmap>?,
					dataSource: DataSource?,
					isFirstResource: Boolean
				): Boolean {
					if (viewBinding.mapView.mapLoadingView.isShown) {
						viewBinding.mapView.mapLoadingView.curPercent = 100f
						viewBinding.mapView.mapLoadingView.hideView()
					}
					// Returning false lets Glide still set the bitmap into the target view.
					return false
				}
			})
			.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
			.signature(ObjectKey(signatureKey))
			.override(Target.SIZE_ORIGINAL)
			.apply(RequestOptions.bitmapTransform(InSampleTransformation()))
			.into(viewBinding.mapView.mapView)
	}

	private fun clearStartPoint() {
		viewBinding.mapView.clearRobotRealtimeLocation()
	}

	private fun showTaskPaths(data: TaskPathDetailData) {
		// For a combined task type, each entry whose taskMode is also combined is replaced by its
		// subTaskData. Other entries are kept. For example, [A with subtasks a1 and a2, B] becomes
		// [a1, a2, B]. A non-combined type passes the list through unchanged.
		val taskData = ArrayList<TaskDataInfo>(data.taskData.size)
		if (isCombinedType(data.taskType)) {
			data.taskData.forEach { info ->
				if (isCombinedType(info.taskMode)) {
					taskData.addAll(info.subTaskData)
				} else {
					taskData.add(info)
				}
			}
		} else {
			taskData.addAll(data.taskData)
		}
		viewBinding.mapView.showTaskRoute(taskData)
	}

	/**
	 * Starts paging again from page 1. The loading dialog is off by default.
	 */
	private fun reloadRecords(showLoading: Boolean = false) {
		page = 1
		appointmentData?.let {
			viewModel.getAppointmentExecutedRecord(robotId, it.id, page, pageSize, showLoading)
		}
	}

	private fun loadMoreRecords() {
		// Raised before the request. The error observer lowers it again if the request fails.
		page++
		appointmentData?.let {
			viewModel.loadMoreAppointmentExecutedRecord(robotId, it.id, page, pageSize, false)
		}
	}

	private fun appendRecords(list: List<AppointmentExecutedRecordData>) {
		executedRecordAdapter?.let {
			// With pageSize 20, a result of 12 items ends paging and appends the 12 items. A
			// result of 20 items marks the load complete, so the next scroll requests the
			// following page. An empty result only ends paging.
			if (list.size < pageSize) {
				it.loadMoreModule.loadMoreEnd(true)
			} else {
				it.loadMoreModule.loadMoreComplete()
			}
			if (list.isNotEmpty()) {
				it.addData(list)
			}
		}
	}

	private fun replaceRecords(data: List<AppointmentExecutedRecordData>) {
		// Makes sure the adapter exists, then replaces its contents and sets the paging state by
		// the same size rule as appendRecords.
		initRecordAdapter()
		executedRecordAdapter?.let {
			it.setList(data)
			if (data.size < pageSize) {
				it.loadMoreModule.loadMoreEnd(true)
			} else {
				it.loadMoreModule.loadMoreComplete()
			}
		}
	}



	override fun createViewModel(): RobotAppointmentViewModel =
		ViewModelProvider(this)[RobotAppointmentViewModel::class.java]

	/**
	 * Looks up a public method named "inflate" taking a LayoutInflater on the binding class and invokes
	 * it with a null receiver, so it must be static. A missing method throws
	 * NoSuchMethodException, and any other return type fails the cast.
	 */
	override fun createViewBinding(): RobotActivityAppointmentDetailBinding =
		RobotActivityAppointmentDetailBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
			.run {
				invoke(
					null,
					layoutInflater
				) as RobotActivityAppointmentDetailBinding
			}

	class StartTimeAdapter : BaseQuickAdapter<PeriodDateData, BaseViewHolder>(
		R.layout.robot_adapter_appointment_period_time, null
	) {
		override fun convert(holder: BaseViewHolder, item: PeriodDateData) {
			holder.itemView.run {
				isClickable = false
				// TextUtils.isEmpty treats both null and "" as empty, so the date view is hidden
				// for items without a date and only the time shows.
				holder.setGone(R.id.tv_adapter_appointment_list_period_time_date, TextUtils.isEmpty(item.date))
				holder.setText(R.id.tv_adapter_appointment_list_period_time_date, item.date)
				holder.setText(R.id.tv_adapter_appointment_list_period_time, item.time)
			}
		}
	}
}
