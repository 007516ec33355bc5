/*
 * Adds the only "web" group route to the map given to loadInto: it maps
 * "/web/common/main/activity" to AppWebActivity as an ACTIVITY route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvovo.and.rcm.web.ui.AppWebActivity;

import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/web/common/main/activity", RouteMeta.build(RouteType.ACTIVITY, AppWebActivity.class, "/web/common/main/activity", "web", null, -1, Integer.MIN_VALUE));
  }
}
