/*
 * Screen for copying maps from the current robot to another of the user's robots. The base view
 * model loads the map list and the robot list, and its LiveData fills two selection adapters. The
 * confirm button checks that both lists have a selection, then asks for confirmation in a dialog.
 * The migrate view model then runs the migration, and its backup and migrate LiveData drive the
 * loading text and the final toast. Loading and error signals from the migrate view model are
 * wired in onReady, before any migration can start.
 */
package com.syvovo.and.rcm.robot.manager.ui

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.adapter.CommonSelectionAdapter
import com.syvovo.and.common.lib.dialog.AppAnimationFragmentDialog
import com.syvovo.and.common.lib.ui.RobotBaseVMActivity
import com.syvovo.and.rcm.robot.manager.R
import com.syvovo.and.rcm.robot.manager.databinding.RobotActivityMapMigrateBinding
import com.syvovo.and.rcm.robot.manager.model.RobotMapMigrateViewModel
import com.syvovo.and.rcm.robot.manager.model.RobotMapViewModel
import com.telvono.and.baselib.extensions.setOnClickListener
import com.telvono.and.baselib.extensions.setVisible
import com.telvono.and.datamodel.MapListData
import com.telvono.and.datamodel.MineRobotData
import com.telvono.and.datamodel.SelectionItemData

@Route(path = "/robot/map/migrate/activity")
class RobotMapMigrateActivity : RobotBaseVMActivity<RobotMapViewModel, RobotActivityMapMigrateBinding>() {
    /**
     * Each adapter is created at most once, by initMapAdapter or initRobotAdapter. The show
     * methods call those too, so list results that arrive early still find an adapter.
     */
    private var mapAdapter: CommonSelectionAdapter<MapListData>? = null
    private var robotAdapter: CommonSelectionAdapter<MineRobotData>? = null

    /**
     * A second view model, separate from the base viewModel, that runs the migration. It is built
     * lazily on first use in onReady or initData.
     */
    private val mapMigrateViewModel: RobotMapMigrateViewModel by lazy {
        ViewModelProvider(this)[RobotMapMigrateViewModel::class.java]
    }

    // The binding's inflate method is looked up by its name in the binding class
    override fun createViewBinding(): RobotActivityMapMigrateBinding {
        // inflate is static, so invoke gets a null receiver, and the result is cast back to the
        // binding type.
        return RobotActivityMapMigrateBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as RobotActivityMapMigrateBinding
    }

    override fun createViewModel(): RobotMapViewModel {
        return ViewModelProvider(this)[RobotMapViewModel::class.java]
    }

    override fun onReady() {
        super.onReady()
        mapMigrateViewModel.apply {
            // Registering the view model as a lifecycle observer ties it to this activity's
            // lifecycle events.
            lifecycle.addObserver(this)
            loadingChange.apply {
                showLoading.observe(this@RobotMapMigrateActivity) { showLoading(it.tip, it.cancelable) }
                hideLoading.observe(this@RobotMapMigrateActivity) { dismissLoading() }
            }
            // Every error also dismisses the loading dialog, so a failed backup or migration does
            // not leave the spinner showing.
            errorLiveData.observe(this@RobotMapMigrateActivity) { error ->
                if (shouldShowError()) toast(error.error)
                dismissLoading()
            }
        }
        initAdapters()
        // Maps are first requested with fromCache true. refreshMapList, despite its name, loads
        // the robot list, here bypassing the cache.
        requestRobotMapList(true)
        refreshMapList()
    }

    override fun initViews() {
        showTitle()
        animateTitleIn()
        viewBinding.apply {
            srlRobotMapMigrateMapListRoot.setColorSchemeColors(appColorPrimary)
            srlRobotMapMigrateRobotListRoot.setColorSchemeColors(appColorPrimary)
            btnRobotMapMigrateConfirm.setOnClickListener {
                val mapSelectData = mapAdapter?.getSelectedData()
                // If nothing is selected, a toast is shown and the click stops here.
                if (mapSelectData?.isEmpty() == true) {
                    toast("请选择需要迁移的地图")
                    return@setOnClickListener
                }
                val robotSelectData = robotAdapter?.getSelectedData()
                if (robotSelectData?.isEmpty() == true) {
                    toast("请选择要迁移到哪台机器")
                    return@setOnClickListener
                }
                // Both lists are passed on in full, but only the first selected robot is used
                // later.
                showMigrateConfirm(mapAdapter!!.getSelectedData(), robotAdapter!!.getSelectedData())
            }
            ibRobotMapMigrateSelectAll.setOnClickListener {
                mapAdapter?.apply {
                    if (isAllSelected) deselectAll() else selectAll()
                }
            }
            srlRobotMapMigrateMapListRoot.setOnRefreshListener {
                // A pull on the map list always bypasses the cache.
                requestRobotMapList(false)
            }
            srlRobotMapMigrateRobotListRoot.setOnRefreshListener {
                // A pull on the robot list reloads robots, not maps.
                refreshMapList(false)
            }
        }
    }

    override fun getTitleRes(): Int {
        return R.string.map_migrate
    }

    override fun initData() {
        viewModel.apply {
            mapListLiveData.observe(this@RobotMapMigrateActivity) {
                showMapList(it)
            }
            mineRobotListLiveData.observe(this@RobotMapMigrateActivity) {
                showRobotList(it)
            }
        }

        mapMigrateViewModel.apply {
            robotMapBackupLiveData.observe(this@RobotMapMigrateActivity) {
                // Only replaces the loading text from migrateMaps with a migrating message; the
                // dialog stays open until the migrate result arrives.
                if (it) showLoading("正在迁移地图, 请稍等")
            }
            robotMapMigrateLiveData.observe(this@RobotMapMigrateActivity) {
                // Any migrate result closes the loading dialog, and only true shows the success
                // toast.
                dismissLoading()
                if (it) toast("地图迁移成功!")
            }
        }
    }

