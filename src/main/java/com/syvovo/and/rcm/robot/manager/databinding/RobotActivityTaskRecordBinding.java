/*
 * Binds the robot_activity_task_record layout to typed references: a RecyclerView, a
 * SwipeRefreshLayout, a statistics LinearLayout and four text views. Both inflate overloads
 * inflate the layout and pass its root to bind. bind looks up all seven required children in order
 * and builds the binding only if each one exists; otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvovo.and.rcm.robot.manager.R;

public final class RobotActivityTaskRecordBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to ConstraintLayout, so the layout's top view
   * must be one or a subclass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llRobotTaskRecordStatisticsRoot;

  @NonNull
  public final RecyclerView rvRobotTaskRecordList;

  /**
   * Held as its own reference next to rvRobotTaskRecordList. The binding records both views but
   * does not check how they are nested.
   */
  @NonNull
  public final SwipeRefreshLayout srlRobotTaskRecordListRefreshRoot;

  @NonNull
  public final TextView tvActivityRobotExecutedTaskTotalArea;

  @NonNull
  public final TextView tvActivityRobotExecutedTaskTotalCount;

  @NonNull
  public final TextView tvActivityRobotExecutedTaskTotalTime;

  @NonNull
  public final TextView tvRobotTaskRecordRobotNameTitle;

  /**
   * Does no checks and only stores references. Four parameters share the type TextView, so the
   * argument order in bind must match this order exactly or the text fields would silently point
   * at the wrong views.
   */
  private RobotActivityTaskRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llRobotTaskRecordStatisticsRoot,
      @NonNull RecyclerView rvRobotTaskRecordList,
      @NonNull SwipeRefreshLayout srlRobotTaskRecordListRefreshRoot,
      @NonNull TextView tvActivityRobotExecutedTaskTotalArea,
      @NonNull TextView tvActivityRobotExecutedTaskTotalCount,
      @NonNull TextView tvActivityRobotExecutedTaskTotalTime,
      @NonNull TextView tvRobotTaskRecordRobotNameTitle) {
    this.rootView = rootView;
    this.llRobotTaskRecordStatisticsRoot = llRobotTaskRecordStatisticsRoot;
    this.rvRobotTaskRecordList = rvRobotTaskRecordList;
    this.srlRobotTaskRecordListRefreshRoot = srlRobotTaskRecordListRefreshRoot;
    this.tvActivityRobotExecutedTaskTotalArea = tvActivityRobotExecutedTaskTotalArea;
    this.tvActivityRobotExecutedTaskTotalCount = tvActivityRobotExecutedTaskTotalCount;
    this.tvActivityRobotExecutedTaskTotalTime = tvActivityRobotExecutedTaskTotalTime;
    this.tvRobotTaskRecordRobotNameTitle = tvRobotTaskRecordRobotNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching, so the root carries no parent layout params until the caller adds
   * it somewhere.
   */
  @NonNull
  public static RobotActivityTaskRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since parent.addView is called on it
   * directly.
   */
  @NonNull
  public static RobotActivityTaskRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root itself, which is what bind must receive,
    // while parent, if given, still provides layout params.
    View root = inflater.inflate(R.layout.robot_activity_task_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityTaskRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // id is updated before every lookup, so a break leaves it at the failing id. Example: if
    // rv_robot_task_record_list is missing, the break happens on the second lookup and the message
    // names that id.
    missingId: {
      id = R.id.ll_robot_task_record_statistics_root;
      // findChildViewById returns null when no descendant of rootView has this id. A view of a
      // different class here causes a ClassCastException at this assignment instead.
      LinearLayout llRobotTaskRecordStatisticsRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRobotTaskRecordStatisticsRoot == null) {
        break missingId;
      }

      id = R.id.rv_robot_task_record_list;
      RecyclerView rvRobotTaskRecordList = ViewBindings.findChildViewById(rootView, id);
      if (rvRobotTaskRecordList == null) {
        break missingId;
      }

      id = R.id.srl_robot_task_record_list_refresh_root;
      SwipeRefreshLayout srlRobotTaskRecordListRefreshRoot = ViewBindings.findChildViewById(rootView, id);
      if (srlRobotTaskRecordListRefreshRoot == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_executed_task_total_area;
      TextView tvActivityRobotExecutedTaskTotalArea = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotExecutedTaskTotalArea == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_executed_task_total_count;
      TextView tvActivityRobotExecutedTaskTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotExecutedTaskTotalCount == null) {
        break missingId;
      }

      id = R.id.tv_activity_robot_executed_task_total_time;
      TextView tvActivityRobotExecutedTaskTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRobotExecutedTaskTotalTime == null) {
        break missingId;
      }

      id = R.id.tv_robot_task_record_robot_name_title;
      TextView tvRobotTaskRecordRobotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRobotTaskRecordRobotNameTitle == null) {
        break missingId;
      }

      // Reached only once all seven lookups returned a view.
      return new RobotActivityTaskRecordBinding((ConstraintLayout) rootView,
          llRobotTaskRecordStatisticsRoot, rvRobotTaskRecordList, srlRobotTaskRecordListRefreshRoot,
          tvActivityRobotExecutedTaskTotalArea, tvActivityRobotExecutedTaskTotalCount,
          tvActivityRobotExecutedTaskTotalTime, tvRobotTaskRecordRobotNameTitle);
    }
    // Converts the failing id to a readable resource name for the message; an id unknown to these
    // resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
