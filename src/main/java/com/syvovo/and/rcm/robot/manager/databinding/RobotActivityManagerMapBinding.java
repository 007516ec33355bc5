/*
 * Binds the robot_activity_manager_map layout to twelve required child views besides its root: a
 * map view, an operation ConstraintLayout, a title TextView, and three name groups (map, start
 * point, task) that each have a LinearLayoutCompat, a ProgressBar and a RecyclerView. inflate
 * creates the tree and passes its root to bind, which checks each child by id in declaration order
 * and only then builds the object through the private constructor. Any absent child aborts bind
 * with a NullPointerException carrying that child's resource name, so holders of an instance may
 * use every field without null checks.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.widgets.map.YJMapLayout;
import com.syvovo.and.rcm.robot.manager.R;

public final class RobotActivityManagerMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRobotMapManagerOperationRoot;

  @NonNull
  public final LinearLayoutCompat llRobotMapManagerMapListRoot;

  @NonNull
  public final LinearLayoutCompat llRobotMapManagerStartPointListRoot;

  @NonNull
  public final LinearLayoutCompat llRobotMapManagerTaskListRoot;

  @NonNull
  public final ProgressBar pbRobotMapManagerMapProgress;

  @NonNull
  public final ProgressBar pbRobotMapManagerStartPointProgress;

  @NonNull
  public final ProgressBar pbRobotMapManagerTaskProgress;

  @NonNull
  public final RecyclerView rvRobotMapManagerMapList;

  @NonNull
  public final RecyclerView rvRobotMapManagerStartPointList;

  @NonNull
  public final RecyclerView rvRobotMapManagerTaskList;

  @NonNull
  public final TextView tvRobotMapManagerRobotTitle;

  @NonNull
  public final YJMapLayout ymlRobotMapManagerMapView;

  /**
   * Private so that only bind, after finding all twelve children, can create an instance; the
   * parameter order matches the order of lookups in bind.
   */
  private RobotActivityManagerMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRobotMapManagerOperationRoot,
      @NonNull LinearLayoutCompat llRobotMapManagerMapListRoot,
      @NonNull LinearLayoutCompat llRobotMapManagerStartPointListRoot,
      @NonNull LinearLayoutCompat llRobotMapManagerTaskListRoot,
      @NonNull ProgressBar pbRobotMapManagerMapProgress,
      @NonNull ProgressBar pbRobotMapManagerStartPointProgress,
      @NonNull ProgressBar pbRobotMapManagerTaskProgress,
      @NonNull RecyclerView rvRobotMapManagerMapList,
      @NonNull RecyclerView rvRobotMapManagerStartPointList,
      @NonNull RecyclerView rvRobotMapManagerTaskList, @NonNull TextView tvRobotMapManagerRobotTitle,
      @NonNull YJMapLayout ymlRobotMapManagerMapView) {
    this.rootView = rootView;
    this.clRobotMapManagerOperationRoot = clRobotMapManagerOperationRoot;
    this.llRobotMapManagerMapListRoot = llRobotMapManagerMapListRoot;
    this.llRobotMapManagerStartPointListRoot = llRobotMapManagerStartPointListRoot;
    this.llRobotMapManagerTaskListRoot = llRobotMapManagerTaskListRoot;
    this.pbRobotMapManagerMapProgress = pbRobotMapManagerMapProgress;
    this.pbRobotMapManagerStartPointProgress = pbRobotMapManagerStartPointProgress;
    this.pbRobotMapManagerTaskProgress = pbRobotMapManagerTaskProgress;
    this.rvRobotMapManagerMapList = rvRobotMapManagerMapList;
    this.rvRobotMapManagerStartPointList = rvRobotMapManagerStartPointList;
    this.rvRobotMapManagerTaskList = rvRobotMapManagerTaskList;
    this.tvRobotMapManagerRobotTitle = tvRobotMapManagerRobotTitle;
    this.ymlRobotMapManagerMapView = ymlRobotMapManagerMapView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotActivityManagerMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without a parent's layout params and is not attached, so
    // the caller must place getRoot() in a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityManagerMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. attachToRoot stays false because inflating with
    // true would return the parent instead of the layout's root, and bind must receive the root.
    View root = inflater.inflate(R.layout.robot_activity_manager_map, parent, false);
    // Attaching happens here instead, after inflation; this path needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityManagerMapBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is a single exit for all twelve checks: id is assigned before every
    // lookup, so when a break jumps out, id names exactly the view that was missing.
    missingId: {
      id = R.id.cl_robot_map_manager_operation_root;
      // ViewBindings.findChildViewById searches beneath rootView, and the local's declared type
      // fixes what the view is cast to. A view of another class under this id throws
      // ClassCastException instead of the missing-view exception.
      ConstraintLayout clRobotMapManagerOperationRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRobotMapManagerOperationRoot == null) {
        break missingId;
      }

      id = R.id.ll_robot_map_manager_map_list_root;
      LinearLayoutCompat llRobotMapManagerMapListRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRobotMapManagerMapListRoot == null) {
        break missingId;
      }

      id = R.id.ll_robot_map_manager_start_point_list_root;
      LinearLayoutCompat llRobotMapManagerStartPointListRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRobotMapManagerStartPointListRoot == null) {
        break missingId;
      }

      id = R.id.ll_robot_map_manager_task_list_root;
      LinearLayoutCompat llRobotMapManagerTaskListRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRobotMapManagerTaskListRoot == null) {
        break missingId;
      }

      id = R.id.pb_robot_map_manager_map_progress;
      ProgressBar pbRobotMapManagerMapProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbRobotMapManagerMapProgress == null) {
        break missingId;
      }

      id = R.id.pb_robot_map_manager_start_point_progress;
      ProgressBar pbRobotMapManagerStartPointProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbRobotMapManagerStartPointProgress == null) {
        break missingId;
      }

      id = R.id.pb_robot_map_manager_task_progress;
      ProgressBar pbRobotMapManagerTaskProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbRobotMapManagerTaskProgress == null) {
        break missingId;
      }

      id = R.id.rv_robot_map_manager_map_list;
      RecyclerView rvRobotMapManagerMapList = ViewBindings.findChildViewById(rootView, id);
      if (rvRobotMapManagerMapList == null) {
        break missingId;
      }

      id = R.id.rv_robot_map_manager_start_point_list;
      RecyclerView rvRobotMapManagerStartPointList = ViewBindings.findChildViewById(rootView, id);
      if (rvRobotMapManagerStartPointList == null) {
        break missingId;
      }

      id = R.id.rv_robot_map_manager_task_list;
      RecyclerView rvRobotMapManagerTaskList = ViewBindings.findChildViewById(rootView, id);
      if (rvRobotMapManagerTaskList == null) {
        break missingId;
      }

      id = R.id.tv_robot_map_manager_robot_title;
      TextView tvRobotMapManagerRobotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotMapManagerRobotTitle == null) {
        break missingId;
      }

      // The last check. For example, if only yml_robot_map_manager_map_view were missing, the
      // eleven earlier lookups succeed and the break here sends this id to the throw.
      id = R.id.yml_robot_map_manager_map_view;
      YJMapLayout ymlRobotMapManagerMapView = ViewBindings.findChildViewById(rootView, id);
      if (ymlRobotMapManagerMapView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views; casting rootView assumes the layout's
      // top element is a ConstraintLayout.
      return new RobotActivityManagerMapBinding((ConstraintLayout) rootView,
          clRobotMapManagerOperationRoot, llRobotMapManagerMapListRoot,
          llRobotMapManagerStartPointListRoot, llRobotMapManagerTaskListRoot,
          pbRobotMapManagerMapProgress, pbRobotMapManagerStartPointProgress,
          pbRobotMapManagerTaskProgress, rvRobotMapManagerMapList, rvRobotMapManagerStartPointList,
          rvRobotMapManagerTaskList, tvRobotMapManagerRobotTitle, ymlRobotMapManagerMapView);
    }
    // Resources.getResourceName expands the int id into its package:type/entry name, which makes
    // the failure message readable.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
