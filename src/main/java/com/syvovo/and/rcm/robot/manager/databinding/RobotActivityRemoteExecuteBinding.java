/*
 * Gives typed access to robot_activity_remote_execute: its root ConstraintLayout plus nineteen
 * views of six classes, among them five Buttons, ten TextViews, a nested ConstraintLayout, a
 * LinearLayout, a SteeringWheelView and a YJMapLayout. inflate builds the tree and passes it to
 * bind, which finds each view by id, stops at the first absent one with a NullPointerException
 * naming it, and otherwise builds the binding through the private constructor. No view is
 * configured here; listeners, text and visibility are left to whoever holds the binding.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.widgets.SteeringWheelView;
import com.syvovo.and.common.lib.widgets.map.YJMapLayout;
import com.syvovo.and.rcm.robot.manager.R;

/**
 * View binding of the layout robot_activity_remote_execute.xml.
 */
public final class RobotActivityRemoteExecuteBinding implements ViewBinding {
  /**
   * Distinct from clRobotRemoteExecuteOperationRoot; bind's lookups never return this top view,
   * since they search only below it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field's name is its id in camel case; this one comes from
   * R.id.btn_robot_remote_execute_auto_charge.
   */
  @NonNull
  public final Button btnRobotRemoteExecuteAutoCharge;

  @NonNull
  public final Button btnRobotRemoteExecuteCancelTask;

  @NonNull
  public final Button btnRobotRemoteExecuteStartLocation;

  @NonNull
  public final Button btnRobotRemoteExecuteStartTask;

  @NonNull
  public final Button btnRobotRemoteExecuteTaskSelect;

  /**
   * A ConstraintLayout inside the root; views nested in it are still found on their own, because
   * each lookup searches the whole subtree below the root.
   */
  @NonNull
  public final ConstraintLayout clRobotRemoteExecuteOperationRoot;

  @NonNull
  public final LinearLayout llRobotRemoteExecuteRunningTaskInfoRoot;

  /**
   * Typed as SteeringWheelView, so the view with this id must be that class or a subclass, or bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final SteeringWheelView swvRobotRemoteExecuteControlPanel;

  @NonNull
  public final TextView tvRobotRemoteExecuteCleanArea;

  @NonNull
  public final TextView tvRobotRemoteExecuteCleanTime;

  @NonNull
  public final TextView tvRobotRemoteExecuteCompletionRate;

  @NonNull
  public final TextView tvRobotRemoteExecuteErrorTips;

  /**
   * TextViews such as this one are bound only by id; the binding writes no text to them.
   */
  @NonNull
  public final TextView tvRobotRemoteExecuteMapName;

  @NonNull
  public final TextView tvRobotRemoteExecuteSpeedAngle;

  @NonNull
  public final TextView tvRobotRemoteExecuteStartTime;

  @NonNull
  public final TextView tvRobotRemoteExecuteTaskName;

  @NonNull
  public final TextView tvRobotRemoteExecuteTitle;

  @NonNull
  public final TextView tvRobotRemoteExecuteTotalArea;

  /**
   * Last in lookup order, so it is checked only when all eighteen views before it are found.
   */
  @NonNull
  public final YJMapLayout ymlRobotRemoteExecuteMapView;

