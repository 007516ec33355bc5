/*
 * Fills the "common" group's path-to-route table: loadInto takes the map it is given and adds one
 * RouteMeta for each path, pairing the path with the screen class to open and with ACTIVITY or
 * FRAGMENT as its kind. Every entry has "common" as its group, which matches the first segment of
 * its path. Every entry also passes the same trailing arguments: a null parameter-type map,
 * priority -1 and Integer.MIN_VALUE extras. The method keeps no state and only adds to the
 * caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvovo.and.rcm.common.ui.AboutUsActivity;
import com.syvovo.and.rcm.common.ui.AppSettingActivity;
import com.syvovo.and.rcm.common.ui.AppVersionActivity;
import com.syvovo.and.rcm.common.ui.AppVersionFeatureLogActivity;
import com.syvovo.and.rcm.common.ui.FeedbackActivity;
import com.syvovo.and.rcm.common.ui.HomeFragment;
import com.syvovo.and.rcm.common.ui.LoginActivity;
import com.syvovo.and.rcm.common.ui.MainActivity;
import com.syvovo.and.rcm.common.ui.MineRobotEdgeListFragment;
import com.syvovo.and.rcm.common.ui.ModifyUserPasswordActivity;
import com.syvovo.and.rcm.common.ui.PushSettingsActivity;
import com.syvovo.and.rcm.common.ui.QRCodeCaptureActivity;
import com.syvovo.and.rcm.common.ui.SelectGeoLocationActivity;
import com.syvovo.and.rcm.common.ui.SetLanguageActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the capital U of "aboutUs", but the path stored inside the RouteMeta is
    // "/common/aboutus/activity", so here the key and the route's own path are different strings.
    atlas.put("/common/aboutUs/activity", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/common/aboutus/activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/activity/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/common/activity/main", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/app-setting/main/activity", RouteMeta.build(RouteType.ACTIVITY, AppSettingActivity.class, "/common/app-setting/main/activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/feedback/activity", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/common/feedback/activity", "common", null, -1, Integer.MIN_VALUE));
    // A FRAGMENT entry points at a fragment class: ARouter returns an instance of it from
    // navigation instead of starting an activity.
    atlas.put("/common/home/main/fragment", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/common/home/main/fragment", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/lib/mine/robot/fragment", RouteMeta.build(RouteType.FRAGMENT, MineRobotEdgeListFragment.class, "/common/lib/mine/robot/fragment", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/location/select/activity", RouteMeta.build(RouteType.ACTIVITY, SelectGeoLocationActivity.class, "/common/location/select/activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/login/main/activity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/common/login/main/activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/modify/password/activity", RouteMeta.build(RouteType.ACTIVITY, ModifyUserPasswordActivity.class, "/common/modify/password/activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/push/settings/activity", RouteMeta.build(RouteType.ACTIVITY, PushSettingsActivity.class, "/common/push/settings/activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/qrcode/scan/activity", RouteMeta.build(RouteType.ACTIVITY, QRCodeCaptureActivity.class, "/common/qrcode/scan/activity", "common", null, -1, Integer.MIN_VALUE));
    // As with the about page, the key "/common/setLanguage/activity" and the stored path
    // "/common/setlanguage/activity" differ only in the case of one letter.
    atlas.put("/common/setLanguage/activity", RouteMeta.build(RouteType.ACTIVITY, SetLanguageActivity.class, "/common/setlanguage/activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/version/feature/activity", RouteMeta.build(RouteType.ACTIVITY, AppVersionFeatureLogActivity.class, "/common/version/feature/activity", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/version/info/activity", RouteMeta.build(RouteType.ACTIVITY, AppVersionActivity.class, "/common/version/info/activity", "common", null, -1, Integer.MIN_VALUE));
  }
}
