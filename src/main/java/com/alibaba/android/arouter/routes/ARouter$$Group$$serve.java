/*
 * Adds the only "serve" group route to the map given to loadInto: it maps "/serve/fragment/main"
 * to a FRAGMENT RouteMeta for ServeMainFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvovo.and.rcm.serve.center.ui.ServeMainFragment;

import java.util.Map;

public class ARouter$$Group$$serve implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/serve/fragment/main", RouteMeta.build(RouteType.FRAGMENT, ServeMainFragment.class, "/serve/fragment/main", "serve", null, -1, Integer.MIN_VALUE));
  }
}
