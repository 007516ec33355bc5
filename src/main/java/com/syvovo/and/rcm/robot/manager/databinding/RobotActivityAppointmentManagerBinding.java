/*
 * Binds the robot_activity_appointment_manager layout, holding a FloatingActionButton from the
 * Material library, a MagicIndicator, a RecyclerView, a SwipeRefreshLayout and a title TextView.
 * Both inflate overloads end in bind, which looks each view up by ID in a fixed order. bind stops
 * at the first missing view and throws a NullPointerException naming it; otherwise it builds the
 * binding with the root cast to ConstraintLayout. The fields are final and public, so callers read
 * the views directly after one bind.
 */
package com.syvovo.and.rcm.robot.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvovo.and.rcm.robot.manager.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class RobotActivityAppointmentManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Bound to fab_appointment_add_new, the only ID in this binding without the robot_ prefix that
   * the other IDs share.
   */
  @NonNull
  public final FloatingActionButton addNewButton;

  /**
   * MagicIndicator comes from the net.lucode.hackware.magicindicator library. bind only types and
   * stores it and configures nothing.
   */
  @NonNull
  public final MagicIndicator taskStatusIndicator;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final SwipeRefreshLayout refreshRoot;

  @NonNull
  public final TextView robotNameTitle;

  private RobotActivityAppointmentManagerBinding(@NonNull ConstraintLayout root,
      @NonNull FloatingActionButton addNewButton,
      @NonNull MagicIndicator taskStatusIndicator, @NonNull RecyclerView listView,
      @NonNull SwipeRefreshLayout refreshRoot, @NonNull TextView robotNameTitle) {
    this.root = root;
    this.addNewButton = addNewButton;
    this.taskStatusIndicator = taskStatusIndicator;
    this.listView = listView;
    this.refreshRoot = refreshRoot;
    this.robotNameTitle = robotNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RobotActivityAppointmentManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityAppointmentManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root is added only through addView below, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.robot_activity_appointment_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityAppointmentManagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fab_appointment_add_new;
      FloatingActionButton addNewButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewButton == null) {
        break missingId;
      }

      id = R.id.mi_robot_appointment_task_status;
      MagicIndicator taskStatusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (taskStatusIndicator == null) {
        break missingId;
      }

      id = R.id.rv_robot_appointment_list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.srl_robot_appointment_list_refresh_root;
      SwipeRefreshLayout refreshRoot = ViewBindings.findChildViewById(rootView, id);
      if (refreshRoot == null) {
        break missingId;
      }

      id = R.id.tv_robot_appointment_robot_name_title;
      TextView robotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (robotNameTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout's top element is any
      // other type.
      return new RobotActivityAppointmentManagerBinding((ConstraintLayout) rootView, addNewButton,
          taskStatusIndicator, listView, refreshRoot, robotNameTitle);
    }
    // The name comes from the last id assigned, the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
