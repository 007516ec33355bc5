/*
 * Gives typed references to the views of the robot_activity_task_executing_detail layout, so
 * callers need not look them up again. A caller either inflates the layout through one of the
 * inflate overloads, both of which end in bind, or passes a root it already inflated straight to
 * bind. bind resolves each required child id in a fixed order and calls the private constructor
 * only after every lookup has returned a view, so no field is left null. If any id is absent, bind
 * throws a NullPointerException that names the first missing one.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.widgets.map.YJMapLayout;
import com.syvovo.and.rcm.robot.manager.R;

/**
 * Instances come only from bind, the sole caller of the private constructor. The view references
 * are final and captured once, so they keep pointing at the views that existed when bind ran.
 */
public final class RobotActivityTaskExecutingDetailBinding implements ViewBinding {
  /**
   * Root of the layout, exposed through getRoot. bind casts the view it receives to
   * ConstraintLayout, so a root of any other type fails with ClassCastException, and only after
   * all child lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Despite its prefix, this field is typed FrameLayout, and the lookup in bind casts to that
   * type, so the layout's view with this id must be a FrameLayout or a subclass.
   */
  @NonNull
  public final FrameLayout llRobotTaskExecutingDetailTaskInfoRoot;

  @NonNull
  public final TextView tvActivityRobotDetailExecutingTaskMapUrlInvalided;

  @NonNull
  public final TextView tvRobotTaskExecutingDetailNameTitle;

  @NonNull
  public final TextView tvTaskExecutingDetailCleanPercent;

  @NonNull
  public final TextView tvTaskExecutingDetailMapName;

  @NonNull
  public final TextView tvTaskExecutingDetailRepeatCount;

  @NonNull
  public final TextView tvTaskExecutingDetailSpeed;

  @NonNull
  public final TextView tvTaskExecutingDetailStartCleanDate;

  @NonNull
  public final TextView tvTaskExecutingDetailTaskName;

  @NonNull
  public final TextView tvTaskExecutingDetailTotalArea;

  @NonNull
  public final TextView tvTaskExecutingDetailTotalCleanArea;

  @NonNull
  public final TextView tvTaskExecutingDetailTotalCleanTime;

  /**
   * The only field of type YJMapLayout. bind looks it up last, so it is reported as missing only
   * when all twelve other views were found.
   */
  @NonNull
  public final YJMapLayout ymlRobotTaskExecutingDetailMapView;

