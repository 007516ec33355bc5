/*
 * Gives typed access to robot_activity_robot_detail, whose root is a CoordinatorLayout, and to
 * twenty-two views below it: a CardView, an ImageView, a LinearLayout, a RecyclerView and eighteen
 * TextViews. inflate builds the tree and passes it to bind; bind looks every view up in
 * alphabetical id order, stops at the first missing id with a NullPointerException that names it,
 * and otherwise calls the private constructor, so every field of a built binding is non-null. The
 * binding only finds views: it sets no adapter on the RecyclerView and no text on the TextViews.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;

/**
 * View binding of the layout robot_activity_robot_detail.xml.
 */
public final class RobotActivityRobotDetailBinding implements ViewBinding {
  /**
   * bind casts the top view to CoordinatorLayout, so a layout whose top view is another class
   * fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Field names are the ids in camel case; this one is
   * R.id.cv_activity_robot_detail_work_status_root.
   */
  @NonNull
  public final CardView cvActivityRobotDetailWorkStatusRoot;

  /**
   * An ImageView; the binding sets no image or listener on it.
   */
  @NonNull
  public final ImageView ivRobotDetailBottomTopIndicator;

  /**
   * The only field without a type prefix, matching its id robot_detail_bottom_sheet; it is found
   * by id like the rest.
   */
  @NonNull
  public final LinearLayout robotDetailBottomSheet;

  /**
   * Gets no adapter or layout manager from this class; the caller must set both before it shows
   * rows.
   */
  @NonNull
  public final RecyclerView rvRobotDetailBottomMenu;

  /**
   * The eighteen TextViews that follow carry the tv_activity_robot_detail_ prefix in their ids and
   * are checked in the order declared here.
   */
  @NonNull
  public final TextView tvActivityRobotDetailAlias;

  @NonNull
  public final TextView tvActivityRobotDetailBatteryStatus;

  @NonNull
  public final TextView tvActivityRobotDetailLeaseTimeLimit;

  @NonNull
  public final TextView tvActivityRobotDetailLoginStatus;

  @NonNull
  public final TextView tvActivityRobotDetailMapName;

  @NonNull
  public final TextView tvActivityRobotDetailNetworkStatus;

  @NonNull
  public final TextView tvActivityRobotDetailNumber;

  @NonNull
  public final TextView tvActivityRobotDetailOnline;

  @NonNull
  public final TextView tvActivityRobotDetailOperatingAgent;

  @NonNull
  public final TextView tvActivityRobotDetailProductType;

  @NonNull
  public final TextView tvActivityRobotDetailRobotAddress;

  @NonNull
  public final TextView tvActivityRobotDetailRobotSpeed;

  @NonNull
  public final TextView tvActivityRobotDetailRobotStatus;

  @NonNull
  public final TextView tvActivityRobotDetailTaskName;

  /**
   * TextViews like this hold whatever the caller last wrote; the binding neither reads nor formats
   * values.
   */
  @NonNull
  public final TextView tvActivityRobotDetailWorkStartTime;

  @NonNull
  public final TextView tvActivityRobotDetailWorkTotalCleanArea;

  @NonNull
  public final TextView tvActivityRobotDetailWorkTotalCleanTime;

  @NonNull
  public final TextView tvActivityRobotDetailWorkTotalTaskArea;

