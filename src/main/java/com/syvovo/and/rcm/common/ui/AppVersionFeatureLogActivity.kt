/*
 * Shows the list of version feature-log entries. onReady asks MainViewModel for the list, and each
 * emission of appVersionFeatureLogLiveData goes to updateFeatureLogs. That method creates and
 * attaches the adapter on first use, then replaces its list. initViews stays empty because the
 * RecyclerView is set up lazily when the first data arrives.
 */
package com.syvovo.and.rcm.common.ui

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.common.R
import com.syvovo.and.rcm.common.adapter.AppVersionFeatureLogAdapter
import com.syvovo.and.rcm.common.databinding.CommonActivityAppVersionFeatureLogBinding
import com.syvovo.and.rcm.common.model.MainViewModel
import com.telvono.and.baselib.ui.AppBaseVMActivity
import com.telvono.and.baselib.widgets.RVItemDecoration
import com.telvono.and.datamodel.AppVersionFeatureLogData

@Route(path = "/common/version/feature/activity")
class AppVersionFeatureLogActivity :
    AppBaseVMActivity<MainViewModel, CommonActivityAppVersionFeatureLogBinding>() {

    override fun getTitleRes() = R.string.version_feature_log

    override fun createViewBinding() = CommonActivityAppVersionFeatureLogBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this).get(MainViewModel::class.java)

    override fun initViews() {
    }

    override fun initData() {

        viewModel.appVersionFeatureLogLiveData.observe(this) { data ->
            updateFeatureLogs(data)
        }
    }

    /**
     * Stays null until the first emission; initAdapter is the only place that assigns it.
     */
    private var featureLogAdapter: AppVersionFeatureLogAdapter? = null

    private fun updateFeatureLogs(data: List<AppVersionFeatureLogData>) {
        initAdapter()

        featureLogAdapter?.setList(data)

    }

    private fun initAdapter() {
        // The null check makes setup run once, so later emissions reuse the adapter and add no
        // second item decoration.
        if (featureLogAdapter == null) {
            featureLogAdapter = AppVersionFeatureLogAdapter()
            featureLogAdapter?.run {

                // A tap rebinds only that row, passing the "refreshUI" payload instead of doing a
                // full rebind.
                setOnItemClickListener { _, _, position ->
                    notifyItemChanged(position, "refreshUI")
                }

                viewBinding.rvActivityAppVersionFeatureLogList.apply {
                    this.adapter = this@run
                    layoutManager = LinearLayoutManager(this@AppVersionFeatureLogActivity)
                    addItemDecoration(RVItemDecoration(this@AppVersionFeatureLogActivity))
                }
            }
        }
    }

    override fun onReady() {
        viewModel.getAppVersionFeatureLogList()
    }

}