    /**
     * Switching robot reloads the title, the cached maps and a fresh robot list, since the set of
     * valid targets changes.
     */
    override fun onRobotSelected(robotData: MineRobotData) {
        showTitle()
        requestRobotMapList(true)
        refreshMapList()
    }

    private fun showMapList(maps: List<MapListData>) {
        viewBinding.srlRobotMapMigrateMapListRoot.isRefreshing = false
        initMapAdapter()
        // Every map starts unselected, with its mapName as the row title.
        val mapData = ArrayList<SelectionItemData<MapListData>>(maps.size)
        maps.forEach { item ->
            mapData.add(SelectionItemData(false, item.mapName, item))
        }
        mapAdapter?.setOriginData(mapData)
        viewBinding.tvRobotMapMigrateNoMapTip.setVisible(maps.isEmpty())
    }

    private fun showRobotList(robots: List<MineRobotData>) {
        viewBinding.srlRobotMapMigrateRobotListRoot.isRefreshing = false
        initRobotAdapter()
        val robotData = ArrayList<SelectionItemData<MineRobotData>>()
        robots.forEach { robot ->
            if (robot.online && getRobotId() != robot.rid) {
                robotData.add(SelectionItemData(false, robot.robotName(), robot))
            }
        }
        robotAdapter?.setOriginData(robotData)
        // The tip depends on the filtered list, so it shows even when robots exist but none
        // qualifies.
        viewBinding.tvRobotMapMigrateNoRobotTip.setVisible(robotData.isEmpty())
    }

    private fun showTitle() {
        viewBinding.tvRobotMapMigrateRobotNameTitle.text = getRobotName()
    }

    private fun showMigrateConfirm(mapSelectData: List<MapListData>, robotSelectData: List<MineRobotData>) {
        AppAnimationFragmentDialog()
            .setTitleChain(getString(R.string.tips))
            .setContentChain(String.format(getString(R.string.confirm_migrate_map_f), robotSelectData[0].robotName()))
            .setCancelTextChain(getString(R.string.cancel))
            .setConfirmTextChain(getString(R.string.migrate))
            .setConfirmActionChain {
                migrateMaps(mapSelectData, robotSelectData)
            }
            .showInManager(supportFragmentManager)
    }

    private fun updateConfirmButton(title: String?) {
        // A null or empty title restores the default label.
        viewBinding.btnRobotMapMigrateConfirm.text = if (title.isNullOrEmpty()) {
            getString(R.string.start_migrate_map)
        } else {
            "迁移到: $title"
        }
    }

    private fun migrateMaps(mapSelectData: List<MapListData>, robotSelectData: List<MineRobotData>) {
        showLoading("正在备份地图, 请稍等")
        // mapName values serve as the map ids sent for migration.
        val mapIds = ArrayList<String>(mapSelectData.size)
        mapSelectData.forEach { item ->
            mapIds.add(item.mapName)
        }
        // The source is the current robot id and the target is the first selected robot's rid.
        mapMigrateViewModel.robotMapMigrate(getRobotId(), robotSelectData[0].rid, mapIds)
    }

    private fun refreshMapList(fromCache: Boolean = false) {
        viewModel.getMineRobotList(fromCache)
    }

    private fun requestRobotMapList(fromCache: Boolean = false) {
        viewModel.getRobotMapList(getRobotId(), fromCache)
    }

    private fun initAdapters() {
        initMapAdapter()
        initRobotAdapter()
    }

    private fun initMapAdapter() {
        if (mapAdapter == null) {
            mapAdapter = CommonSelectionAdapter()
            mapAdapter?.apply {
                setOnItemClickListener { _, _, position ->
                    toggleItemSelection(position)
                }
                // The boolean from the adapter decides which of the two icons the select-all
                // button shows.
                selectionCallback = {
                    if (it) {
                        viewBinding.ibRobotMapMigrateSelectAll.setImageResource(R.drawable.ic_not_select_all)
                    } else {
                        viewBinding.ibRobotMapMigrateSelectAll.setImageResource(R.drawable.ic_select_all)
                    }
                }
                viewBinding.rvRobotMapMigrateMapList.apply {
                    adapter = mapAdapter
                    layoutManager = LinearLayoutManager(this@RobotMapMigrateActivity)
                }
            }
        }
    }

    private fun initRobotAdapter() {
        if (robotAdapter == null) {
            robotAdapter = CommonSelectionAdapter(false)
            robotAdapter?.apply {
                setOnItemClickListener { _, _, position ->
                    updateConfirmButton(if (data[position].selected) null else data[position].title)
                    toggleItemSelection(position)
                }
                resetHiddenTags(getRobotName())
                viewBinding.rvRobotMapMigrateRobotList.apply {
                    adapter = robotAdapter
                    layoutManager = LinearLayoutManager(this@RobotMapMigrateActivity)
                }
            }
        }
    }

    private fun animateTitleIn() {
        // post defers the work until after layout, so height is measured; before layout it would
        // be 0 and there would be no slide. With a height of 40 px, the title starts at y = -30
        // and decelerates to 0 over 600 ms.
        viewBinding.tvRobotMapMigrateRobotNameTitle.post {
            val animator = ObjectAnimator.ofFloat(
                viewBinding.tvRobotMapMigrateRobotNameTitle,
                "y",
                -viewBinding.tvRobotMapMigrateRobotNameTitle.height * 0.75f,
                0f
            ).apply {
                duration = 600
                interpolator = DecelerateInterpolator()
            }
            animator.start()
        }
    }
}
