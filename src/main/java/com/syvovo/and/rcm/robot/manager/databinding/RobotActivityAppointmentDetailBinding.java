/*
 * Binds the views of the robot_activity_appointment_detail layout to typed final fields so callers
 * reach them without repeated lookups. Either inflate overload builds the view tree and hands it
 * to bind. bind looks up sixteen views by ID under the root and passes them, with the root cast to
 * ConstraintLayout, to the private constructor. bind fails fast: the first missing ID stops the
 * lookups and is reported by resource name in a NullPointerException, so a returned binding always
 * holds every view. Instances keep only these references and no other state.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.common.lib.widgets.map.YJMapLayout;
import com.syvovo.and.rcm.robot.manager.R;
import com.telvono.and.baselib.widgets.MaxHeightRecyclerView;

public final class RobotActivityAppointmentDetailBinding implements ViewBinding {
  /**
   * Top of the inflated layout, returned by getRoot. bind casts the given view to
   * ConstraintLayout, so a root of any other type fails with ClassCastException before the
   * constructor runs.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Barrier appointmentDetailBarrier;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout statisticsInfoRoot;

  @NonNull
  public final View contentSplitLine;

  @NonNull
  public final TextView executeDate;

  @NonNull
  public final TextView executedRecord;

  @NonNull
  public final LinearLayout executedInfoHeaderRoot;

  @NonNull
  public final RecyclerView executeListView;

  /**
   * Bound to rv_appointment_detail_period_date_list and typed as MaxHeightRecyclerView, unlike
   * executeListView, so callers get that widget's own API.
   */
  @NonNull
  public final MaxHeightRecyclerView periodDateList;

  @NonNull
  public final TextView executeCount;

  @NonNull
  public final TextView executePeriod;

  @NonNull
  public final TextView mapName;

  @NonNull
  public final TextView taskName;

  /**
   * Bound to tv_appointment_detail_name, a different view from taskName and robotNameTitle, which
   * are also TextViews.
   */
  @NonNull
  public final TextView name;

  @NonNull
  public final TextView robotNameTitle;

  @NonNull
  public final YJMapLayout mapView;

  private RobotActivityAppointmentDetailBinding(@NonNull ConstraintLayout root,
      @NonNull Barrier appointmentDetailBarrier, @NonNull Guideline guideline,
      @NonNull ConstraintLayout statisticsInfoRoot, @NonNull View contentSplitLine,
      @NonNull TextView executeDate, @NonNull TextView executedRecord,
      @NonNull LinearLayout executedInfoHeaderRoot, @NonNull RecyclerView executeListView,
      @NonNull MaxHeightRecyclerView periodDateList, @NonNull TextView executeCount,
      @NonNull TextView executePeriod, @NonNull TextView mapName, @NonNull TextView taskName,
      @NonNull TextView name, @NonNull TextView robotNameTitle, @NonNull YJMapLayout mapView) {
    this.root = root;
    this.appointmentDetailBarrier = appointmentDetailBarrier;
    this.guideline = guideline;
    this.statisticsInfoRoot = statisticsInfoRoot;
    this.contentSplitLine = contentSplitLine;
    this.executeDate = executeDate;
    this.executedRecord = executedRecord;
    this.executedInfoHeaderRoot = executedInfoHeaderRoot;
    this.executeListView = executeListView;
    this.periodDateList = periodDateList;
    this.executeCount = executeCount;
    this.executePeriod = executePeriod;
    this.mapName = mapName;
    this.taskName = taskName;
    this.name = name;
    this.robotNameTitle = robotNameTitle;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RobotActivityAppointmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityAppointmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when a parent is given. The parent only supplies
    // layout params for the root, and attaching is done below.
    View root = inflater.inflate(R.layout.robot_activity_appointment_detail, parent, false);
    // Attaching requires a non-null parent, since addView is called on it directly. It happens
    // before bind, so a bind failure still leaves the view added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityAppointmentDetailBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds the ID of the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.inner_appointment_detail_barrier;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // nothing matches, which drives each break below.
      Barrier appointmentDetailBarrier = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDetailBarrier == null) {
        break missingId;
      }

      id = R.id.inner_appointment_detail_guid_line;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.inner_cl_appointment_detail_statistics_info_root;
      ConstraintLayout statisticsInfoRoot = ViewBindings.findChildViewById(rootView, id);
      if (statisticsInfoRoot == null) {
        break missingId;
      }

      id = R.id.inner_content_split_line;
      View contentSplitLine = ViewBindings.findChildViewById(rootView, id);
      if (contentSplitLine == null) {
        break missingId;
      }

      id = R.id.inner_tv_appointment_detail_execute_date;
      TextView executeDate = ViewBindings.findChildViewById(rootView, id);
      if (executeDate == null) {
        break missingId;
      }

      id = R.id.inner_tv_appointment_detail_executed_record;
      TextView executedRecord = ViewBindings.findChildViewById(rootView, id);
      if (executedRecord == null) {
        break missingId;
      }

      id = R.id.ll_appointment_detail_executed_info_header_root;
      LinearLayout executedInfoHeaderRoot = ViewBindings.findChildViewById(rootView, id);
      if (executedInfoHeaderRoot == null) {
        break missingId;
      }

      id = R.id.rv_appointment_detail_execute_list_view;
      RecyclerView executeListView = ViewBindings.findChildViewById(rootView, id);
      if (executeListView == null) {
        break missingId;
      }

      id = R.id.rv_appointment_detail_period_date_list;
      MaxHeightRecyclerView periodDateList = ViewBindings.findChildViewById(rootView, id);
      if (periodDateList == null) {
        break missingId;
      }

      id = R.id.tv_appointment_detail_execute_count;
      TextView executeCount = ViewBindings.findChildViewById(rootView, id);
      if (executeCount == null) {
        break missingId;
      }

      id = R.id.tv_appointment_detail_execute_period;
      TextView executePeriod = ViewBindings.findChildViewById(rootView, id);
      if (executePeriod == null) {
        break missingId;
      }

      id = R.id.tv_appointment_detail_map_name;
      TextView mapName = ViewBindings.findChildViewById(rootView, id);
      if (mapName == null) {
        break missingId;
      }

      // name is looked up before taskName, but the constructor call below passes taskName first.
      // Only the argument order matters, not the lookup order.
      id = R.id.tv_appointment_detail_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tv_appointment_detail_task_name;
      TextView taskName = ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      id = R.id.tv_robot_appointment_detail_robot_name_title;
      TextView robotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (robotNameTitle == null) {
        break missingId;
      }

      id = R.id.yml_robot_appointment_detail_map_view;
      YJMapLayout mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // Arguments are positional and many share the TextView type, so swapping two of them
      // compiles but binds fields to the wrong views.
      return new RobotActivityAppointmentDetailBinding((ConstraintLayout) rootView,
          appointmentDetailBarrier, guideline, statisticsInfoRoot, contentSplitLine, executeDate,
          executedRecord, executedInfoHeaderRoot, executeListView, periodDateList, executeCount,
          executePeriod, mapName, taskName, name, robotNameTitle, mapView);
    }
    // Resolves the numeric ID to its resource name, in package:type/entry form, so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
