/*
 * Fragment registered under an ARouter path that pairs ServeMainViewModel with the
 * ServeFragmentMainBinding layout. The base class asks it to build both through the two create
 * overrides. Its view, data and lazy-load hooks are all left empty.
 */
package com.syvovo.and.rcm.serve.center.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.serve.center.databinding.ServeFragmentMainBinding
import com.syvovo.and.rcm.serve.center.model.ServeMainViewModel
import com.telvono.and.baselib.ui.AppBaseVMFragment

@Route(path = "/serve/fragment/main")
class ServeMainFragment : AppBaseVMFragment<ServeMainViewModel, ServeFragmentMainBinding>() {
    override fun createViewModel(): ServeMainViewModel {
        // A ViewModelProvider scoped to this fragment returns the same instance each time for this
        // fragment, including across configuration changes.
        return ViewModelProvider(this).get(ServeMainViewModel::class.java)
    }

    override fun createViewBinding(): ServeFragmentMainBinding {
        // inflate the binding through its static factory method
        return ServeFragmentMainBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ServeFragmentMainBinding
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
