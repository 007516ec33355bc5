/*
 * Binds the robot_activity_task_record_detail layout to typed references, including an AppMapView,
 * an ImageLoadingView, two FrameLayout containers and nine text views. Either inflate overload
 * inflates the layout and hands its root to bind, or a caller passes an existing root to bind
 * directly. bind checks all thirteen required ids in a fixed order, builds the binding only when
 * every one resolves, and otherwise throws a NullPointerException naming the first absent id.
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

import com.syvovo.and.common.lib.widgets.map.AppMapView;
import com.syvovo.and.rcm.robot.manager.R;
import com.telvono.and.baselib.widgets.ImageLoadingView;

public final class RobotActivityTaskRecordDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to ConstraintLayout after the child lookups, so
   * another root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up first in bind, so if this view is absent the error names it whatever else is
   * missing.
   */
  @NonNull
  public final AppMapView amvRobotTaskRecordDetailMapView;

  @NonNull
  public final FrameLayout flRobotTaskRecordDetailMapViewRoot;

  /**
   * Despite its prefix, this field is typed FrameLayout, and bind casts the found view to
   * FrameLayout, so the layout's view with this id must be a FrameLayout or a subclass.
   */
  @NonNull
  public final FrameLayout llRobotTaskRecordDetailInfoRoot;

  /**
   * Typed ImageLoadingView from a separate library. The lookup cast makes the layout's view with
   * id map_loading_view have to be that class or a subclass.
   */
  @NonNull
  public final ImageLoadingView mapLoadingView;

  @NonNull
  public final TextView tvRobotTaskDetailRobotNameTitle;

  @NonNull
  public final TextView tvTaskRecordDetailCleanPercent;

  @NonNull
  public final TextView tvTaskRecordDetailMapName;

  @NonNull
  public final TextView tvTaskRecordDetailRepeatCount;

  @NonNull
  public final TextView tvTaskRecordDetailStartCleanDate;

  @NonNull
  public final TextView tvTaskRecordDetailTaskName;

  @NonNull
  public final TextView tvTaskRecordDetailTotalArea;

  @NonNull
  public final TextView tvTaskRecordDetailTotalCleanArea;

  @NonNull
  public final TextView tvTaskRecordDetailTotalCleanTime;

  /**
   * Only stores references. Nine parameters are TextView, so the order at the call in bind must
   * match this parameter order, because a transposed pair would still compile.
   */
  private RobotActivityTaskRecordDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppMapView amvRobotTaskRecordDetailMapView,
      @NonNull FrameLayout flRobotTaskRecordDetailMapViewRoot,
      @NonNull FrameLayout llRobotTaskRecordDetailInfoRoot,
      @NonNull ImageLoadingView mapLoadingView,
      @NonNull TextView tvRobotTaskDetailRobotNameTitle,
      @NonNull TextView tvTaskRecordDetailCleanPercent,
      @NonNull TextView tvTaskRecordDetailMapName,
      @NonNull TextView tvTaskRecordDetailRepeatCount,
      @NonNull TextView tvTaskRecordDetailStartCleanDate,
      @NonNull TextView tvTaskRecordDetailTaskName,
      @NonNull TextView tvTaskRecordDetailTotalArea,
      @NonNull TextView tvTaskRecordDetailTotalCleanArea,
      @NonNull TextView tvTaskRecordDetailTotalCleanTime) {
    this.rootView = rootView;
    this.amvRobotTaskRecordDetailMapView = amvRobotTaskRecordDetailMapView;
    this.flRobotTaskRecordDetailMapViewRoot = flRobotTaskRecordDetailMapViewRoot;
    this.llRobotTaskRecordDetailInfoRoot = llRobotTaskRecordDetailInfoRoot;
    this.mapLoadingView = mapLoadingView;
    this.tvRobotTaskDetailRobotNameTitle = tvRobotTaskDetailRobotNameTitle;
    this.tvTaskRecordDetailCleanPercent = tvTaskRecordDetailCleanPercent;
    this.tvTaskRecordDetailMapName = tvTaskRecordDetailMapName;
    this.tvTaskRecordDetailRepeatCount = tvTaskRecordDetailRepeatCount;
    this.tvTaskRecordDetailStartCleanDate = tvTaskRecordDetailStartCleanDate;
    this.tvTaskRecordDetailTaskName = tvTaskRecordDetailTaskName;
    this.tvTaskRecordDetailTotalArea = tvTaskRecordDetailTotalArea;
    this.tvTaskRecordDetailTotalCleanArea = tvTaskRecordDetailTotalCleanArea;
    this.tvTaskRecordDetailTotalCleanTime = tvTaskRecordDetailTotalCleanTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, leaving placement of getRoot() to the caller.
   */
  @NonNull
  public static RobotActivityTaskRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because it is used in addView without a
   * check.
   */
  @NonNull
  public static RobotActivityTaskRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root rather than parent, which bind needs, while parent
    // still supplies layout params; attaching is therefore done by hand.
    View root = inflater.inflate(R.layout.robot_activity_task_record_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any attaching happens before bind, so a missing view throws after root may already sit
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static RobotActivityTaskRecordDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // id is set before each lookup and left unchanged by a break, so the error path always sees
    // the failing id. Example: if the first three views resolve but map_loading_view does not, the
    // break happens on the fourth lookup and the message names map_loading_view.
    missingId: {
      id = R.id.amv_robot_task_record_detail_map_view;
      // findChildViewById searches the descendants of rootView and returns null for an absent id.
      // A view of another class under the id throws ClassCastException at this assignment instead
      // of breaking out.
      AppMapView amvRobotTaskRecordDetailMapView = ViewBindings.findChildViewById(rootView, id);
      if (amvRobotTaskRecordDetailMapView == null) {
        break missingId;
      }

      id = R.id.fl_robot_task_record_detail_map_view_root;
      FrameLayout flRobotTaskRecordDetailMapViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (flRobotTaskRecordDetailMapViewRoot == null) {
        break missingId;
      }

      id = R.id.ll_robot_task_record_detail_info_root;
      FrameLayout llRobotTaskRecordDetailInfoRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRobotTaskRecordDetailInfoRoot == null) {
        break missingId;
      }

      id = R.id.map_loading_view;
      ImageLoadingView mapLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (mapLoadingView == null) {
        break missingId;
      }

      id = R.id.tv_robot_task_detail_robot_name_title;
      TextView tvRobotTaskDetailRobotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotTaskDetailRobotNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_task_record_detail_clean_percent;
      TextView tvTaskRecordDetailCleanPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskRecordDetailCleanPercent == null) {
        break missingId;
      }

      id = R.id.tv_task_record_detail_map_name;
      TextView tvTaskRecordDetailMapName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskRecordDetailMapName == null) {
        break missingId;
      }

      id = R.id.tv_task_record_detail_repeat_count;
      TextView tvTaskRecordDetailRepeatCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskRecordDetailRepeatCount == null) {
        break missingId;
      }

      id = R.id.tv_task_record_detail_start_clean_date;
      TextView tvTaskRecordDetailStartCleanDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskRecordDetailStartCleanDate == null) {
        break missingId;
      }

      id = R.id.tv_task_record_detail_task_name;
      TextView tvTaskRecordDetailTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskRecordDetailTaskName == null) {
        break missingId;
      }

      id = R.id.tv_task_record_detail_total_area;
      TextView tvTaskRecordDetailTotalArea = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskRecordDetailTotalArea == null) {
        break missingId;
      }

      id = R.id.tv_task_record_detail_total_clean_area;
      TextView tvTaskRecordDetailTotalCleanArea = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskRecordDetailTotalCleanArea == null) {
        break missingId;
      }

      id = R.id.tv_task_record_detail_total_clean_time;
      TextView tvTaskRecordDetailTotalCleanTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskRecordDetailTotalCleanTime == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view.
      return new RobotActivityTaskRecordDetailBinding((ConstraintLayout) rootView,
          amvRobotTaskRecordDetailMapView, flRobotTaskRecordDetailMapViewRoot,
          llRobotTaskRecordDetailInfoRoot, mapLoadingView, tvRobotTaskDetailRobotNameTitle,
          tvTaskRecordDetailCleanPercent, tvTaskRecordDetailMapName, tvTaskRecordDetailRepeatCount,
          tvTaskRecordDetailStartCleanDate, tvTaskRecordDetailTaskName, tvTaskRecordDetailTotalArea,
          tvTaskRecordDetailTotalCleanArea, tvTaskRecordDetailTotalCleanTime);
    }
    // Maps the numeric id to its resource name, of the form package:id/entry, for the message.
    // getResourceName throws Resources.NotFoundException instead if the id is not in these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing, so callers never receive a binding with empty
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