  /**
   * Stores the views exactly as bind found them and does no checks of its own. The argument order
   * at the call in bind must match this parameter order, because most parameters are TextView and
   * a swap would still compile.
   */
  private RobotActivityTaskExecutingDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout llRobotTaskExecutingDetailTaskInfoRoot,
      @NonNull TextView tvActivityRobotDetailExecutingTaskMapUrlInvalided,
      @NonNull TextView tvRobotTaskExecutingDetailNameTitle,
      @NonNull TextView tvTaskExecutingDetailCleanPercent,
      @NonNull TextView tvTaskExecutingDetailMapName,
      @NonNull TextView tvTaskExecutingDetailRepeatCount,
      @NonNull TextView tvTaskExecutingDetailSpeed,
      @NonNull TextView tvTaskExecutingDetailStartCleanDate,
      @NonNull TextView tvTaskExecutingDetailTaskName,
      @NonNull TextView tvTaskExecutingDetailTotalArea,
      @NonNull TextView tvTaskExecutingDetailTotalCleanArea,
      @NonNull TextView tvTaskExecutingDetailTotalCleanTime,
      @NonNull YJMapLayout ymlRobotTaskExecutingDetailMapView) {
    this.rootView = rootView;
    this.llRobotTaskExecutingDetailTaskInfoRoot = llRobotTaskExecutingDetailTaskInfoRoot;
    this.tvActivityRobotDetailExecutingTaskMapUrlInvalided = tvActivityRobotDetailExecutingTaskMapUrlInvalided;
    this.tvRobotTaskExecutingDetailNameTitle = tvRobotTaskExecutingDetailNameTitle;
    this.tvTaskExecutingDetailCleanPercent = tvTaskExecutingDetailCleanPercent;
    this.tvTaskExecutingDetailMapName = tvTaskExecutingDetailMapName;
    this.tvTaskExecutingDetailRepeatCount = tvTaskExecutingDetailRepeatCount;
    this.tvTaskExecutingDetailSpeed = tvTaskExecutingDetailSpeed;
    this.tvTaskExecutingDetailStartCleanDate = tvTaskExecutingDetailStartCleanDate;
    this.tvTaskExecutingDetailTaskName = tvTaskExecutingDetailTaskName;
    this.tvTaskExecutingDetailTotalArea = tvTaskExecutingDetailTotalArea;
    this.tvTaskExecutingDetailTotalCleanArea = tvTaskExecutingDetailTotalCleanArea;
    this.tvTaskExecutingDetailTotalCleanTime = tvTaskExecutingDetailTotalCleanTime;
    this.ymlRobotTaskExecutingDetailMapView = ymlRobotTaskExecutingDetailMapView;
  }

  /**
   * Returns the ConstraintLayout that bind received, which is the top of the bound hierarchy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent, and
   * the caller decides where getRoot() is added.
   */
  @NonNull
  public static RobotActivityTaskExecutingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is used directly in addView.
   */
  @NonNull
  public static RobotActivityTaskExecutingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, while a
    // given parent still supplies layout params. bind needs that root, which is why attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.robot_activity_task_executing_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws only after root may already have
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static RobotActivityTaskExecutingDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Each lookup stores its id in id before searching and breaks out on null, so after a break id
    // holds the id that failed. Example: if the first five views are found but
    // tv_task_executing_detail_repeat_count is not, id is that sixth id when control reaches the
    // error path.
    missingId: {
      id = R.id.ll_robot_task_executing_detail_task_info_root;
      // findChildViewById searches rootView's children and their descendants and returns null when
      // none carries the id. The result is cast to the variable's type, so a view of another class
      // under this id throws ClassCastException rather than breaking out.
      FrameLayout llRobotTaskExecutingDetailTaskInfoRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRobotTaskExecutingDetailTaskInfoRoot == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_detail_executing_task_map_url_invalided;
      TextView tvActivityRobotDetailExecutingTaskMapUrlInvalided = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotDetailExecutingTaskMapUrlInvalided == null) {
        break missingId;
      }

      id = R.id.tv_robot_task_executing_detail_name_title;
      TextView tvRobotTaskExecutingDetailNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotTaskExecutingDetailNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_clean_percent;
      TextView tvTaskExecutingDetailCleanPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailCleanPercent == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_map_name;
      TextView tvTaskExecutingDetailMapName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailMapName == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_repeat_count;
      TextView tvTaskExecutingDetailRepeatCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailRepeatCount == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_speed;
      TextView tvTaskExecutingDetailSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailSpeed == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_start_clean_date;
      TextView tvTaskExecutingDetailStartCleanDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailStartCleanDate == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_task_name;
      TextView tvTaskExecutingDetailTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailTaskName == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_total_area;
      TextView tvTaskExecutingDetailTotalArea = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailTotalArea == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_total_clean_area;
      TextView tvTaskExecutingDetailTotalCleanArea = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailTotalCleanArea == null) {
        break missingId;
      }

      id = R.id.tv_task_executing_detail_total_clean_time;
      TextView tvTaskExecutingDetailTotalCleanTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskExecutingDetailTotalCleanTime == null) {
        break missingId;
      }

      id = R.id.yml_robot_task_executing_detail_map_view;
      YJMapLayout ymlRobotTaskExecutingDetailMapView = ViewBindings.findChildViewById(rootView, id);
      if (ymlRobotTaskExecutingDetailMapView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded.
      return new RobotActivityTaskExecutingDetailBinding((ConstraintLayout) rootView,
          llRobotTaskExecutingDetailTaskInfoRoot, tvActivityRobotDetailExecutingTaskMapUrlInvalided,
          tvRobotTaskExecutingDetailNameTitle, tvTaskExecutingDetailCleanPercent,
          tvTaskExecutingDetailMapName, tvTaskExecutingDetailRepeatCount,
          tvTaskExecutingDetailSpeed, tvTaskExecutingDetailStartCleanDate,
          tvTaskExecutingDetailTaskName, tvTaskExecutingDetailTotalArea,
          tvTaskExecutingDetailTotalCleanArea, tvTaskExecutingDetailTotalCleanTime,
          ymlRobotTaskExecutingDetailMapView);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, so the message
    // names the view. getResourceName throws Resources.NotFoundException instead if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view is reported by throwing, never by returning a binding
    // with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