  /**
   * Twenty-two positional parameters, eighteen of them TextViews, so a parameter order that drifts
   * from the call in bind swaps views without any compile error.
   */
  private RobotActivityRobotDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView cvActivityRobotDetailWorkStatusRoot,
      @NonNull ImageView ivRobotDetailBottomTopIndicator,
      @NonNull LinearLayout robotDetailBottomSheet, @NonNull RecyclerView rvRobotDetailBottomMenu,
      @NonNull TextView tvActivityRobotDetailAlias,
      @NonNull TextView tvActivityRobotDetailBatteryStatus,
      @NonNull TextView tvActivityRobotDetailLeaseTimeLimit,
      @NonNull TextView tvActivityRobotDetailLoginStatus,
      @NonNull TextView tvActivityRobotDetailMapName,
      @NonNull TextView tvActivityRobotDetailNetworkStatus,
      @NonNull TextView tvActivityRobotDetailNumber, @NonNull TextView tvActivityRobotDetailOnline,
      @NonNull TextView tvActivityRobotDetailOperatingAgent,
      @NonNull TextView tvActivityRobotDetailProductType,
      @NonNull TextView tvActivityRobotDetailRobotAddress,
      @NonNull TextView tvActivityRobotDetailRobotSpeed,
      @NonNull TextView tvActivityRobotDetailRobotStatus,
      @NonNull TextView tvActivityRobotDetailTaskName,
      @NonNull TextView tvActivityRobotDetailWorkStartTime,
      @NonNull TextView tvActivityRobotDetailWorkTotalCleanArea,
      @NonNull TextView tvActivityRobotDetailWorkTotalCleanTime,
      @NonNull TextView tvActivityRobotDetailWorkTotalTaskArea) {
    this.rootView = rootView;
    this.cvActivityRobotDetailWorkStatusRoot = cvActivityRobotDetailWorkStatusRoot;
    this.ivRobotDetailBottomTopIndicator = ivRobotDetailBottomTopIndicator;
    this.robotDetailBottomSheet = robotDetailBottomSheet;
    this.rvRobotDetailBottomMenu = rvRobotDetailBottomMenu;
    this.tvActivityRobotDetailAlias = tvActivityRobotDetailAlias;
    this.tvActivityRobotDetailBatteryStatus = tvActivityRobotDetailBatteryStatus;
    this.tvActivityRobotDetailLeaseTimeLimit = tvActivityRobotDetailLeaseTimeLimit;
    this.tvActivityRobotDetailLoginStatus = tvActivityRobotDetailLoginStatus;
    this.tvActivityRobotDetailMapName = tvActivityRobotDetailMapName;
    this.tvActivityRobotDetailNetworkStatus = tvActivityRobotDetailNetworkStatus;
    this.tvActivityRobotDetailNumber = tvActivityRobotDetailNumber;
    this.tvActivityRobotDetailOnline = tvActivityRobotDetailOnline;
    this.tvActivityRobotDetailOperatingAgent = tvActivityRobotDetailOperatingAgent;
    this.tvActivityRobotDetailProductType = tvActivityRobotDetailProductType;
    this.tvActivityRobotDetailRobotAddress = tvActivityRobotDetailRobotAddress;
    this.tvActivityRobotDetailRobotSpeed = tvActivityRobotDetailRobotSpeed;
    this.tvActivityRobotDetailRobotStatus = tvActivityRobotDetailRobotStatus;
    this.tvActivityRobotDetailTaskName = tvActivityRobotDetailTaskName;
    this.tvActivityRobotDetailWorkStartTime = tvActivityRobotDetailWorkStartTime;
    this.tvActivityRobotDetailWorkTotalCleanArea = tvActivityRobotDetailWorkTotalCleanArea;
    this.tvActivityRobotDetailWorkTotalCleanTime = tvActivityRobotDetailWorkTotalCleanTime;
    this.tvActivityRobotDetailWorkTotalTaskArea = tvActivityRobotDetailWorkTotalTaskArea;
  }

  /**
   * Returns the CoordinatorLayout itself, typed narrower than View so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): nothing is attached and the root gets no parent
   * LayoutParams.
   */
  @NonNull
  public static RobotActivityRobotDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityRobotDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the CoordinatorLayout root, not parent,
    // which bind then casts.
    View root = inflater.inflate(R.layout.robot_activity_robot_detail, parent, false);
    // Adding to parent happens here by hand; with attachToParent true and a null parent this
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind comes after addView, so a failed bind leaves the new root attached to parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated anywhere, not only by inflate above; rootView must have all twenty-two
   * ids below it.
   */
  @NonNull
  public static RobotActivityRobotDetailBinding bind(@NonNull View rootView) {
    // Keeps the id of the latest lookup, which after a break is the missing one.
    int id;
    // Every failed check breaks out of this block to the throw; only a full run reaches the
    // return.
    missingId: {
      id = R.id.cv_activity_robot_detail_work_status_root;
      // findChildViewById looks only below rootView, so an id set on the CoordinatorLayout itself
      // is not found; the result is cast to CardView here.
      CardView cvActivityRobotDetailWorkStatusRoot = ViewBindings.findChildViewById(rootView, id);
      if (cvActivityRobotDetailWorkStatusRoot == null) {
        break missingId;
      }

      id = R.id.iv_robot_detail_bottom_top_indicator;
      ImageView ivRobotDetailBottomTopIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivRobotDetailBottomTopIndicator == null) {
        break missingId;
      }

      // Checked third, between the ImageView and the RecyclerView, because robot_ sorts after iv_
      // and before rv_.
      id = R.id.robot_detail_bottom_sheet;
      LinearLayout robotDetailBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (robotDetailBottomSheet == null) {
        break missingId;
      }

      id = R.id.rv_robot_detail_bottom_menu;
      RecyclerView rvRobotDetailBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvRobotDetailBottomMenu == null) {
        break missingId;
      }

      // From here on eighteen TextView lookups follow; with both alias and work_total_task_area
      // absent, the exception names only alias.
      id = R.id.tv_activity_robot_detail_alias;
      TextView tvActivityRobotDetailAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailAlias == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_battery_status;
      TextView tvActivityRobotDetailBatteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailBatteryStatus == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_lease_time_limit;
      TextView tvActivityRobotDetailLeaseTimeLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailLeaseTimeLimit == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_login_status;
      TextView tvActivityRobotDetailLoginStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailLoginStatus == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_map_name;
      TextView tvActivityRobotDetailMapName = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailMapName == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_network_status;
      TextView tvActivityRobotDetailNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailNetworkStatus == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_number;
      TextView tvActivityRobotDetailNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailNumber == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_online;
      TextView tvActivityRobotDetailOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailOnline == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_operating_agent;
      TextView tvActivityRobotDetailOperatingAgent = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailOperatingAgent == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_product_type;
      TextView tvActivityRobotDetailProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailProductType == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_robot_address;
      TextView tvActivityRobotDetailRobotAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailRobotAddress == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_robot_speed;
      TextView tvActivityRobotDetailRobotSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailRobotSpeed == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_robot_status;
      TextView tvActivityRobotDetailRobotStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailRobotStatus == null) {
        break missingId;
      }

      // Lookups continue one by one; each failure jumps out at once, so later views are never
      // searched.
      id = R.id.tv_activity_robot_detail_task_name;
      TextView tvActivityRobotDetailTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailTaskName == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_work_start_time;
      TextView tvActivityRobotDetailWorkStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailWorkStartTime == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_work_total_clean_area;
      TextView tvActivityRobotDetailWorkTotalCleanArea = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailWorkTotalCleanArea == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_work_total_clean_time;
      TextView tvActivityRobotDetailWorkTotalCleanTime = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailWorkTotalCleanTime == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_work_total_task_area;
      TextView tvActivityRobotDetailWorkTotalTaskArea = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailWorkTotalTaskArea == null) {
        break missingId;
      }

      // Only reached when all twenty-two views exist; the root cast to CoordinatorLayout comes
      // last.
      return new RobotActivityRobotDetailBinding((CoordinatorLayout) rootView,
          cvActivityRobotDetailWorkStatusRoot, ivRobotDetailBottomTopIndicator,
          robotDetailBottomSheet, rvRobotDetailBottomMenu, tvActivityRobotDetailAlias,
          tvActivityRobotDetailBatteryStatus, tvActivityRobotDetailLeaseTimeLimit,
          tvActivityRobotDetailLoginStatus, tvActivityRobotDetailMapName,
          tvActivityRobotDetailNetworkStatus, tvActivityRobotDetailNumber,
          tvActivityRobotDetailOnline, tvActivityRobotDetailOperatingAgent,
          tvActivityRobotDetailProductType, tvActivityRobotDetailRobotAddress,
          tvActivityRobotDetailRobotSpeed, tvActivityRobotDetailRobotStatus,
          tvActivityRobotDetailTaskName, tvActivityRobotDetailWorkStartTime,
          tvActivityRobotDetailWorkTotalCleanArea, tvActivityRobotDetailWorkTotalCleanTime,
          tvActivityRobotDetailWorkTotalTaskArea);
    }
    // getResourceName turns the int id into package:type/entry form, e.g. one ending
    // id/tv_activity_robot_detail_number when that TextView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding object exists, so no caller ever sees a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
