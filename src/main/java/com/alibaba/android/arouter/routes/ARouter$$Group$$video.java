/*
 * Adds three ACTIVITY routes for the "video" group to the map given to loadInto: a full-screen
 * live view, a live view and a WebRTC live view. All three use the same priority and extras
 * values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.syvovo.and.video.player.ui.FullScreenLiveVideoActivity;
import com.syvovo.and.video.player.ui.LiveVideoActivity;
import com.syvovo.and.video.player.ui.LiveVideoWebRTCActivity;

import java.util.Map;

public class ARouter$$Group$$video implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/video/full/live/video/activity", RouteMeta.build(RouteType.ACTIVITY, FullScreenLiveVideoActivity.class, "/video/full/live/video/activity", "video", null, -1, Integer.MIN_VALUE));
    // The keys share the segments "live/video", so only the exact full string picks a class. For
    // example, adding "webrtc" before "/activity" selects LiveVideoWebRTCActivity instead.
    atlas.put("/video/live/video/activity", RouteMeta.build(RouteType.ACTIVITY, LiveVideoActivity.class, "/video/live/video/activity", "video", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/live/video/webrtc/activity", RouteMeta.build(RouteType.ACTIVITY, LiveVideoWebRTCActivity.class, "/video/live/video/webrtc/activity", "video", null, -1, Integer.MIN_VALUE));
  }
}
