/*
 * Binds the robot_activity_appointment_history layout. inflate builds the tree, and bind looks up
 * a RecyclerView, a SwipeRefreshLayout and a title TextView by ID, then stores them with the root
 * cast to ConstraintLayout. The first missing ID ends the lookups and is reported by name in a
 * NullPointerException, so a returned binding holds all three views.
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

import com.syvovo.and.rcm.robot.manager.R;

public final class RobotActivityAppointmentHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwipeRefreshLayout refreshRoot;

  @NonNull
  public final TextView robotNameTitle;

  private RobotActivityAppointmentHistoryBinding(@NonNull ConstraintLayout root,
      @NonNull RecyclerView list, @NonNull SwipeRefreshLayout refreshRoot,
      @NonNull TextView robotNameTitle) {
    this.root = root;
    this.list = list;
    this.refreshRoot = refreshRoot;
    this.robotNameTitle = robotNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RobotActivityAppointmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotActivityAppointmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params. Attaching is done below, and with
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.robot_activity_appointment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotActivityAppointmentHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the ID whose lookup just returned null, so the message below
    // names that view.
    missingId: {
      id = R.id.rv_robot_appointment_history_list_view;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.srl_robot_appointment_history_refresh_root;
      SwipeRefreshLayout refreshRoot = ViewBindings.findChildViewById(rootView, id);
      if (refreshRoot == null) {
        break missingId;
      }

      id = R.id.tv_robot_appointment_history_robot_name_title;
      TextView robotNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (robotNameTitle == null) {
        break missingId;
      }

      // The list and refresh views are bound separately. bind does not check that one sits inside
      // the other.
      return new RobotActivityAppointmentHistoryBinding((ConstraintLayout) rootView, list,
          refreshRoot, robotNameTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
