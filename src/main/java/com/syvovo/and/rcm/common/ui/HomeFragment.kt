/*
 * Displays the home layout and is registered under its router path. It creates HomeViewModel
 * through ViewModelProvider and inflates its binding reflectively. Every hook from
 * AppBaseVMFragment is left empty, so the fragment only shows the layout.
 */
package com.syvovo.and.rcm.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.common.databinding.CommonFragmentHomeBinding
import com.syvovo.and.rcm.common.model.HomeViewModel
import com.telvono.and.baselib.ui.AppBaseVMFragment

@Route(path = "/common/home/main/fragment")
class HomeFragment : AppBaseVMFragment<HomeViewModel, CommonFragmentHomeBinding>() {

    override fun createViewModel(): HomeViewModel {
        // Passing the fragment as owner scopes the view model to this fragment, not to its
        // activity.
        return ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    override fun createViewBinding(): CommonFragmentHomeBinding {
        // Binding is created reflectively through its static inflate method
        return CommonFragmentHomeBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as CommonFragmentHomeBinding
    }

    override fun initViews(savedInstanceState: Bundle?, contentView: View) {

    }

    override fun loadData() {

    }

    override fun initData() {

    }

    override fun lazyLoad() {

    }
}
