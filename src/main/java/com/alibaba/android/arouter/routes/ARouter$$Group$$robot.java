/*
 * Fills the "robot" group's route table with 19 entries, each pairing a path that starts with
 * "/robot/" with the screen class to open. All but one are ACTIVITY routes; the exception is the
 * group's main fragment. Every entry passes group "robot", a null parameter-type map, priority -1
 * and Integer.MIN_VALUE extras. The key of each put is identical to the path given to
 * RouteMeta.build, so here lookups by key and the stored path agree.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvovo.and.rcm.robot.manager.ui.RobotAddAppointmentActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotAppointmentDetailActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotAppointmentHistoryActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotAppointmentManagerActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotConfigSettingActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotConsumablesManagerActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotDetailActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotFaultInfoActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotMainFragment;
import com.syvovo.and.rcm.robot.manager.ui.RobotManualRegisterActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotMapManagerActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotMapMigrateActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotRealtimeDeviceInfoActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotRegisterInfoActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotRemoteExecuteActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotTaskExecutingDetailActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotTaskRecordActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotTaskRecordDetailActivity;
import com.syvovo.and.rcm.robot.manager.ui.RobotVersionOTAActivity;

import java.util.Map;

public class ARouter$$Group$$robot implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This path has no "/activity" suffix, unlike most keys here, and callers must use it exactly
    // as written: "/robot/activity/robot/detail".
    atlas.put("/robot/activity/robot/detail", RouteMeta.build(RouteType.ACTIVITY, RobotDetailActivity.class, "/robot/activity/robot/detail", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/appointment/add/activity", RouteMeta.build(RouteType.ACTIVITY, RobotAddAppointmentActivity.class, "/robot/appointment/add/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/appointment/detail/activity", RouteMeta.build(RouteType.ACTIVITY, RobotAppointmentDetailActivity.class, "/robot/appointment/detail/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/appointment/history/activity", RouteMeta.build(RouteType.ACTIVITY, RobotAppointmentHistoryActivity.class, "/robot/appointment/history/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/consumables/manager/activity", RouteMeta.build(RouteType.ACTIVITY, RobotConsumablesManagerActivity.class, "/robot/consumables/manager/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/fault/info/activity", RouteMeta.build(RouteType.ACTIVITY, RobotFaultInfoActivity.class, "/robot/fault/info/activity", "robot", null, -1, Integer.MIN_VALUE));
    // This is the group's only FRAGMENT entry, so navigating to it yields a RobotMainFragment
    // instance instead of starting an activity.
    atlas.put("/robot/fragment/main", RouteMeta.build(RouteType.FRAGMENT, RobotMainFragment.class, "/robot/fragment/main", "robot", null, -1, Integer.MIN_VALUE));
    // The path does not echo the class name: RobotConfigSettingActivity is reached through
    // "/robot/info/setting/activity".
    atlas.put("/robot/info/setting/activity", RouteMeta.build(RouteType.ACTIVITY, RobotConfigSettingActivity.class, "/robot/info/setting/activity", "robot", null, -1, Integer.MIN_VALUE));
    // Manual registration has its own path, separate from the "/robot/qrcode/register/activity"
    // entry, which opens RobotRegisterInfoActivity.
    atlas.put("/robot/manual/register/activity", RouteMeta.build(RouteType.ACTIVITY, RobotManualRegisterActivity.class, "/robot/manual/register/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/map/manager/activity", RouteMeta.build(RouteType.ACTIVITY, RobotMapManagerActivity.class, "/robot/map/manager/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/map/migrate/activity", RouteMeta.build(RouteType.ACTIVITY, RobotMapMigrateActivity.class, "/robot/map/migrate/activity", "robot", null, -1, Integer.MIN_VALUE));
    // The "qrcode/register" path maps to RobotRegisterInfoActivity, not to a class with "QRCode"
    // in its name.
    atlas.put("/robot/qrcode/register/activity", RouteMeta.build(RouteType.ACTIVITY, RobotRegisterInfoActivity.class, "/robot/qrcode/register/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/realtime/info/activity", RouteMeta.build(RouteType.ACTIVITY, RobotRealtimeDeviceInfoActivity.class, "/robot/realtime/info/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/remote/execute/activity", RouteMeta.build(RouteType.ACTIVITY, RobotRemoteExecuteActivity.class, "/robot/remote/execute/activity", "robot", null, -1, Integer.MIN_VALUE));
    // The appointment manager sits under "/robot/task/appointment/activity" rather than beside the
    // other "/robot/appointment/..." paths on the lines above.
    atlas.put("/robot/task/appointment/activity", RouteMeta.build(RouteType.ACTIVITY, RobotAppointmentManagerActivity.class, "/robot/task/appointment/activity", "robot", null, -1, Integer.MIN_VALUE));
    // The two record keys differ only in the final segments, "activity" and "detail/activity", and
    // each selects a different class.
    atlas.put("/robot/task/record/activity", RouteMeta.build(RouteType.ACTIVITY, RobotTaskRecordActivity.class, "/robot/task/record/activity", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/task/record/detail/activity", RouteMeta.build(RouteType.ACTIVITY, RobotTaskRecordDetailActivity.class, "/robot/task/record/detail/activity", "robot", null, -1, Integer.MIN_VALUE));
    // RobotTaskExecutingDetailActivity is registered as "/robot/task/working/detail", with no
    // "/activity" suffix.
    atlas.put("/robot/task/working/detail", RouteMeta.build(RouteType.ACTIVITY, RobotTaskExecutingDetailActivity.class, "/robot/task/working/detail", "robot", null, -1, Integer.MIN_VALUE));
    atlas.put("/robot/version/ota/activity", RouteMeta.build(RouteType.ACTIVITY, RobotVersionOTAActivity.class, "/robot/version/ota/activity", "robot", null, -1, Integer.MIN_VALUE));
  }
}
