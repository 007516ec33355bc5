/*
 * Binds the robot_activity_config_setting layout: two LinearLayout containers, seven
 * SettingItemView rows from the shared widgets library, a ScrollView and a title TextView. inflate
 * creates the tree and always hands it to bind. bind looks up each of these eleven views by ID and
 * builds the binding with the root cast to ConstraintLayout. A missing ID stops the lookups at
 * once and surfaces as a NullPointerException carrying that ID's resource name, so no binding is
 * returned with a gap.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;
import com.telvono.and.baselib.widgets.SettingItemView;

public final class RobotActivityConfigSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Bound to ll_robot_setting_item_access_control_root, a separate view from the accessControl
   * row. bind looks up both but does not check that one contains the other.
   */
  @NonNull
  public final LinearLayout accessControlRoot;

  /**
   * Bound to ll_robot_setting_item_lease_time_root and kept apart from the leaseTimeLimit row in
   * the same way.
   */
  @NonNull
  public final LinearLayout leaseTimeRoot;

  @NonNull
  public final SettingItemView accessControl;

  @NonNull
  public final SettingItemView alias;

  @NonNull
  public final SettingItemView building;

  @NonNull
  public final SettingItemView defAddress;

  @NonNull
  public final SettingItemView leaseTimeLimit;

  @NonNull
  public final SettingItemView lockRobot;

  @NonNull
  public final SettingItemView logo;

  /**
   * Bound to slv_robot_setting_item_root and typed as ScrollView. The root of the whole binding is
   * instead the ConstraintLayout returned by getRoot.
   */
  @NonNull
  public final ScrollView settingRoot;

  @NonNull
  public final TextView robotNameTitle;

  /**
   * Seven arguments share the SettingItemView type, so their positions must match the call in
   * bind, or rows bind to the wrong fields without a compile error.
   */
  private RobotActivityConfigSettingBinding(@NonNull ConstraintLayout root,
      @NonNull LinearLayout accessControlRoot, @NonNull LinearLayout leaseTimeRoot,
      @NonNull SettingItemView accessControl, @NonNull SettingItemView alias,
      @NonNull SettingItemView building, @NonNull SettingItemView defAddress,
      @NonNull SettingItemView leaseTimeLimit, @NonNull SettingItemView lockRobot,
      @NonNull SettingItemView logo, @NonNull ScrollView settingRoot,
      @NonNull TextView robotNameTitle) {
    this.root = root;
    this.accessControlRoot = accessControlRoot;
    this.leaseTimeRoot = leaseTimeRoot;
    this.accessControl = accessControl;
    this.alias = alias;
    this.building = building;
    this.defAddress = defAddress;
    this.leaseTimeLimit = leaseTimeLimit;
    this.lockRobot = lockRobot;
    this.logo = logo;
    this.settingRoot = settingRoot;
    this.robotNameTitle = robotNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RobotActivityConfigSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the null-parent case never reaches
    // addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityConfigSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. A given parent only shapes the root's layout params, and attaching
    // is left to the step below.
    View root = inflater.inflate(R.layout.robot_activity_config_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityConfigSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several IDs are missing only the first one here is
      // reported.
      id = R.id.ll_robot_setting_item_access_control_root;
      LinearLayout accessControlRoot = ViewBindings.findChildViewById(rootView, id);
      if (accessControlRoot == null) {
        break missingId;
      }

      id = R.id.ll_robot_setting_item_lease_time_root;
      LinearLayout leaseTimeRoot = ViewBindings.findChildViewById(rootView, id);
      if (leaseTimeRoot == null) {
        break missingId;
      }

      id = R.id.siv_robot_setting_item_access_control;
      SettingItemView accessControl = ViewBindings.findChildViewById(rootView, id);
      if (accessControl == null) {
        break missingId;
      }

      id = R.id.siv_robot_setting_item_alias;
      SettingItemView alias = ViewBindings.findChildViewById(rootView, id);
      if (alias == null) {
        break missingId;
      }

      id = R.id.siv_robot_setting_item_building;
      SettingItemView building = ViewBindings.findChildViewById(rootView, id);
      if (building == null) {
        break missingId;
      }

      id = R.id.siv_robot_setting_item_def_address;
      SettingItemView defAddress = ViewBindings.findChildViewById(rootView, id);
      if (defAddress == null) {
        break missingId;
      }

      id = R.id.siv_robot_setting_item_lease_time_limit;
      SettingItemView leaseTimeLimit = ViewBindings.findChildViewById(rootView, id);
      if (leaseTimeLimit == null) {
        break missingId;
      }

      id = R.id.siv_robot_setting_item_lock_robot;
      SettingItemView lockRobot = ViewBindings.findChildViewById(rootView, id);
      if (lockRobot == null) {
        break missingId;
      }

      id = R.id.siv_robot_setting_item_logo;
      SettingItemView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.slv_robot_setting_item_root;
      ScrollView settingRoot = ViewBindings.findChildViewById(rootView, id);
      if (settingRoot == null) {
        break missingId;
      }

      id = R.id.tv_robot_setting_robot_name_title;
      TextView robotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (robotNameTitle == null) {
        break missingId;
      }

      return new RobotActivityConfigSettingBinding((ConstraintLayout) rootView, accessControlRoot,
          leaseTimeRoot, accessControl, alias, building, defAddress, leaseTimeLimit, lockRobot,
          logo, settingRoot, robotNameTitle);
    }
    // Resolves the ID left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