  /**
   * All parameters are positional and many share a type (five Buttons, ten TextViews), so
   * reordering them without reordering the call in bind swaps views silently.
   */
  private RobotActivityRemoteExecuteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRobotRemoteExecuteAutoCharge,
      @NonNull Button btnRobotRemoteExecuteCancelTask,
      @NonNull Button btnRobotRemoteExecuteStartLocation,
      @NonNull Button btnRobotRemoteExecuteStartTask,
      @NonNull Button btnRobotRemoteExecuteTaskSelect,
      @NonNull ConstraintLayout clRobotRemoteExecuteOperationRoot,
      @NonNull LinearLayout llRobotRemoteExecuteRunningTaskInfoRoot,
      @NonNull SteeringWheelView swvRobotRemoteExecuteControlPanel,
      @NonNull TextView tvRobotRemoteExecuteCleanArea,
      @NonNull TextView tvRobotRemoteExecuteCleanTime,
      @NonNull TextView tvRobotRemoteExecuteCompletionRate,
      @NonNull TextView tvRobotRemoteExecuteErrorTips,
      @NonNull TextView tvRobotRemoteExecuteMapName,
      @NonNull TextView tvRobotRemoteExecuteSpeedAngle,
      @NonNull TextView tvRobotRemoteExecuteStartTime,
      @NonNull TextView tvRobotRemoteExecuteTaskName, @NonNull TextView tvRobotRemoteExecuteTitle,
      @NonNull TextView tvRobotRemoteExecuteTotalArea,
      @NonNull YJMapLayout ymlRobotRemoteExecuteMapView) {
    this.rootView = rootView;
    this.btnRobotRemoteExecuteAutoCharge = btnRobotRemoteExecuteAutoCharge;
    this.btnRobotRemoteExecuteCancelTask = btnRobotRemoteExecuteCancelTask;
    this.btnRobotRemoteExecuteStartLocation = btnRobotRemoteExecuteStartLocation;
    this.btnRobotRemoteExecuteStartTask = btnRobotRemoteExecuteStartTask;
    this.btnRobotRemoteExecuteTaskSelect = btnRobotRemoteExecuteTaskSelect;
    this.clRobotRemoteExecuteOperationRoot = clRobotRemoteExecuteOperationRoot;
    this.llRobotRemoteExecuteRunningTaskInfoRoot = llRobotRemoteExecuteRunningTaskInfoRoot;
    this.swvRobotRemoteExecuteControlPanel = swvRobotRemoteExecuteControlPanel;
    this.tvRobotRemoteExecuteCleanArea = tvRobotRemoteExecuteCleanArea;
    this.tvRobotRemoteExecuteCleanTime = tvRobotRemoteExecuteCleanTime;
    this.tvRobotRemoteExecuteCompletionRate = tvRobotRemoteExecuteCompletionRate;
    this.tvRobotRemoteExecuteErrorTips = tvRobotRemoteExecuteErrorTips;
    this.tvRobotRemoteExecuteMapName = tvRobotRemoteExecuteMapName;
    this.tvRobotRemoteExecuteSpeedAngle = tvRobotRemoteExecuteSpeedAngle;
    this.tvRobotRemoteExecuteStartTime = tvRobotRemoteExecuteStartTime;
    this.tvRobotRemoteExecuteTaskName = tvRobotRemoteExecuteTaskName;
    this.tvRobotRemoteExecuteTitle = tvRobotRemoteExecuteTitle;
    this.tvRobotRemoteExecuteTotalArea = tvRobotRemoteExecuteTotalArea;
    this.ymlRobotRemoteExecuteMapView = ymlRobotRemoteExecuteMapView;
  }

  /**
   * Covariant override: callers get ConstraintLayout, not View, from ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent, so the tree is not attached and its root gets no LayoutParams from a
   * parent.
   */
  @NonNull
  public static RobotActivityRemoteExecuteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityRemoteExecuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply the parent's LayoutParams
    // while still returning the layout's own root, which bind needs to cast.
    View root = inflater.inflate(R.layout.robot_activity_remote_execute, parent, false);
    // Attachment happens by hand; parent must be non-null here, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout; it neither inflates nor changes any view.
   */
  @NonNull
  public static RobotActivityRemoteExecuteBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the throw below can name the id that failed.
    int id;
    // A labelled block: each break missingId skips the return and falls through to the throw.
    missingId: {
      // Checks follow alphabetical id order, not screen order: if both the cancel-task button and
      // the map view are absent, only btn_robot_remote_execute_cancel_task is reported.
      id = R.id.btn_robot_remote_execute_auto_charge;
      // The lookup result is cast to Button at this assignment, so an id placed on a view of
      // another class throws ClassCastException instead of reaching the null check.
      Button btnRobotRemoteExecuteAutoCharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRobotRemoteExecuteAutoCharge == null) {
        break missingId;
      }

      id = R.id.btn_robot_remote_execute_cancel_task;
      Button btnRobotRemoteExecuteCancelTask = ViewBindings.findChildViewById(rootView, id);
      if (btnRobotRemoteExecuteCancelTask == null) {
        break missingId;
      }

      id = R.id.btn_robot_remote_execute_start_location;
      Button btnRobotRemoteExecuteStartLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnRobotRemoteExecuteStartLocation == null) {
        break missingId;
      }

      id = R.id.btn_robot_remote_execute_start_task;
      Button btnRobotRemoteExecuteStartTask = ViewBindings.findChildViewById(rootView, id);
      if (btnRobotRemoteExecuteStartTask == null) {
        break missingId;
      }

      id = R.id.btn_robot_remote_execute_task_select;
      Button btnRobotRemoteExecuteTaskSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnRobotRemoteExecuteTaskSelect == null) {
        break missingId;
      }

      id = R.id.cl_robot_remote_execute_operation_root;
      ConstraintLayout clRobotRemoteExecuteOperationRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRobotRemoteExecuteOperationRoot == null) {
        break missingId;
      }

      id = R.id.ll_robot_remote_execute_running_task_info_root;
      LinearLayout llRobotRemoteExecuteRunningTaskInfoRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRobotRemoteExecuteRunningTaskInfoRoot == null) {
        break missingId;
      }

      id = R.id.swv_robot_remote_execute_control_panel;
      SteeringWheelView swvRobotRemoteExecuteControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (swvRobotRemoteExecuteControlPanel == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_clean_area;
      TextView tvRobotRemoteExecuteCleanArea = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteCleanArea == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_clean_time;
      TextView tvRobotRemoteExecuteCleanTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteCleanTime == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_completion_rate;
      TextView tvRobotRemoteExecuteCompletionRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteCompletionRate == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_error_tips;
      TextView tvRobotRemoteExecuteErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteErrorTips == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_map_name;
      TextView tvRobotRemoteExecuteMapName = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteMapName == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_speed_angle;
      TextView tvRobotRemoteExecuteSpeedAngle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteSpeedAngle == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_start_time;
      TextView tvRobotRemoteExecuteStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteStartTime == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_task_name;
      TextView tvRobotRemoteExecuteTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteTaskName == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_title;
      TextView tvRobotRemoteExecuteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteTitle == null) {
        break missingId;
      }

      id = R.id.tv_robot_remote_execute_total_area;
      TextView tvRobotRemoteExecuteTotalArea = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotRemoteExecuteTotalArea == null) {
        break missingId;
      }

      id = R.id.yml_robot_remote_execute_map_view;
      YJMapLayout ymlRobotRemoteExecuteMapView = ViewBindings.findChildViewById(rootView, id);
      if (ymlRobotRemoteExecuteMapView == null) {
        break missingId;
      }

      // Runs only when all nineteen lookups found a view; the cast of rootView to ConstraintLayout
      // is the last check.
      return new RobotActivityRemoteExecuteBinding((ConstraintLayout) rootView,
          btnRobotRemoteExecuteAutoCharge, btnRobotRemoteExecuteCancelTask,
          btnRobotRemoteExecuteStartLocation, btnRobotRemoteExecuteStartTask,
          btnRobotRemoteExecuteTaskSelect, clRobotRemoteExecuteOperationRoot,
          llRobotRemoteExecuteRunningTaskInfoRoot, swvRobotRemoteExecuteControlPanel,
          tvRobotRemoteExecuteCleanArea, tvRobotRemoteExecuteCleanTime,
          tvRobotRemoteExecuteCompletionRate, tvRobotRemoteExecuteErrorTips,
          tvRobotRemoteExecuteMapName, tvRobotRemoteExecuteSpeedAngle,
          tvRobotRemoteExecuteStartTime, tvRobotRemoteExecuteTaskName, tvRobotRemoteExecuteTitle,
          tvRobotRemoteExecuteTotalArea, ymlRobotRemoteExecuteMapView);
    }
    // getResourceName gives the package:type/entry name of the failed id, e.g. one ending in
    // id/yml_robot_remote_execute_map_view when the map view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException leaves no partial binding, since the constructor never ran.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
