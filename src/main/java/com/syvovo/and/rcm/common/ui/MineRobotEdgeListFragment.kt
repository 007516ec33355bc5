/*
 * Shows the user's robot list and reports item taps to the host activity. readArguments supplies
 * the selected rid and the adapter icon, and initViews applies the icon. lazyLoad attaches the
 * click listener, and initData observes the view model's list. Each emitted list is hashed, and
 * the list view is redrawn only when the hash differs from the last one drawn. A result with
 * request code 2000 reloads the list.
 */
package com.syvovo.and.rcm.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.common.lib.model.MineRobotListViewModel
import com.syvovo.and.rcm.common.databinding.CommonFragmentMineRobotEdgeListBinding
import com.telvono.and.baselib.security.md5
import com.telvono.and.baselib.ui.AppBaseVMFragment
import com.telvono.and.datamodel.MineRobotData

@Route(path = "/common/lib/mine/robot/fragment")
class MineRobotEdgeListFragment :
    AppBaseVMFragment<MineRobotListViewModel, CommonFragmentMineRobotEdgeListBinding>() {
    private var rid: String = ""
    private var listHash: String = ""
    private var leftIconRes: Int = -1

    // Only refreshes the view when the list content has changed
    private fun onRobotListChanged(list: List<MineRobotData>) {
        // The hash is taken over the list's toString, so two emissions with the same element
        // strings count as unchanged and are skipped.
        val md5 = list.toString().md5()
        if (listHash != md5) {
            viewBinding.robotList.setData(list, rid)
            listHash = md5
        }
    }

    override fun loadData() {
        viewModel.getMineRobotList()
    }

    override fun initViews(savedInstanceState: Bundle?, contentView: View) {
        viewBinding.robotList.setAdapterType(leftIconRes)
    }

    override fun lazyLoad() {
        viewBinding.robotList.setOnItemClickedListener {
            if (it.available) {
                // rid changes only for available robots, and setData is called only when the list
                // hash changes. So a new rid is passed to the view on the next changed list;
                // unavailable items send 1001 and keep the old rid.
                rid = it.rid
                sendEventToActivity(1000, it)
            } else {
                sendEventToActivity(1001, it)
            }

        }
    }

    override fun initData() {
        viewModel.mineRobotListLiveData.observe(this, Observer { list ->
            onRobotListChanged(list)
        })
    }

    override fun createViewModel(): MineRobotListViewModel {
        return ViewModelProvider(this)[MineRobotListViewModel::class.java]
    }

    override fun onResult(requestCode: Int, data: Any?) {
        super.onResult(requestCode, data)
        // The reload goes through the hash check, so the view updates only if the fetched list
        // differs.
        if (requestCode == 2000) {
            loadData()
        }
    }

    override fun createViewBinding(): CommonFragmentMineRobotEdgeListBinding {
        // The binding's inflate method is looked up by its compiled name
        return CommonFragmentMineRobotEdgeListBinding::class.java.getMethod(
            "inflate", LayoutInflater::class.java
        ).invoke(null, layoutInflater) as CommonFragmentMineRobotEdgeListBinding
    }

    override fun readArguments(bundle: Bundle?) {
        // A missing bundle or key yields "" for rid and -1 for the icon.
        rid = bundle?.getString("EXT_KEY_RID", "").orEmpty()
        leftIconRes = bundle?.getInt("EXTRA_KEY_MINE_ROBOT_LEFT_ICON", -1) ?: -1
    }
}
