/*
 * Shows the selected robot's consumables in a list and reloads it whenever the selected robot
 * changes. initData subscribes to the view model's list LiveData, while onReady and
 * onRobotSelected request a refreshed load for the current robot id. Each emission builds the
 * adapter on first use and then replaces its rows. The header shows the robot name and slides in
 * from above once, when the views are first set up.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.adapter.RobotConsumablesAdapter
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityConsumablesManagerBinding
import com.syvovo.and.rcm.robot.manager.model.RobotConsumablesViewModel
import com.telvono.and.datamodel.ConsumablesData
import com.telvono.and.datamodel.MineRobotData

@Route(path = "/robot/consumables/manager/activity")
class RobotConsumablesManagerActivity :
    RobotBaseVMActivity<RobotConsumablesViewModel, RobotActivityConsumablesManagerBinding>() {

    /**
     * Null until the first list emission; setupRecyclerView creates it once and later emissions
     * reuse it.
     */
    private var consumablesAdapter: RobotConsumablesAdapter? = null

    override fun getTitleRes(): Int = R.string.consumables_manager

    override fun createViewModel(): RobotConsumablesViewModel {
        return ViewModelProvider(this).get(RobotConsumablesViewModel::class.java)
    }

    override fun createViewBinding(): RobotActivityConsumablesManagerBinding {
        return RobotActivityConsumablesManagerBinding.inflate(layoutInflater)
    }

    override fun initData() {
        viewModel.consumablesListLiveData.observe(this) { list ->
            showConsumables(list)
        }
    }

    override fun initViews() {
        updateHeaderText()
        startEntryAnimation()
    }

    override fun onReady() {
        super.onReady()
        loadConsumables()
    }

    override fun onRobotSelected(robotData: MineRobotData) {
        updateHeaderText()
        loadConsumables()
    }

    /**
     * 初始化列表适配器
     */
    private fun setupRecyclerView() {
        // The null check lets showConsumables call this on every emission without attaching a new
        // adapter or layout manager each time.
        if (consumablesAdapter == null) {
            consumablesAdapter = RobotConsumablesAdapter()
            viewBinding.list.apply {
                adapter = consumablesAdapter
                layoutManager = LinearLayoutManager(this@RobotConsumablesManagerActivity)
            }
        }
    }

    /**
     * 展示耗材列表数据
     */
    private fun showConsumables(list: List<ConsumablesData>) {
        setupRecyclerView()
        // Each emission is handed whole to setList on the existing adapter.
        consumablesAdapter?.setList(list)
    }

    private fun loadConsumables() {
        // refresh = true is sent on every load, both when the screen first becomes ready and after
        // a robot switch.
        viewModel.loadConsumablesList(rid = getRobotId(), refresh = true)
    }

    private fun updateHeaderText() {
        // Called again on robot switch so the header follows the new selection.
        viewBinding.robotNameTitle.text = getRobotName()
    }

    private fun startEntryAnimation() {
        // Posted so the view has been laid out and its height is known; a 40 px header starts at y
        // = -30 and decelerates to y = 0 over 600 ms.
        viewBinding.robotNameTitle.post {
            val slideInAnimation = ObjectAnimator.ofFloat(
                viewBinding.robotNameTitle, "y",
                -viewBinding.robotNameTitle.height * 0.75f, 0f
            )
            slideInAnimation.duration = 600
            slideInAnimation.interpolator = DecelerateInterpolator()
            slideInAnimation.start()
        }
    }
}
