/*
 * Gives typed access to the root ConstraintLayout of robot_activity_realtime_device_info and to
 * fifteen TextViews inside it. inflate builds the tree, optionally adds it to a parent and hands
 * it to bind; bind looks every view up by id in a fixed order and only then calls the private
 * constructor, so a finished binding never holds a null view. If an id is absent, the search stops
 * there and bind throws a NullPointerException naming that id. The fields point at the live views,
 * so setting a field's text changes what is shown.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;

/**
 * View binding of the layout robot_activity_realtime_device_info.xml.
 */
public final class RobotActivityRealtimeDeviceInfoBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; bind casts the top view to this type, so the layout's top view
   * must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is the TextView whose id is its name in snake case; this one is
   * R.id.tv_robot_realtime_device_info_address, as bind shows.
   */
  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoAddress;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoBatteryStatus;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoLoginStatus;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoMcuVersion;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoMopNumber;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoNcuVersion;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoNetworkStatus;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoOnline;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoRobotName;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoRobotSpeed;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoRobotStatus;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoSimCardStatus;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoSimExpirationDate;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoSimTrafficFlow;

  @NonNull
  public final TextView tvRobotRealtimeDeviceInfoWaterStatus;

  /**
   * Private, so bind is the only way in. All fifteen views share one type, so reordering this
   * parameter list without the matching call in bind would swap views with no compile error.
   */
  private RobotActivityRealtimeDeviceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvRobotRealtimeDeviceInfoAddress,
      @NonNull TextView tvRobotRealtimeDeviceInfoBatteryStatus,
      @NonNull TextView tvRobotRealtimeDeviceInfoLoginStatus,
      @NonNull TextView tvRobotRealtimeDeviceInfoMcuVersion,
      @NonNull TextView tvRobotRealtimeDeviceInfoMopNumber,
      @NonNull TextView tvRobotRealtimeDeviceInfoNcuVersion,
      @NonNull TextView tvRobotRealtimeDeviceInfoNetworkStatus,
      @NonNull TextView tvRobotRealtimeDeviceInfoOnline,
      @NonNull TextView tvRobotRealtimeDeviceInfoRobotName,
      @NonNull TextView tvRobotRealtimeDeviceInfoRobotSpeed,
      @NonNull TextView tvRobotRealtimeDeviceInfoRobotStatus,
      @NonNull TextView tvRobotRealtimeDeviceInfoSimCardStatus,
      @NonNull TextView tvRobotRealtimeDeviceInfoSimExpirationDate,
      @NonNull TextView tvRobotRealtimeDeviceInfoSimTrafficFlow,
      @NonNull TextView tvRobotRealtimeDeviceInfoWaterStatus) {
    this.rootView = rootView;
    this.tvRobotRealtimeDeviceInfoAddress = tvRobotRealtimeDeviceInfoAddress;
    this.tvRobotRealtimeDeviceInfoBatteryStatus = tvRobotRealtimeDeviceInfoBatteryStatus;
    this.tvRobotRealtimeDeviceInfoLoginStatus = tvRobotRealtimeDeviceInfoLoginStatus;
    this.tvRobotRealtimeDeviceInfoMcuVersion = tvRobotRealtimeDeviceInfoMcuVersion;
    this.tvRobotRealtimeDeviceInfoMopNumber = tvRobotRealtimeDeviceInfoMopNumber;
    this.tvRobotRealtimeDeviceInfoNcuVersion = tvRobotRealtimeDeviceInfoNcuVersion;
    this.tvRobotRealtimeDeviceInfoNetworkStatus = tvRobotRealtimeDeviceInfoNetworkStatus;
    this.tvRobotRealtimeDeviceInfoOnline = tvRobotRealtimeDeviceInfoOnline;
    this.tvRobotRealtimeDeviceInfoRobotName = tvRobotRealtimeDeviceInfoRobotName;
    this.tvRobotRealtimeDeviceInfoRobotSpeed = tvRobotRealtimeDeviceInfoRobotSpeed;
    this.tvRobotRealtimeDeviceInfoRobotStatus = tvRobotRealtimeDeviceInfoRobotStatus;
    this.tvRobotRealtimeDeviceInfoSimCardStatus = tvRobotRealtimeDeviceInfoSimCardStatus;
    this.tvRobotRealtimeDeviceInfoSimExpirationDate = tvRobotRealtimeDeviceInfoSimExpirationDate;
    this.tvRobotRealtimeDeviceInfoSimTrafficFlow = tvRobotRealtimeDeviceInfoSimTrafficFlow;
    this.tvRobotRealtimeDeviceInfoWaterStatus = tvRobotRealtimeDeviceInfoWaterStatus;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout type, so callers get the
   * layout class without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree stays detached and the caller places
   * getRoot() itself.
   */
  @NonNull
  public static RobotActivityRealtimeDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityRealtimeDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because with true the inflater would return
    // parent instead of the new root and bind could not cast it; parent only lends its
    // LayoutParams.
    View root = inflater.inflate(R.layout.robot_activity_realtime_device_info, parent, false);
    if (attachToParent) {
      // With attachToParent true and parent null, this throws a NullPointerException.
      parent.addView(root);
    }
    // bind runs after addView, so a missing id leaves the root already inside parent when the
    // exception escapes.
    return bind(root);
  }

  /**
   * Usable on any tree built from this layout, not only one from inflate; it searches, casts and
   * builds but sets no text or listener.
   */
  @NonNull
  public static RobotActivityRealtimeDeviceInfoBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id that was not found.
    int id;
    // break missingId jumps past the return to the throw below; the return runs only when all
    // fifteen views are found.
    missingId: {
      id = R.id.tv_robot_realtime_device_info_address;
      // findChildViewById searches the views under rootView, not rootView itself, and the result
      // is cast to TextView, so an id on another view class fails with a ClassCastException rather
      // than a null.
      TextView tvRobotRealtimeDeviceInfoAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoAddress == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_battery_status;
      TextView tvRobotRealtimeDeviceInfoBatteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoBatteryStatus == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_login_status;
      TextView tvRobotRealtimeDeviceInfoLoginStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoLoginStatus == null) {
        break missingId;
      }

      // Lookups run in id order and stop at the first miss: with both mcu_version and water_status
      // absent, the message names only mcu_version.
      id = R.id.tv_robot_realtime_device_info_mcu_version;
      TextView tvRobotRealtimeDeviceInfoMcuVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoMcuVersion == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_mop_number;
      TextView tvRobotRealtimeDeviceInfoMopNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoMopNumber == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_ncu_version;
      TextView tvRobotRealtimeDeviceInfoNcuVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoNcuVersion == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_network_status;
      TextView tvRobotRealtimeDeviceInfoNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoNetworkStatus == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_online;
      TextView tvRobotRealtimeDeviceInfoOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoOnline == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_robot_name;
      TextView tvRobotRealtimeDeviceInfoRobotName = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoRobotName == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_robot_speed;
      TextView tvRobotRealtimeDeviceInfoRobotSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoRobotSpeed == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_robot_status;
      TextView tvRobotRealtimeDeviceInfoRobotStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoRobotStatus == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_sim_card_status;
      TextView tvRobotRealtimeDeviceInfoSimCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoSimCardStatus == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_sim_expiration_date;
      TextView tvRobotRealtimeDeviceInfoSimExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoSimExpirationDate == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_sim_traffic_flow;
      TextView tvRobotRealtimeDeviceInfoSimTrafficFlow = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoSimTrafficFlow == null) {
        break missingId;
      }

      id = R.id.tv_robot_realtime_device_info_water_status;
      TextView tvRobotRealtimeDeviceInfoWaterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRealtimeDeviceInfoWaterStatus == null) {
        break missingId;
      }

      // Reached only with every view non-null; the cast of rootView happens here, after all
      // lookups succeed.
      return new RobotActivityRealtimeDeviceInfoBinding((ConstraintLayout) rootView,
          tvRobotRealtimeDeviceInfoAddress, tvRobotRealtimeDeviceInfoBatteryStatus,
          tvRobotRealtimeDeviceInfoLoginStatus, tvRobotRealtimeDeviceInfoMcuVersion,
          tvRobotRealtimeDeviceInfoMopNumber, tvRobotRealtimeDeviceInfoNcuVersion,
          tvRobotRealtimeDeviceInfoNetworkStatus, tvRobotRealtimeDeviceInfoOnline,
          tvRobotRealtimeDeviceInfoRobotName, tvRobotRealtimeDeviceInfoRobotSpeed,
          tvRobotRealtimeDeviceInfoRobotStatus, tvRobotRealtimeDeviceInfoSimCardStatus,
          tvRobotRealtimeDeviceInfoSimExpirationDate, tvRobotRealtimeDeviceInfoSimTrafficFlow,
          tvRobotRealtimeDeviceInfoWaterStatus);
    }
    // getResourceName turns the int id into package:type/entry form, so the message ends with id/
    // and the id's name, such as tv_robot_realtime_device_info_online.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
