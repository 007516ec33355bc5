/*
 * A fragment registered with ARouter under the path in its Route annotation. It plugs
 * ProductMainViewModel and ProductFragmentMainBinding into AppBaseVMFragment through its two
 * factory overrides.
 */
package com.syvovo.and.rcm.product.center.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvovo.and.rcm.product.center.databinding.ProductFragmentMainBinding
import com.syvovo.and.rcm.product.center.model.ProductMainViewModel
import com.telvono.and.baselib.ui.AppBaseVMFragment

@Route(path = "/product/fragment/main")
class ProductMainFragment : AppBaseVMFragment<ProductMainViewModel, ProductFragmentMainBinding>() {

    /**
     * A ViewModelProvider scoped to this fragment hands back the same instance across
     * configuration changes instead of building a new one.
     */
    override fun createViewModel(): ProductMainViewModel {
        return ViewModelProvider(this).get(ProductMainViewModel::class.java)
    }

    // The binding's static inflate method is looked up by its name in the built binding class
    override fun createViewBinding(): ProductFragmentMainBinding {
        return ProductFragmentMainBinding::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as ProductFragmentMainBinding
    }

    /**
     * These overrides are empty, so this class adds no views, data or lazy loading of its own.
     */
    override fun initViews(savedInstanceState: Bundle?, contentView: View) {
    }

    override fun loadData() {
    }

    override fun initData() {
    }

    override fun lazyLoad() {
    }

}
