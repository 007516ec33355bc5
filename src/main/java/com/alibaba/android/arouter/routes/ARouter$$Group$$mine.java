/*
 * Adds the "mine" group's two routes to the map given to loadInto: an account-info activity and a
 * fragment. Both are tagged with group "mine" and carry the same priority and extras values as the
 * other groups.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvovo.and.rcm.mine.center.ui.AccountInfoActivity;
import com.syvovo.and.rcm.mine.center.ui.MineFragment;

import java.util.Map;

public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mine/account/info/activity", RouteMeta.build(RouteType.ACTIVITY, AccountInfoActivity.class, "/mine/account/info/activity", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/fragment/main", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/mine/fragment/main", "mine", null, -1, Integer.MIN_VALUE));
  }
}
