/*
 * Adds the only "product" group route to the map given to loadInto: it maps
 * "/product/fragment/main" to a FRAGMENT RouteMeta for ProductMainFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvovo.and.rcm.product.center.ui.ProductMainFragment;

import java.util.Map;

public class ARouter$$Group$$product implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/product/fragment/main", RouteMeta.build(RouteType.FRAGMENT, ProductMainFragment.class, "/product/fragment/main", "product", null, -1, Integer.MIN_VALUE));
  }
}
